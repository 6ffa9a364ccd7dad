/*
 * Stand-in for the host's entity handle: reads the store's live data, or a frozen copy for the
 * state an entity had before a change.
 */
package jetbrains.exodus.database;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.PersistentEntityId;

class TransientEntityImpl implements TransientEntity {
  private final TransientEntityStore store;
  private final PersistentEntityId id;
  private final String type;
  private final TransientEntityStore.Data frozen;

  TransientEntityImpl(TransientEntityStore store, PersistentEntityId id, String type, TransientEntityStore.Data frozen) {
    this.store = store;
    this.id = id;
    this.type = type;
    this.frozen = frozen;
  }

  private TransientEntityStore.Data data() {
    return frozen != null ? frozen : store.read(id);
  }

  public PersistentEntityId getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public Comparable getProperty(String name) {
    synchronized (store) {
      TransientEntityStore.Data d = data();
      return d == null ? null : d.properties.get(name);
    }
  }

  public Set<String> getPropertyNames() {
    synchronized (store) {
      TransientEntityStore.Data d = data();
      return d == null ? Collections.<String>emptySet() : new TreeSet<>(d.properties.keySet());
    }
  }

  public void setProperty(String name, Comparable value) {
    synchronized (store) {
      // A null value removes the property in this stub, whereas the Xodus entity takes only a
      // non-null value here and removes a property with deleteProperty.
      if (value == null) {
        store.write(id).properties.remove(name);
      } else {
        store.write(id).properties.put(name, value);
      }
    }
  }

  public Entity getLink(String name) {
    synchronized (store) {
      TransientEntityStore.Data d = data();
      return d == null ? null : store.getEntity(d.links.get(name));
    }
  }

  public void setLink(String name, Entity target) {
    synchronized (store) {
      if (target == null) {
        store.write(id).links.remove(name);
      } else {
        store.write(id).links.put(name, target.getId());
      }
    }
  }

  public void delete() {
    store.delete(id);
  }

  public boolean equals(Object o) {
    return o instanceof Entity && ((Entity) o).getId().equals(id);
  }

  public int hashCode() {
    return id.hashCode();
  }

  public String toString() {
    return type + "[" + id + "]";
  }
}
