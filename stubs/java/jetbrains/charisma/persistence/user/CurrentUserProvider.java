/*
 * Stand-in for the host's signed-in user: the user the request or job runs as, per thread.
 */
package jetbrains.charisma.persistence.user;

import jetbrains.exodus.entitystore.Entity;

import org.joda.time.DateTimeZone;

public class CurrentUserProvider {
  private static final ThreadLocal<Entity> CURRENT = new ThreadLocal<>();

  public static void setCurrent(Entity user) {
    CURRENT.set(user);
  }

  public static Entity current() {
    return CURRENT.get();
  }

  public Entity get() {
    return current();
  }

  public GeneralProfile getGeneralProfile() {
    return new GeneralProfile(get());
  }

  public static class GeneralProfile {
    private final Entity user;

    GeneralProfile(Entity user) {
      this.user = user;
    }

    public DateTimeZone getTimeZone() {
      Object zone = user == null ? null : user.getProperty("timeZone");
      return zone == null ? DateTimeZone.UTC : DateTimeZone.forID((String) zone);
    }
  }
}
