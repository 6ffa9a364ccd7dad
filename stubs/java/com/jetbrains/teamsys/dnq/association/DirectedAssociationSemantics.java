package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

/**
 * Stand-in for the host's link setter.
 */
public class DirectedAssociationSemantics {
  public static void setToOne(Entity entity, String name, Entity target) {
    entity.setLink(name, target);
  }
}
