/*
 * Stand-in for the host's tuple types.
 */
package jetbrains.mps.baseLanguage.tuples.runtime;

public class Tuples {
  public interface _2<A, B> {
    A _0();

    B _1();
  }
}
