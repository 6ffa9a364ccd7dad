/*
 * Stand-in for the host's base of persistent classes: makes the entity of a type.
 */
package com.jetbrains.teamsys.dnq.database;

import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;

public abstract class BasePersistentClassImpl {
  protected Entity _constructor(String _entityType_) {
    return TransientEntityStore.getInstance().newEntity(_entityType_);
  }

  public void destructor(Entity entity) {
  }
}
