/*
 * Stand-in for the host's in-memory script parameters.
 */
package jetbrains.youtrack.scripts.sandbox;

import java.util.HashMap;
import java.util.Map;

public class SimpleEvalParams implements EvalParams {
  private final Map<String, String> map;

  public SimpleEvalParams(Map<String, String> map) {
    this.map = new HashMap<>(map);
  }

  public Map<String, String> asMap() {
    return map;
  }
}
