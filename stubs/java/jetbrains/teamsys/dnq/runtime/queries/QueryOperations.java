/*
 * Stand-in for the host's queries: lazy, each iteration reads the store anew.
 */
package jetbrains.teamsys.dnq.runtime.queries;

import java.util.Iterator;
import java.util.stream.StreamSupport;

import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.NodeBase;

public class QueryOperations {
  public static Iterable<Entity> queryGetAll(String entityType) {
    return () -> TransientEntityStore.getInstance().getAll(entityType).iterator();
  }

  /**
   * With a null source, all entities of the type are filtered.
   */
  public static Iterable<Entity> query(Iterable<Entity> source, String entityType, NodeBase node) {
    Iterable<Entity> from = source == null ? queryGetAll(entityType) : source;
    return () -> StreamSupport.stream(from.spliterator(), false).filter(node::matches).iterator();
  }

  public static Entity getFirst(Iterable<Entity> query) {
    Iterator<Entity> it = query.iterator();
    return it.hasNext() ? it.next() : null;
  }

  public static boolean isEmpty(Iterable<Entity> query) {
    return getFirst(query) == null;
  }

  /**
   * Counts exactly by iterating every entity in this stub, whereas the store's rough size is a
   * quick estimate that may be inexact.
   */
  public static int roughSize(Iterable<Entity> query) {
    return (int) StreamSupport.stream(query.spliterator(), false).count();
  }

  public static Iterable<Entity> take(Iterable<Entity> query, int count) {
    return () -> StreamSupport.stream(query.spliterator(), false).limit(count).iterator();
  }
}
