package jetbrains.mps.internal.collections.runtime;

/**
 * Stand-in for the host collection library's IMapping.
 */
public interface IMapping<K, V> {
  K key();

  V value();
}
