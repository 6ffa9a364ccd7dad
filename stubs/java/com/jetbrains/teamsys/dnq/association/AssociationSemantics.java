/*
 * Stand-in for the host's link access; a null entity has no links.
 */
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

public class AssociationSemantics {
  public static Entity getToOne(Entity entity, String name) {
    return entity == null ? null : entity.getLink(name);
  }
}
