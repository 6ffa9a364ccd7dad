/*
 * Stand-in for the host's User class: a user holds its permissions as a comma-separated list.
 */
package jetbrains.youtrack.core.persistent;

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl;

import java.util.Arrays;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.core.security.Permission;

public class UserImpl extends BasePersistentClassImpl {
  public void run() {
    DnqUtils.setPersistentClassInstance("User", this);
  }

  public boolean hasPermission(Permission permission, Entity user) {
    Object permissions = user == null ? null : user.getProperty("permissions");
    return permissions != null && Arrays.asList(((String) permissions).split(",")).contains(permission.name());
  }

  public static Entity findByLogin(String login) {
    return QueryOperations.getFirst(QueryOperations.query(null, "User", new PropertyEqual("login", login)));
  }
}
