package jetbrains.charisma.authentication;

import jetbrains.exodus.entitystore.Entity;

/**
 * Stand-in for the host's maker of a user's external account data.
 */
public interface UserDataFactory {
  Entity createUserData();
}
