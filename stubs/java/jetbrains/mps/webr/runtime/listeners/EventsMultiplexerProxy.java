/*
 * Stand-in for the host's events multiplexer: calls each listener registered for the entity's
 * type or one of its supertypes.
 */
package jetbrains.mps.webr.runtime.listeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jetbrains.exodus.database.IEventsMultiplexer;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityAdapter;

public class EventsMultiplexerProxy implements IEventsMultiplexer {
  private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

  public void addListener(String entityType, EntityAdapter<Entity> listener) {
    listeners.add(new Object[]{entityType, listener});
  }

  public void removeListener(String entityType, EntityAdapter<Entity> listener) {
    listeners.removeIf(l -> l[0].equals(entityType) && l[1] == listener);
  }

  @SuppressWarnings("unchecked")
  public void fire(String kind, boolean sync, Entity old, Entity current) {
    String type = (current != null ? current : old).getType();
    for (Object[] l : listeners) {
      if (!TransientEntityStore.isSubtype(type, (String) l[0])) {
        continue;
      }
      EntityAdapter<Entity> listener = (EntityAdapter<Entity>) l[1];
      if (!sync) {
        if (kind.equals("updated")) {
          listener.updatedAsync(old, current);
        }
      } else if (kind.equals("added")) {
        listener.addedSyncBeforeConstraints(current);
      } else if (kind.equals("removed")) {
        listener.removedSyncBeforeConstraints(old);
      } else {
        listener.updatedSyncBeforeConstraints(old, current);
      }
    }
  }
}
