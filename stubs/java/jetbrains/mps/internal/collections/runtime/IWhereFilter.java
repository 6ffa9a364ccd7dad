package jetbrains.mps.internal.collections.runtime;

/**
 * Stand-in for the host collection library's IWhereFilter.
 */
public interface IWhereFilter<T> {
  boolean accept(T it);
}
