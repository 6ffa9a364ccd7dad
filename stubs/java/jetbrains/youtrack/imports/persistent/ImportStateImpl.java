/*
 * Stand-in for the host's ImportState enum: each constant is an entity found, or made, by its
 * __ENUM_CONST_NAME__.
 */
package jetbrains.youtrack.imports.persistent;

import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.txn._Txn;

public class ImportStateImpl {
  public static final ImportStateImpl STOPPED = new ImportStateImpl("STOPPED");
  public static final ImportStateImpl STARTED = new ImportStateImpl("STARTED");
  public static final ImportStateImpl FINISHED = new ImportStateImpl("FINISHED");
  public static final ImportStateImpl FAILED = new ImportStateImpl("FAILED");

  private final String name;

  private ImportStateImpl(String name) {
    this.name = name;
  }

  public Entity get() {
    return _Txn.eval(() -> {
      Entity state = QueryOperations.getFirst(QueryOperations.query(null, "ImportState", new PropertyEqual("__ENUM_CONST_NAME__", name)));
      if (state == null) {
        state = TransientEntityStore.getInstance().newEntity("ImportState");
        state.setProperty("__ENUM_CONST_NAME__", name);
      }
      return state;
    });
  }
}
