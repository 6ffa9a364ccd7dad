package jetbrains.mps.internal.collections.runtime;

/**
 * Stand-in for the host collection library's ISelector.
 */
public interface ISelector<T, U> {
  U select(T it);
}
