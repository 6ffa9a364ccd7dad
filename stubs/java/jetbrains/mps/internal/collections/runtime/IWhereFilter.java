/*
 * Stand-in for the host collection library's IWhereFilter.
 */
package jetbrains.mps.internal.collections.runtime;

public interface IWhereFilter<T> {
  boolean accept(T it);
}
