/*
 * Stand-in for the host's store session: keeps each touched entity's state from before the
 * session and from before the last flush (null for one made here), so that flush can call the
 * sync listeners, abort can undo, and commit can call the async listeners with old and new state.
 */
package jetbrains.exodus.database;

import java.util.LinkedHashMap;
import java.util.Map;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.PersistentEntityId;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransientStoreSession {
  private static final Log log = LogFactory.getLog(TransientStoreSession.class);

  private final TransientEntityStore store;
  private final Map<PersistentEntityId, TransientEntityStore.Data> beforeSession = new LinkedHashMap<>();
  private Map<PersistentEntityId, TransientEntityStore.Data> beforeFlush = new LinkedHashMap<>();
  private boolean opened = true;

  TransientStoreSession(TransientEntityStore store) {
    this.store = store;
  }

  void record(PersistentEntityId id, TransientEntityStore.Data before) {
    if (!beforeSession.containsKey(id)) {
      beforeSession.put(id, before);
    }
    if (!beforeFlush.containsKey(id)) {
      beforeFlush.put(id, before);
    }
  }

  public boolean isOpened() {
    return opened;
  }

  public TransientEntity getEntity(PersistentEntityId id) {
    return store.getEntity(id);
  }

  public void flush() {
    Map<PersistentEntityId, TransientEntityStore.Data> changes = beforeFlush;
    beforeFlush = new LinkedHashMap<>();
    try {
      fire(changes, true);
    } catch (RuntimeException e) {
      undo();
      throw e;
    }
  }

  public void commit() {
    flush();
    Map<PersistentEntityId, TransientEntityStore.Data> changes = new LinkedHashMap<>(beforeSession);
    close();
    if (!changes.isEmpty() && store.getEventsMultiplexer() != null) {
      try {
        // In this stub the async listeners run on the committing thread, in a new session, before
        // commit returns, whereas the Xodus store hands them to a background job processor.
        store.evalInNewSession(() -> {
          fire(changes, false);
          return null;
        });
      } catch (RuntimeException e) {
        log.error("Async listener failed", e);
      }
    }
  }

  public void abort() {
    undo();
    close();
  }

  private void close() {
    opened = false;
    store.closed(this);
  }

  private void undo() {
    synchronized (store) {
      for (Map.Entry<PersistentEntityId, TransientEntityStore.Data> e : beforeSession.entrySet()) {
        if (e.getValue() == null) {
          store.data.remove(e.getKey());
        } else {
          store.data.put(e.getKey(), e.getValue().copy());
        }
      }
      beforeSession.clear();
      beforeFlush.clear();
    }
  }

  private void fire(Map<PersistentEntityId, TransientEntityStore.Data> changes, boolean sync) {
    IEventsMultiplexer multiplexer = store.getEventsMultiplexer();
    if (multiplexer == null) {
      return;
    }
    for (Map.Entry<PersistentEntityId, TransientEntityStore.Data> e : changes.entrySet()) {
      TransientEntityStore.Data before = e.getValue();
      Entity current = store.getEntity(e.getKey());
      Entity old = before == null ? null : new TransientEntityImpl(store, e.getKey(), before.type, before);
      if (old == null && current != null) {
        multiplexer.fire("added", sync, null, current);
      } else if (old != null && current == null) {
        multiplexer.fire("removed", sync, old, null);
      } else if (old != null) {
        multiplexer.fire("updated", sync, old, current);
      }
    }
  }
}
