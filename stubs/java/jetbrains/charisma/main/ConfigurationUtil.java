package jetbrains.charisma.main;

/**
 * Stand-in for the host's configuration: the hosted flag comes from the setting host.hosted.
 */
public class ConfigurationUtil {
  public static boolean isYoutrackHosted() {
    return Boolean.getBoolean("host.hosted");
  }
}
