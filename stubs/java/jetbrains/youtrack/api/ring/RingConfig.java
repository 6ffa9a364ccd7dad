/*
 * Stand-in for the host's sign-in service settings: on unless the setting host.ring is false.
 */
package jetbrains.youtrack.api.ring;

public class RingConfig {
  public boolean isEnabled() {
    return Boolean.parseBoolean(System.getProperty("host.ring", "true"));
  }
}
