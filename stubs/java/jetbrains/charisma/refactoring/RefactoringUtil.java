/*
 * Stand-in for the host's batch runner: calls the unit with a batch size until it has processed
 * the total or processes nothing, and logs the progress.
 */
package jetbrains.charisma.refactoring;

import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RefactoringUtil {
  private static final Log log = LogFactory.getLog(RefactoringUtil.class);
  private static final int BATCH = 100;

  public static void doUnit(String progress, int total, _FunctionTypes._return_P1_E0<Integer, Integer> unit, String name) {
    run(progress, total, unit, name, BATCH, false);
  }

  /**
   * Each batch runs in a new session of its own.
   */
  public static void doUnitTransactionalNew(String progress, int total, _FunctionTypes._return_P1_E0<Integer, Integer> unit, String name, int batch) {
    run(progress, total, unit, name, batch, true);
  }

  private static void run(String progress, int total, _FunctionTypes._return_P1_E0<Integer, Integer> unit, String name, int batch, boolean newSession) {
    log.info(name);
    int done = 0;
    while (done < total) {
      int processed = newSession ? TransientEntityStore.getInstance().evalInNewSession(() -> unit.invoke(batch)) : unit.invoke(batch);
      if (processed == 0) {
        break;
      }
      done += processed;
      log.info(String.format(progress, done));
    }
  }
}
