/*
 * Stand-in for the host's query condition: a to-one link points at the given entity.
 */
package jetbrains.exodus.query;

import java.util.Objects;

import jetbrains.exodus.entitystore.Entity;

public class LinkEqual extends NodeBase {
  private final String name;
  private final Entity target;

  public LinkEqual(String name, Entity target) {
    this.name = name;
    this.target = target;
  }

  public boolean matches(Entity entity) {
    return Objects.equals(entity.getLink(name), target);
  }
}
