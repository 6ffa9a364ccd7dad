/*
 * Stand-in for the host's maker of a user's external account data.
 */
package jetbrains.charisma.authentication;

import jetbrains.exodus.entitystore.Entity;

public interface UserDataFactory {
  Entity createUserData();
}
