/*
 * Stand-in for the host's entity event dispatcher: listeners per entity type, subtypes included.
 */
package jetbrains.exodus.database;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityAdapter;

public interface IEventsMultiplexer {
  void addListener(String entityType, EntityAdapter<Entity> listener);

  /**
   * kind is one of added, updated, removed; sync tells the flush calls from the after-commit ones.
   */
  void fire(String kind, boolean sync, Entity old, Entity current);
}
