/*
 * Stand-in for the host's inline date format.
 */
package jetbrains.mps.baseLanguage.dates.runtime;

import org.joda.time.format.DateTimeFormatter;

public abstract class InlineDateFormatter {
  public abstract DateTimeFormatter createFormatter();
}
