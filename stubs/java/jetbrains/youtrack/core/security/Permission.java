package jetbrains.youtrack.core.security;

/**
 * Stand-in for the host's permissions.
 */
public enum Permission {
  ADMIN_READ_APP("Read Settings"), ADMIN_UPDATE_APP("Update Settings");

  private final String visibleName;

  Permission(String visibleName) {
    this.visibleName = visibleName;
  }

  public String getVisibleName() {
    return visibleName;
  }
}
