package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;

/**
 * Stand-in for the host's query condition, evaluated on each entity in memory.
 */
public abstract class NodeBase {
  public abstract boolean matches(Entity entity);
}
