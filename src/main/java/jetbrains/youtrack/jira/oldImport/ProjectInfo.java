/*
 * Holds one Jira project reported by the connection test: its key, its name and its permission
 * flags.
 */
package jetbrains.youtrack.jira.oldImport;

public class ProjectInfo {

  private String key;
  private String name;
  /**
   * Built from the project's "$permissions" map, one entry per permission key.
   */
  private Iterable<ProjectPermissionInfo> permissions;

  public ProjectInfo(String key, String name, Iterable<ProjectPermissionInfo> permissions) {
    this.key = key;
    this.name = name;
    this.permissions = permissions;
  }

  public String getKey() {
    return key;
  }

  public String getName() {
    return name;
  }

  public Iterable<ProjectPermissionInfo> getPermissions() {
    return permissions;
  }

}
