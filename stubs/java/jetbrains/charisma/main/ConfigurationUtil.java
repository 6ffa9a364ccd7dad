/*
 * Stand-in for the host's configuration: the hosted flag comes from the setting host.hosted.
 */
package jetbrains.charisma.main;

public class ConfigurationUtil {
  public static boolean isYoutrackHosted() {
    return Boolean.getBoolean("host.hosted");
  }
}
