/*
 * Stand-in for the host's entity operations.
 */
package com.jetbrains.teamsys.dnq.database;

import java.util.Objects;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

public class EntityOperations {
  public static boolean equals(Object a, Object b) {
    return Objects.equals(a, b);
  }

  /**
   * Calls the destructor of the entity's persistent class, then deletes it.
   */
  public static void remove(Entity entity) {
    BasePersistentClassImpl persistentClass = DnqUtils.getPersistentClassInstance(entity, entity.getType());
    if (persistentClass != null) {
      persistentClass.destructor(entity);
    }
    entity.delete();
  }
}
