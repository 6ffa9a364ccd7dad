/*
 * Stand-in for the host's lazy sequence: select and where run again on every iteration, and a
 * null source is empty.
 */
package jetbrains.mps.internal.collections.runtime;

import java.util.Collections;
import java.util.Iterator;
import java.util.stream.StreamSupport;

public class Sequence<T> implements Iterable<T> {
  private final Iterable<T> source;

  protected Sequence(Iterable<T> source) {
    this.source = source == null ? Collections.<T>emptyList() : source;
  }

  public static <T> Sequence<T> fromIterable(Iterable<T> source) {
    return new Sequence<T>(source);
  }

  public Iterator<T> iterator() {
    return source.iterator();
  }

  public <U> Sequence<U> select(ISelector<T, U> selector) {
    return new Sequence<U>(() -> StreamSupport.stream(source.spliterator(), false).map(selector::select).iterator());
  }

  public Sequence<T> where(IWhereFilter<T> filter) {
    return new Sequence<T>(() -> StreamSupport.stream(source.spliterator(), false).filter(filter::accept).iterator());
  }

  public void visitAll(IVisitor<T> visitor) {
    for (T it : this) {
      visitor.visit(it);
    }
  }
}
