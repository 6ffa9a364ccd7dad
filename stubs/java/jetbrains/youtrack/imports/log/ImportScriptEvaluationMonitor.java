/*
 * Stand-in for the host's import monitor: in progress while the import script runs.
 */
package jetbrains.youtrack.imports.log;

import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.youtrack.imports.persistent.ObsoleteImportScriptRunner;
import jetbrains.youtrack.scripts.persistence.ScriptFullName;

public class ImportScriptEvaluationMonitor {
  public boolean isInProgress() {
    return ((ObsoleteImportScriptRunner) ServiceLocator.getBean("importScriptRunner")).isRunning(new ScriptFullName("jetbrains/youtrack/imports/jira", "import"));
  }
}
