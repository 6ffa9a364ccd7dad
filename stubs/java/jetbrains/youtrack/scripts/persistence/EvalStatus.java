/*
 * Stand-in for the host's script status: the script's outputs, and how it ended.
 */
package jetbrains.youtrack.scripts.persistence;

public interface EvalStatus {
  Object getOutput(String name);

  void setOutput(String name, Object value);

  boolean isFailed();

  void fail(String message);

  void finish();
}
