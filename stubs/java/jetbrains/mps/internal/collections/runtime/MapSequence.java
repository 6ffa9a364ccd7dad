/*
 * Stand-in for the host's map operations: a map seen as a lazy sequence of its mappings.
 */
package jetbrains.mps.internal.collections.runtime;

import java.util.Map;

public class MapSequence<K, V> extends Sequence<IMapping<K, V>> {
  private final Map<K, V> map;

  private MapSequence(Map<K, V> map) {
    super(() -> map.entrySet().stream().<IMapping<K, V>>map(e -> new IMapping<K, V>() {
      public K key() {
        return e.getKey();
      }

      public V value() {
        return e.getValue();
      }
    }).iterator());
    this.map = map;
  }

  /**
   * Gives only a sequence of mappings with get in this stub, unlike the collections runtime, whose
   * map sequence is itself a Map over the given map.
   */
  public static <K, V> MapSequence<K, V> fromMap(Map<K, V> map) {
    return new MapSequence<K, V>(map);
  }

  public V get(K key) {
    return map.get(key);
  }

  @SafeVarargs
  public static <K, V> Keys<K, V> fromMapAndKeysArray(Map<K, V> map, K... keys) {
    return new Keys<K, V>(map, keys);
  }

  public static class Keys<K, V> {
    private final Map<K, V> map;
    private final K[] keys;

    private Keys(Map<K, V> map, K[] keys) {
      this.map = map;
      this.keys = keys;
    }

    @SafeVarargs
    public final Map<K, V> withValues(V... values) {
      for (int i = 0; i < keys.length; i++) {
        map.put(keys[i], values[i]);
      }
      return map;
    }
  }
}
