package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

/**
 * Stand-in for the host's link access; a null entity has no links.
 */
public class AssociationSemantics {
  public static Entity getToOne(Entity entity, String name) {
    return entity == null ? null : entity.getLink(name);
  }
}
