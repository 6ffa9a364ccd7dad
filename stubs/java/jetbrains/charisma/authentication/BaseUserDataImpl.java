/*
 * Stand-in for the host's base of a user's external account data: a login and the user.
 */
package jetbrains.charisma.authentication;

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl;

import jetbrains.exodus.entitystore.Entity;

public abstract class BaseUserDataImpl extends BasePersistentClassImpl {
  protected Entity _constructor(String login, Entity user, String _entityType_) {
    Entity entity = super._constructor(_entityType_);
    entity.setProperty("login", login);
    entity.setLink("user", user);
    return entity;
  }
}
