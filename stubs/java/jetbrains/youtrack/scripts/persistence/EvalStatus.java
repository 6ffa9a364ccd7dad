/*
 * Stand-in for the host's script status: the script's outputs, and how it ended.
 */
package jetbrains.youtrack.scripts.persistence;

public interface EvalStatus {
  void setOutput(String name, Object value);

  void fail(String message);

  void finish();
}
