/*
 * Stand-in for the host's transaction helper: joins the thread's session, or runs in a new one.
 */
package jetbrains.teamsys.dnq.runtime.txn;

import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;

public class _Txn {
  public static void run(final _FunctionTypes._void_P0_E0 body) {
    eval(() -> {
      body.invoke();
      return null;
    });
  }

  public static <T> T eval(_FunctionTypes._return_P0_E0<T> body) {
    TransientEntityStore store = TransientEntityStore.getInstance();
    if (store.getThreadSession() != null) {
      return body.invoke();
    }
    return store.evalInNewSession(body::invoke);
  }
}
