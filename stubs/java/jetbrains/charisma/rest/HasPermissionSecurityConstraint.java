/*
 * Stand-in for the host's permission check: 403 when the current user lacks the permission.
 */
package jetbrains.charisma.rest;

import jetbrains.charisma.persistence.user.CurrentUserProvider;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.core.persistent.UserImpl;
import jetbrains.youtrack.core.security.Permission;

public class HasPermissionSecurityConstraint {
  public static void check(Permission permission, Entity scope) {
    Entity user = CurrentUserProvider.current();
    if (!((UserImpl) DnqUtils.getPersistentClassInstance(user, "User")).hasPermission(permission, user)) {
      throw new ForbiddenException("No " + permission.getVisibleName() + " permission");
    }
  }
}
