/*
 * Stand-in for the host's log kinds.
 */
package jetbrains.youtrack.api.misc;

public enum LogFile {
  IMPORT
}
