/*
 * Stand-in for the host's script parameters: a string map.
 */
package jetbrains.youtrack.scripts.sandbox;

import java.util.Map;

public interface EvalParams {
  Map<String, String> asMap();
}
