/*
 * Stand-in for the host's ImportStatus class: the import script's outputs as properties.
 */
package jetbrains.youtrack.imports.persistent;

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

public class ImportStatusImpl extends BasePersistentClassImpl {
  public void run() {
    DnqUtils.setPersistentClassInstance("ImportStatus", this);
  }

  public Comparable get(String name, Entity status) {
    return status.getProperty(name);
  }

  static Entity constructor() {
    return ((ImportStatusImpl) DnqUtils.getPersistentClassInstance(null, "ImportStatus"))._constructor("ImportStatus");
  }
}
