/*
 * Stand-in for the host collection library's IVisitor.
 */
package jetbrains.mps.internal.collections.runtime;

public interface IVisitor<T> {
  void visit(T it);
}
