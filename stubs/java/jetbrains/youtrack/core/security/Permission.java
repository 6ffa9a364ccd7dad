/*
 * Stand-in for the host's permissions.
 */
package jetbrains.youtrack.core.security;

public enum Permission {
  /**
   * This stub declares only two permissions, unlike the host's many.
   */
  ADMIN_READ_APP("Read Settings"), ADMIN_UPDATE_APP("Update Settings");

  private final String visibleName;

  Permission(String visibleName) {
    this.visibleName = visibleName;
  }

  public String getVisibleName() {
    return visibleName;
  }
}
