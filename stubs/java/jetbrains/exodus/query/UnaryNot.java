/*
 * Stand-in for the host's query condition: negation.
 */
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;

public class UnaryNot extends NodeBase {
  private final NodeBase node;

  public UnaryNot(NodeBase node) {
    this.node = node;
  }

  public boolean matches(Entity entity) {
    return !node.matches(entity);
  }
}
