package jetbrains.youtrack.jira.tmpRest;

import jetbrains.mps.baseLanguage.tuples.runtime.Tuples;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.Sequence;

public class TmpRestUtils {
  /**
   * Maps each tuple in the sequence to a `NameDescriptionPair`, one per tuple, keeping their
   * order.
   */
  public static Iterable<NameDescriptionPair> toNameDescriptionPairs(Iterable<Tuples._2<String, String>> seq) {
    return Sequence.fromIterable(seq).select(new ISelector<Tuples._2<String, String>, NameDescriptionPair>() {
      public NameDescriptionPair select(Tuples._2<String, String> it) {
        return new NameDescriptionPair(it);
      }
    });
  }
}
