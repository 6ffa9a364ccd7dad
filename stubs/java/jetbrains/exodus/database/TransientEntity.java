/*
 * Stand-in for the host's session-bound entity.
 */
package jetbrains.exodus.database;

import jetbrains.exodus.entitystore.Entity;

public interface TransientEntity extends Entity {
}
