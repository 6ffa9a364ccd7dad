/*
 * Stand-in for the host's script runner: runs a named script on the caller's thread; an error
 * fails the status, a normal end finishes it, and stop ends a running script.
 */
package jetbrains.youtrack.imports.persistent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jetbrains.youtrack.scripts.persistence.EvalStatus;
import jetbrains.youtrack.scripts.persistence.ScriptFullName;
import jetbrains.youtrack.scripts.sandbox.EvalParams;
import jetbrains.youtrack.scripts.sandbox.Script;
import jetbrains.youtrack.scripts.sandbox.ScriptContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObsoleteImportScriptRunner {
  private static final Log log = LogFactory.getLog(ObsoleteImportScriptRunner.class);
  private final Map<String, ScriptContext> running = new ConcurrentHashMap<>();

  public void run(ScriptFullName name, EvalParams params, EvalStatus status) {
    ScriptContext context = new ScriptContext(status);
    running.put(name.toString(), context);
    try {
      ((Script) Class.forName(name.getClassName()).getDeclaredConstructor().newInstance()).run(params, status, context);
      if (!context.isStopped()) {
        status.finish();
      }
    } catch (Exception e) {
      if (!context.isStopped()) {
        log.warn("Script " + name + " failed", e);
        status.fail(e.getMessage() != null ? e.getMessage() : e.toString());
      }
    } finally {
      running.remove(name.toString(), context);
    }
  }

  public void stop(ScriptFullName name) {
    ScriptContext context = running.get(name.toString());
    if (context != null) {
      context.stop();
    }
  }

  public boolean isRunning(ScriptFullName name) {
    return running.containsKey(name.toString());
  }
}
