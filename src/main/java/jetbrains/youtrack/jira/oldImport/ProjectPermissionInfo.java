/*
 * Holds one permission key and the boolean the project's "$permissions" map gave for it.
 */
package jetbrains.youtrack.jira.oldImport;

public class ProjectPermissionInfo {

  private String key;
  private boolean exists;

  public ProjectPermissionInfo(String key, boolean exists) {
    this.key = key;
    this.exists = exists;
  }

  public String getKey() {
    return key;
  }

  public boolean isExists() {
    return exists;
  }

}
