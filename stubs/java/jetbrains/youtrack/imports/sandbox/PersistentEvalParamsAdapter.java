/*
 * Stand-in for the host's script parameters stored in an ImportParameters entity.
 */
package jetbrains.youtrack.imports.sandbox;

import java.util.Map;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.imports.persistent.ImportParametersImpl;
import jetbrains.youtrack.scripts.sandbox.EvalParams;

public class PersistentEvalParamsAdapter implements EvalParams {
  private final Entity params;

  public PersistentEvalParamsAdapter(Entity params) {
    this.params = params;
  }

  private ImportParametersImpl impl() {
    return (ImportParametersImpl) DnqUtils.getPersistentClassInstance(params, "ImportParameters");
  }

  public Map<String, String> asMap() {
    return _Txn.eval(() -> impl().getMap(params));
  }

  public void put(String key, String value) {
    _Txn.run(() -> impl().put(key, value, params));
  }
}
