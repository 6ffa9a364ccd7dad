/*
 * Stand-in for the host's entity store: entities live in memory; each thread works in a stack of
 * sessions that record what they change, so a session can be undone, and fire the listeners of
 * the events multiplexer on flush and after commit.
 */
package jetbrains.exodus.database;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.PersistentEntityId;

public class TransientEntityStore {
  private static final Map<String, String> SUPERTYPES = new ConcurrentHashMap<>();
  private static TransientEntityStore instance;

  final Map<PersistentEntityId, Data> data = new LinkedHashMap<>();
  private final List<String> typeNames = new ArrayList<>();
  private final Map<String, Long> nextLocalId = new HashMap<>();
  private final ThreadLocal<Deque<TransientStoreSession>> sessions = ThreadLocal.withInitial(ArrayDeque::new);
  private IEventsMultiplexer eventsMultiplexer;

  public TransientEntityStore() {
    instance = this;
  }

  public static TransientEntityStore getInstance() {
    return instance;
  }

  /**
   * Declares the entity model: supertype is null for a root type.
   */
  public static void addType(String type, String supertype) {
    if (supertype != null) {
      SUPERTYPES.put(type, supertype);
    }
  }

  public static String getSupertype(String type) {
    return SUPERTYPES.get(type);
  }

  public static boolean isSubtype(String type, String of) {
    for (String t = type; t != null; t = SUPERTYPES.get(t)) {
      if (t.equals(of)) {
        return true;
      }
    }
    return false;
  }

  public IEventsMultiplexer getEventsMultiplexer() {
    return eventsMultiplexer;
  }

  public void setEventsMultiplexer(IEventsMultiplexer eventsMultiplexer) {
    this.eventsMultiplexer = eventsMultiplexer;
  }

  public TransientStoreSession getThreadSession() {
    return sessions.get().peek();
  }

  /**
   * Opens a session on top of the thread's current one, which stays suspended until it closes.
   */
  public TransientStoreSession beginSession() {
    TransientStoreSession session = new TransientStoreSession(this);
    sessions.get().push(session);
    return session;
  }

  void closed(TransientStoreSession session) {
    sessions.get().remove(session);
  }

  /**
   * Runs the call in a new session, committed at the end and undone on an error.
   */
  public <T> T evalInNewSession(Supplier<T> call) {
    TransientStoreSession session = beginSession();
    try {
      T result = call.get();
      session.commit();
      return result;
    } finally {
      if (session.isOpened()) {
        session.abort();
      }
    }
  }

  public synchronized TransientEntity newEntity(String type) {
    int typeId = typeNames.indexOf(type);
    if (typeId < 0) {
      typeNames.add(type);
      typeId = typeNames.size() - 1;
    }
    long localId = nextLocalId.merge(type, 1L, Long::sum) - 1;
    PersistentEntityId id = new PersistentEntityId(typeId, localId);
    touch(id, null);
    data.put(id, new Data(type));
    return new TransientEntityImpl(this, id, type, null);
  }

  /**
   * The live entity with this id, or null when there is none.
   */
  public synchronized TransientEntity getEntity(PersistentEntityId id) {
    Data d = id == null ? null : data.get(id);
    return d == null ? null : new TransientEntityImpl(this, id, d.type, null);
  }

  /**
   * Every live entity of the type or of one of its subtypes, in creation order.
   */
  public synchronized List<Entity> getAll(String type) {
    List<Entity> result = new ArrayList<>();
    for (Map.Entry<PersistentEntityId, Data> e : data.entrySet()) {
      if (isSubtype(e.getValue().type, type)) {
        result.add(new TransientEntityImpl(this, e.getKey(), e.getValue().type, null));
      }
    }
    return result;
  }

  synchronized Data read(PersistentEntityId id) {
    return data.get(id);
  }

  synchronized Data write(PersistentEntityId id) {
    Data d = data.get(id);
    if (d == null) {
      throw new IllegalStateException("Entity " + id + " was removed");
    }
    touch(id, d);
    return d;
  }

  synchronized void delete(PersistentEntityId id) {
    write(id);
    data.remove(id);
  }

  private void touch(PersistentEntityId id, Data before) {
    TransientStoreSession session = getThreadSession();
    if (session != null) {
      session.record(id, before == null ? null : before.copy());
    }
  }

  static final class Data {
    final String type;
    final Map<String, Comparable> properties = new HashMap<>();
    final Map<String, PersistentEntityId> links = new HashMap<>();

    Data(String type) {
      this.type = type;
    }

    Data copy() {
      Data copy = new Data(type);
      copy.properties.putAll(properties);
      copy.links.putAll(links);
      return copy;
    }
  }
}
