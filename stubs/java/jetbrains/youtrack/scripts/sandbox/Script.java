/*
 * Stand-in for a host script: reads its params, writes its outputs into the status.
 */
package jetbrains.youtrack.scripts.sandbox;

import jetbrains.youtrack.scripts.persistence.EvalStatus;

public interface Script {
  void run(EvalParams params, EvalStatus status, ScriptContext context) throws Exception;
}
