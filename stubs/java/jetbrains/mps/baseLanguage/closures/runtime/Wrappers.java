/*
 * Stand-in for the host's mutable holder used by closures.
 */
package jetbrains.mps.baseLanguage.closures.runtime;

public class Wrappers {
  public static class _T<T> {
    public T value;
  }
}
