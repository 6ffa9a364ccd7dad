/*
 * Stand-in for the host's query condition, evaluated on each entity in memory.
 */
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;

public abstract class NodeBase {
  public abstract boolean matches(Entity entity);
}
