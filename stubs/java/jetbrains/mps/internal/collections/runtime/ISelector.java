/*
 * Stand-in for the host collection library's ISelector.
 */
package jetbrains.mps.internal.collections.runtime;

public interface ISelector<T, U> {
  U select(T it);
}
