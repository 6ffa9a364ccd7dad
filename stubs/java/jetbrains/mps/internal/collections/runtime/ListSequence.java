/*
 * Stand-in for the host's list operations.
 */
package jetbrains.mps.internal.collections.runtime;

import java.util.List;

public class ListSequence {
  /**
   * Gives a plain sequence in this stub, unlike the collections runtime, whose list sequence is
   * itself a List over the given list.
   */
  public static <T> Sequence<T> fromList(List<T> list) {
    return Sequence.fromIterable(list);
  }

  public static <T> List<T> fromListWithValues(List<T> list, Iterable<? extends T> values) {
    for (T it : Sequence.fromIterable(values)) {
      list.add(it);
    }
    return list;
  }
}
