/*
 * Ties Jira settings events to the application lifecycle. start registers a JiraSettingsListener
 * for JiraIntegrationSettings events. stop removes that listener and, when a JiraImport entity
 * exists, asks it to stop through JiraImportImpl.doStop.
 */
package jetbrains.youtrack.jira.oldImport;

import com.jetbrains.teamsys.dnq.database.EntityOperations;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.webr.runtime.listeners.EventsMultiplexerProxy;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.api.application.AppLifecycleListener;

public class JiraLifecycleListener implements AppLifecycleListener {
  /**
   * The same listener instance is added in start and removed in stop, so it must not be replaced
   * between the two calls.
   */
  private JiraSettingsListener listener = new JiraSettingsListener();
  private Entity myJis;

  public JiraLifecycleListener() {
  }

  public void start() {
    _Txn.run(new _FunctionTypes._void_P0_E0() {
      public void invoke() {
        // The toString result is discarded; the call only reads the injected settings entity
        // inside the transaction before the listener is added.
        getJis().toString();
        ((EventsMultiplexerProxy) ServiceLocator.getBean("eventsMultiplexerProxy")).addListener("JiraIntegrationSettings", listener);
      }
    });
  }

  public void stop() {
    _Txn.run(new _FunctionTypes._void_P0_E0() {
      public void invoke() {
        ((EventsMultiplexerProxy) ServiceLocator.getBean("eventsMultiplexerProxy")).removeListener("JiraIntegrationSettings", listener);
        check(QueryOperations.getFirst(QueryOperations.queryGetAll(("JiraImport"))));
      }
    });
  }

  public Entity getJis() {
    return myJis;
  }

  public void setJis(Entity value) {
    myJis = value;
  }

  /**
   * Only a non-null JiraImport is stopped. doStop ignores the entity and calls stopImport on the
   * jiraRestApi bean.
   */
  private static void check(final Entity jiraImport) {
    if (!EntityOperations.equals(null, jiraImport)) {
      ((JiraImportImpl) DnqUtils.getPersistentClassInstance(jiraImport, "JiraImport")).doStop(jiraImport);
    }
  }

}
