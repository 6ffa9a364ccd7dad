package jetbrains.mps.baseLanguage.tuples.runtime;

/**
 * Stand-in for the host's tuple types.
 */
public class Tuples {
  public interface _2<A, B> {
    A _0();

    B _1();
  }
}
