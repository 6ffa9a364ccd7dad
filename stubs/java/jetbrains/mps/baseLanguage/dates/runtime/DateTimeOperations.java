/*
 * Stand-in for the host's date operations, on joda-time.
 */
package jetbrains.mps.baseLanguage.dates.runtime;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeOperations {
  public static DateTime convert(long millis, DateTimeZone zone) {
    return new DateTime(millis, zone);
  }

  public static String print(DateTime time, DateTimeFormatter formatter, Locale locale) {
    return (locale == null ? formatter : formatter.withLocale(locale)).withZone(time.getZone()).print(time);
  }
}
