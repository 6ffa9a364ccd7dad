package jetbrains.mps.internal.collections.runtime;

/**
 * Stand-in for the host collection library's IVisitor.
 */
public interface IVisitor<T> {
  void visit(T it);
}
