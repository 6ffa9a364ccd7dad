/*
 * Contract for a Jira connection: status, messages, projects, admin and cloud checks, and starting
 * or stopping an import.
 */
package jetbrains.youtrack.jira.oldImport;

public interface JiraApi {

  ConnectionStatus getConnectionStatus();

  String getConnectionMessage();

  void cancelConnection();

  String getProgressMessage();

  Iterable<ProjectInfo> getProjects();

  boolean hasAdminPermission();

  boolean isCloud();

  void startImport();

  void stopImport();
}
