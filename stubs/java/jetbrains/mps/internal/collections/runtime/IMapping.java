/*
 * Stand-in for the host collection library's IMapping.
 */
package jetbrains.mps.internal.collections.runtime;

public interface IMapping<K, V> {
  K key();

  V value();
}
