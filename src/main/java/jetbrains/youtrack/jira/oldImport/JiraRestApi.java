/*
 * Tests a connection to a Jira server and runs a Jira import by handing scripts to the
 * "importScriptRunner" bean, then reports connection state and import progress. testConnection
 * reads URL, login, password and an optional SSL key name from the settings entity (getJis) in a
 * transaction. It runs the test script on the executor thread and copies the script's outputs into
 * volatile fields, from which getConnectionStatus derives a state. startImport runs the import
 * script in the background with parameters and status kept on the import entity (getJimp), which
 * getProgressMessage reads back. The import entity comes from the "jiraImportUtil" bean at
 * construction and again in resetAll; setJis must be called before testing.
 */
package jetbrains.youtrack.jira.oldImport;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import jetbrains.charisma.persistent.UserActionJobContainer;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.baseLanguage.closures.runtime.Wrappers;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.internal.collections.runtime.IMapping;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internationalization.runtime.Localizer;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.imports.persistent.ImportImpl;
import jetbrains.youtrack.imports.persistent.ImportStateImpl;
import jetbrains.youtrack.imports.persistent.ImportStatusImpl;
import jetbrains.youtrack.imports.persistent.ObsoleteImportScriptRunner;
import jetbrains.youtrack.imports.sandbox.PersistentEvalParamsAdapter;
import jetbrains.youtrack.imports.sandbox.PersistentEvalStatusAdapter;
import jetbrains.youtrack.scripts.persistence.ScriptFullName;
import jetbrains.youtrack.scripts.persistence.SimpleEvalStatus;
import jetbrains.youtrack.scripts.sandbox.SimpleEvalParams;

public class JiraRestApi implements JiraApi {

  private static final String WF_PACKAGE_NAME = "jetbrains/youtrack/imports/jira";
  private static ScriptFullName IMPORT_SCRIPT_FULL_NAME = new ScriptFullName(WF_PACKAGE_NAME, "import");
  private static ScriptFullName TEST_CONNECTION_SCRIPT_FULL_NAME = new ScriptFullName(WF_PACKAGE_NAME, "testConnection");

  /**
   * A non-null value makes getConnectionStatus report FAILED and takes precedence over the
   * script's "connectionMessage" output.
   */
  private volatile String connectionError;
  /**
   * Null while a test is running or after one stopped early, which getConnectionStatus reads as
   * PENDING; set to a list, possibly empty, once a test passes the failure and version checks.
   */
  private volatile Iterable<ProjectInfo> projects;
  private volatile boolean hasAdmPerm;
  private volatile boolean isCloud;
  /**
   * Outputs of the latest test run; null after construction and after resetAll, which
   * getConnectionStatus reports as UNKNOWN.
   */
  private volatile SimpleEvalStatus status;

  public JiraRestApi() {
    setJimp(((JiraImportUtil) ServiceLocator.getBean("jiraImportUtil")).getOrCreateJiraImport());
  }

  @Override
  public String getConnectionMessage() {
    if (connectionError != null) {
      return connectionError;
    }
    // Falls back to the script's own message; null when no test has run or the script set none.
    return status != null && status.getOutput("connectionMessage") != null ? status.getOutput("connectionMessage").toString() : null;
  }

  @Override
  public void cancelConnection() {
    ((ObsoleteImportScriptRunner) ServiceLocator.getBean("importScriptRunner")).stop(TEST_CONNECTION_SCRIPT_FULL_NAME);
  }

  @Override
  public String getProgressMessage() {
    // Stage, last imported issue id and error message are read from the persisted status entity,
    // so progress survives between requests.
    Entity status = AssociationSemantics.getToOne(getJimp(), "status");
    Comparable stage = ((ImportStatusImpl) DnqUtils.getPersistentClassInstance(status, "ImportStatus")).get("stage", status);
    Comparable lastIssueId = ((ImportStatusImpl) DnqUtils.getPersistentClassInstance(status, "ImportStatus")).get("lastImportedIssueId", status);
    // Arguments come in pairs, a boolean saying whether a part applies (import failed, stage
    // known, issue id known) followed by that part's localized text, for the
    // "JiraRestApi.{_0}{_1}{_2}" message to combine.
    return ((Localizer) ServiceLocator.getBean("localizer")).localizedMsg("JiraRestApi.{_0}{_1}{_2}", new Object[]{((ImportImpl) DnqUtils.getPersistentClassInstance(getJimp(), "Import")).isInState(ImportStateImpl.FAILED.get(), getJimp()), ((Localizer) ServiceLocator.getBean("localizer")).localizedMsg("JiraRestApi.Import_failed_with_error_{0}", new Object[]{((ImportStatusImpl) DnqUtils.getPersistentClassInstance(status, "ImportStatus")).get("errorMessage", status)}), stage != null, ((Localizer) ServiceLocator.getBean("localizer")).localizedMsg("JiraRestApi.Current_import_stage_{0}", new Object[]{stage}), lastIssueId != null, ((Localizer) ServiceLocator.getBean("localizer")).localizedMsg("JiraRestApi.Last_imported_issue_id_is_{0}", new Object[]{lastIssueId})});
  }

  @Override
  public Iterable<ProjectInfo> getProjects() {
    return projects;
  }

  @Override
  public boolean hasAdminPermission() {
    return hasAdmPerm;
  }

  /**
   * Clearing status makes the state UNKNOWN again, and the import entity is fetched anew from the
   * import util bean.
   */
  public void resetAll() {
    status = null;
    clear();
    setJimp(((JiraImportUtil) ServiceLocator.getBean("jiraImportUtil")).getOrCreateJiraImport());
  }

  /**
   * A fresh empty status with error and projects cleared lets getConnectionStatus report PENDING
   * while the new run is in progress.
   */
  private void reset() {
    status = new SimpleEvalStatus();
    clear();
  }

  private void clear() {
    connectionError = null;
    projects = null;
    hasAdmPerm = false;
  }

  /**
   * The synchronized PENDING check keeps a second test from starting while one runs; if URL, login
   * or password is empty, nothing happens and the previous state stays.
   */
  public synchronized void testConnection() {
    if (getConnectionStatus() == ConnectionStatus.PENDING) {
      return;
    }
    
    if (isNotEmpty(PrimitiveAssociationSemantics.get(getJis(), "jiraUrl", String.class, null)) && isNotEmpty(PrimitiveAssociationSemantics.get(getJis(), "jiraLogin", String.class, null)) && isNotEmpty(PrimitiveAssociationSemantics.get(getJis(), "jiraPassword", String.class, null))) {
      // reset runs before the task is queued, so callers never read outputs of the previous run.
      reset();
      ((Executor) ServiceLocator.getBean("quartzThreadExecutor")).execute(new Runnable() {
        public void run() {
          doTestConnection();
        }
      });
    }
  }

  /**
   * Runs on the executor thread, so settings are read inside _Txn.run rather than in the caller's
   * transaction.
   */
  private void doTestConnection() {
    Wrappers._T<Map<String, String>> params = new Wrappers._T();

    _Txn.run(new _FunctionTypes._void_P0_E0() {
      public void invoke() {
        // sslKeyName is null when no SSL key entity is linked to the settings.
        params.value = MapSequence.fromMapAndKeysArray(new HashMap<String, String>(), "url", "login", "password", "sslKeyName").withValues(PrimitiveAssociationSemantics.get(getJis(), "jiraUrl", String.class, null), PrimitiveAssociationSemantics.get(getJis(), "jiraLogin", String.class, null), PrimitiveAssociationSemantics.get(getJis(), "jiraPassword", String.class, null), (!(EntityOperations.equals(AssociationSemantics.getToOne(getJis(), "sslKey"), null)) ? PrimitiveAssociationSemantics.get(AssociationSemantics.getToOne(getJis(), "sslKey"), "name", String.class, null) : null));
      }
    });

    ((ObsoleteImportScriptRunner) ServiceLocator.getBean("importScriptRunner")).run(TEST_CONNECTION_SCRIPT_FULL_NAME, new SimpleEvalParams((Map) params.value), status);

    // Of all failures only a timeout gets a message; other failures leave connectionError null, so
    // the state becomes CANCELLED.
    if (status.isFailed()) {
      if (status.getOutput("timedOut") != null) {
        connectionError = ((Localizer) ServiceLocator.getBean("localizer")).localizedMsg("JiraRestApi.Connection_timed_out");
      }
      return;
    }

    // Servers the script marks as older than version 5 get a localized error and keep projects
    // null, giving state FAILED.
    if (!((Boolean) status.getOutput("version5plus"))) {
      connectionError = ((Localizer) ServiceLocator.getBean("localizer")).localizedMsg("JiraRestApi.Incompatible_Jira_version_only_Jira_5_is_allowed");
      return;
    }

    // Any non-null "testResult" is treated as an error text.
    connectionError = (status.getOutput("testResult") == null ? null : status.getOutput("testResult").toString());
    // Missing permission or cloud flags default to false.
    hasAdmPerm = status.getOutput("hasAdminPermission") == null ? false : ((Boolean) status.getOutput("hasAdminPermission"));
    isCloud = status.getOutput("isCloud") == null ? false : ((Boolean) status.getOutput("isCloud"));

    Object projects = status.getOutput("projects");
    if (projects != null) {

      // Each list element is a map with "key", "name" and a "$permissions" map; e.g. {key: "ABC",
      // name: "Alpha", $permissions: {BROWSE: true}} becomes ProjectInfo("ABC", "Alpha",
      // [("BROWSE", true)]).
      this.projects = ListSequence.fromList(((List) projects)).select(new ISelector<Object, Map<String, Object>>() {
        public Map<String, Object> select(Object it) {
          return (Map<String, Object>) it;
        }
      }).select(new ISelector<Map<String, Object>, ProjectInfo>() {
        public ProjectInfo select(Map<String, Object> project) {
          return new ProjectInfo(((String) MapSequence.fromMap(project).get("key")), ((String) MapSequence.fromMap(project).get("name")), MapSequence.fromMap((Map<String, Boolean>) MapSequence.fromMap(project).get("$permissions")).select(new ISelector<IMapping<String, Boolean>, ProjectPermissionInfo>() {
            public ProjectPermissionInfo select(IMapping<String, Boolean> it) {
              return new ProjectPermissionInfo(it.key(), it.value());
            }
          }));
        }
      });
    } else {
      // An empty list rather than null moves the state past PENDING to OK.
      this.projects = Sequence.fromIterable(Collections.<ProjectInfo>emptyList());
    }
  }

  @Override
  public void stopImport() {
    ((ObsoleteImportScriptRunner) ServiceLocator.getBean("importScriptRunner")).stop(IMPORT_SCRIPT_FULL_NAME);
  }

  @Override
  public boolean isCloud() {
    return isCloud;
  }

  public boolean isRest() {
    return true;
  }

  /**
   * Parameters and status are adapters over entities linked to the import entity, so script
   * progress is persisted where getProgressMessage reads it.
   */
  @Override
  public void startImport() {
    ((Executor) ServiceLocator.getBean("quartzThreadExecutor")).execute(new Runnable() {
      public void run() {
        PersistentEvalParamsAdapter params = new PersistentEvalParamsAdapter(AssociationSemantics.getToOne(getJimp(), "params"));
        // Bulk size comes from the system property "jetbrains.youtrack.import.issuesBulkSize",
        // default "50".
        params.put("issuesBulkSize", System.getProperty("jetbrains.youtrack.import.issuesBulkSize", "50"));
        ((ObsoleteImportScriptRunner) ServiceLocator.getBean("importScriptRunner")).run(IMPORT_SCRIPT_FULL_NAME, params, new PersistentEvalStatusAdapter(getJimp(), AssociationSemantics.getToOne(getJimp(), "status")));
      }
    });
  }

  /**
   * Checks run in this order, so a run that set connectionError reports FAILED even if its status
   * also failed; an unfinished user action job for the settings entity overrides everything as
   * CLEARING.
   */
  @Override
  public ConnectionStatus getConnectionStatus() {
    if (((UserActionJobContainer) ServiceLocator.getBean("userActionJobContainer")).getNotFinishedJobForParams(getJis()) != null) {
      return ConnectionStatus.CLEARING;
    }
    if (status == null) {
      return ConnectionStatus.UNKNOWN;
    }
    if (connectionError != null) {
      return ConnectionStatus.FAILED;
    }
    if (status.isFailed()) {
      return ConnectionStatus.CANCELLED;
    }
    if (projects == null) {
      return ConnectionStatus.PENDING;
    }
    return ConnectionStatus.OK;
  }

  /**
   * Settings entity holding jiraUrl, jiraLogin, jiraPassword and the sslKey link.
   */
  private Entity myJis;

  public Entity getJis() {
    return myJis;
  }

  public void setJis(Entity value) {
    myJis = value;
  }

  /**
   * Import entity whose "status" and "params" links hold the import script's state.
   */
  private Entity myJimp;

  public Entity getJimp() {
    return myJimp;
  }

  public void setJimp(Entity value) {
    myJimp = value;
  }

  /**
   * True only for a non-null string of length above zero.
   */
  public static boolean isNotEmpty(String str) {
    if (str != null) {
      if (str.length() > 0) {
        return true;
      }
    }
    return false;
  }

}
