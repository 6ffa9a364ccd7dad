/*
 * Stand-in for the host's ImportParameters class: a string map kept as the entity's properties.
 */
package jetbrains.youtrack.imports.persistent;

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl;

import java.util.HashMap;
import java.util.Map;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

public class ImportParametersImpl extends BasePersistentClassImpl {
  public void run() {
    DnqUtils.setPersistentClassInstance("ImportParameters", this);
  }

  public String get(String key, Entity params) {
    return (String) params.getProperty(key);
  }

  public void put(String key, String value, Entity params) {
    params.setProperty(key, value);
  }

  public Map<String, String> getMap(Entity params) {
    Map<String, String> map = new HashMap<>();
    for (String key : params.getPropertyNames()) {
      map.put(key, (String) params.getProperty(key));
    }
    return map;
  }

  public void clear(Entity params) {
    for (String key : params.getPropertyNames()) {
      params.setProperty(key, null);
    }
  }

  static Entity constructor() {
    return ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(null, "ImportParameters"))._constructor("ImportParameters");
  }
}
