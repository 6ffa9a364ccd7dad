/*
 * Stand-in for the host's query condition: a property equals a value (null matches an unset one).
 */
package jetbrains.exodus.query;

import java.util.Objects;

import jetbrains.exodus.entitystore.Entity;

public class PropertyEqual extends NodeBase {
  private final String name;
  private final Comparable value;

  public PropertyEqual(String name, Comparable value) {
    this.name = name;
    this.value = value;
  }

  public boolean matches(Entity entity) {
    return Objects.equals(entity.getProperty(name), value);
  }
}
