/*
 * Stand-in for the host's script status kept in an import's ImportStatus entity; the end of the
 * script sets the import's state and the finish time.
 */
package jetbrains.youtrack.imports.sandbox;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.imports.persistent.ImportImpl;
import jetbrains.youtrack.imports.persistent.ImportStateImpl;
import jetbrains.youtrack.scripts.persistence.EvalStatus;

public class PersistentEvalStatusAdapter implements EvalStatus {
  private final Entity imp;
  private final Entity status;

  public PersistentEvalStatusAdapter(Entity imp, Entity status) {
    this.imp = imp;
    this.status = status;
  }

  private ImportImpl impl() {
    return (ImportImpl) DnqUtils.getPersistentClassInstance(imp, "Import");
  }

  public void setOutput(String name, Object value) {
    _Txn.run(() -> status.setProperty(name, (Comparable) value));
  }

  public void fail(String message) {
    end(ImportStateImpl.FAILED, message);
  }

  public void finish() {
    end(ImportStateImpl.FINISHED, null);
  }

  private void end(ImportStateImpl state, String message) {
    _Txn.run(() -> {
      status.setProperty("errorMessage", message);
      status.setProperty("finish", System.currentTimeMillis());
      impl().setState(state.get(), imp);
    });
  }
}
