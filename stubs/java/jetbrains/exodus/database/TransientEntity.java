package jetbrains.exodus.database;

import jetbrains.exodus.entitystore.Entity;

/**
 * Stand-in for the host's session-bound entity.
 */
public interface TransientEntity extends Entity {
}
