/*
 * Stand-in for the host's link setter.
 */
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

public class DirectedAssociationSemantics {
  public static void setToOne(Entity entity, String name, Entity target) {
    entity.setLink(name, target);
  }
}
