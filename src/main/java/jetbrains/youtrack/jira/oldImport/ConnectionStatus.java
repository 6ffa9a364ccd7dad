/*
 * Possible states of a Jira connection, as reported through the API.
 */
package jetbrains.youtrack.jira.oldImport;

public enum ConnectionStatus {
  UNKNOWN, PENDING, FAILED, OK, CANCELLED, CLEARING
}
