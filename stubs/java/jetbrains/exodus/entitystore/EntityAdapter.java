/*
 * Stand-in for the host's entity listener: sync calls come at flush, async ones after commit.
 */
package jetbrains.exodus.entitystore;

public class EntityAdapter<T extends Entity> {
  public void addedSyncBeforeConstraints(T added) {
  }

  public void updatedSyncBeforeConstraints(T old, T current) {
  }

  public void removedSyncBeforeConstraints(T removed) {
  }

  public void updatedAsync(T old, T current) {
  }
}
