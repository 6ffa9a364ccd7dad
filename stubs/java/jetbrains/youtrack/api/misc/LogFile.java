package jetbrains.youtrack.api.misc;

/**
 * Stand-in for the host's log kinds.
 */
public enum LogFile {
  IMPORT
}
