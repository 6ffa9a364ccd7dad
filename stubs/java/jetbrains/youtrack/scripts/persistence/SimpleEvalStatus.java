/*
 * Stand-in for the host's in-memory script status.
 */
package jetbrains.youtrack.scripts.persistence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleEvalStatus implements EvalStatus {
  private final Map<String, Object> outputs = new ConcurrentHashMap<>();
  private volatile boolean failed;

  public Object getOutput(String name) {
    return outputs.get(name);
  }

  public void setOutput(String name, Object value) {
    outputs.put(name, value);
  }

  public boolean isFailed() {
    return failed;
  }

  public void fail(String message) {
    failed = true;
  }

  public void finish() {
  }
}
