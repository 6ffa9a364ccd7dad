/*
 * Stand-in for the host's own data: users with their permissions and SSL key entries, from
 * host-data.json on the class path.
 */
package jetbrains.charisma.main;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.youtrack.core.persistent.UserImpl;

public class HostData {
  /**
   * Makes the users and keys; returns the user imports run as.
   */
  @SuppressWarnings("unchecked")
  public static Entity load() throws IOException {
    Map<String, Object> data = new ObjectMapper().readValue(HostData.class.getResource("/host-data.json"), Map.class);
    return _Txn.eval(() -> {
      TransientEntityStore store = TransientEntityStore.getInstance();
      for (Map<String, Object> u : (List<Map<String, Object>>) data.get("users")) {
        Entity user = store.newEntity("User");
        user.setProperty("login", (String) u.get("login"));
        user.setProperty("permissions", String.join(",", (List<String>) u.get("permissions")));
        user.setProperty("timeZone", (String) u.get("timeZone"));
      }
      for (Map<String, Object> k : (List<Map<String, Object>>) data.get("sslKeys")) {
        Entity key = store.newEntity("StorageEntry");
        key.setProperty("name", (String) k.get("name"));
        System.out.println("SSL key " + k.get("name") + ": id " + key.getId());
      }
      return UserImpl.findByLogin((String) data.get("importUser"));
    });
  }
}
