/*
 * Tests the plugin beans that the host calls directly rather than over REST: the two issue link
 * providers, the auth module kept in step with the settings URL, the lifecycle listener that stops
 * a running import, the user data export, the auto-unload restrictor, the field guard during an
 * import, and the Jira user data factory. Every test shares the one context that HostFixture.start
 * builds and the single jiraIntegrationSettings entity. Tests change its URL and authModuleId
 * without restoring them, so each test sets what it relies on first. Entities are made through
 * create, which writes them in their own transaction before the test reads them back.
 */
package jetbrains.youtrack.jira;

import static jetbrains.youtrack.jira.HostFixture.*;
import static org.junit.Assert.*;

import java.util.List;

import jetbrains.charisma.persistence.user.CurrentUserProvider;
import jetbrains.charisma.persistent.CompetitorIssueLinksProvider;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiraauthmoduleJSON;
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiradetailsJSON;
import jetbrains.jetpass.client.accounts.AuthModuleClient;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.youtrack.api.application.AppLifecycleListener;
import jetbrains.youtrack.api.hosted.HostedAutoUnloadRestrictor;
import jetbrains.youtrack.api.ring.HubExportUserDataFactory;
import jetbrains.youtrack.api.ring.RingAPI;
import jetbrains.youtrack.core.persistent.UserImpl;
import jetbrains.youtrack.core.persistent.issue.XdIssue;
import jetbrains.youtrack.imports.persistent.ObsoleteImportScriptRunner;
import jetbrains.youtrack.jira.oldImport.JiraUserDataImpl;
import jetbrains.youtrack.jira.plugin.JiraIssueLinksProvider;
import jetbrains.youtrack.scripts.persistence.ScriptFullName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the host calls through the plugin's beans.
 */
public class HostCallsTest {
  /**
   * The pluginName a PluginUsage needs before JiraIssueLinksProvider accepts its issues and before
   * the export returns an auth module; a usage named otherwise is refused.
   */
  private static final String IMPORT_PLUGIN = "@jetbrains/youtrack-import-plugin";

  @BeforeClass
  public static void setUp() throws Exception {
    // start returns at once after its first call, so this class reuses the host that other test
    // classes may already have started.
    start();
  }

  /**
   * Properties come as alternating name and value pairs: an Entity value becomes a link and any
   * other value a property, so it must be Comparable (String, Long, Boolean). An odd count fails
   * on the last name. Everything runs inside one _Txn.eval, so the entity is stored with all its
   * values.
   */
  private static Entity create(String type, Object... properties) {
    return _Txn.eval(() -> {
      Entity entity = TransientEntityStore.getInstance().newEntity(type);
      for (int i = 0; i < properties.length; i += 2) {
        if (properties[i + 1] instanceof Entity) {
          entity.setLink((String) properties[i], (Entity) properties[i + 1]);
        } else {
          entity.setProperty((String) properties[i], (Comparable) properties[i + 1]);
        }
      }
      return entity;
    });
  }

  private static Entity settings() {
    // The settings entity is a bean looked up through ServiceLocator on every call instead of
    // being cached in a field.
    return (Entity) ServiceLocator.getBean("jiraIntegrationSettings");
  }

  private static void setUrl(String url) {
    // Entity writes need a transaction, hence _Txn.run around the single property change.
    _Txn.run(() -> settings().setProperty("jiraUrl", url));
  }

  @Test
  public void oldLinksProviderLinksToJira() {
    CompetitorIssueLinksProvider links = context.getBean(CompetitorIssueLinksProvider.class);
    Entity project = create("Project", "shortName", "PRJ");
    // The old provider reads jiraId and jiraVisibleId straight off the issue, with no link to any
    // plugin usage.
    Entity issue = create("Issue", "jiraId", "10001", "jiraVisibleId", "ABC-1", "project", project, "numberInProject", 5L);
    setUrl("http://jira.local/");
    assertTrue(links.accept(issue));
    // With the settings URL ending in a slash, the issue URL is that URL, then browse/ABC-1 and
    // then ?disableRedirect, with no doubled slash.
    assertEquals("http://jira.local/browse/ABC-1?disableRedirect", links.getIssueUrl(issue));
    assertEquals("http://jira.local/browse/ABC-1?disableRedirect&page=com.atlassian.jira.plugin.system.issuetabpanels:comment-tabpanel", links.getCommentsUrl(issue));
    assertEquals("Comments in Jira", links.getCommentsKey(issue));
    _Txn.run(() -> issue.setProperty("jiraVisibleId", null));
    // With jiraVisibleId cleared, the key falls back to the project's shortName, a dash and
    // numberInProject: PRJ and 5 give PRJ-5.
    assertEquals("PRJ-5", links.getIssueKey(issue));
    // An empty jiraId counts as no Jira issue.
    assertFalse(links.accept(create("Issue", "jiraId", "")));
    setUrl("http://");
    assertFalse(links.accept(issue));
  }

  @Test
  public void externalLinksProviderLinksToJira() {
    JiraIssueLinksProvider links = context.getBean(JiraIssueLinksProvider.class);
    Entity issue = create("Issue");
    // This provider takes its URL from the PluginUsage behind the issue's
    // ExternalProjectDocumentReference, not from the settings.
    Entity plugin = create("PluginUsage", "pluginName", IMPORT_PLUGIN, "url", "http://jira.other/");
    create("ExternalProjectDocumentReference", "issue", issue, "integration", plugin, "visibleId", "ABC-7");
    XdIssue xdIssue = XdIssue.Companion.wrap(issue);
    assertTrue(links.accept(xdIssue));
    assertEquals("ABC-7", links.getIssueKey(xdIssue));
    assertEquals("http://jira.other/browse/ABC-7?disableRedirect", links.getIssueUrl(xdIssue));
    Entity other = create("Issue");
    create("ExternalProjectDocumentReference", "issue", other, "integration", create("PluginUsage", "pluginName", "other-plugin"), "visibleId", "ABC-8");
    assertFalse(links.accept(XdIssue.Companion.wrap(other)));
    // Removes the usage with a URL so it does not stay in the shared store for other tests, such
    // as the export test, which expects no auth module before it adds its own usage.
    _Txn.run(plugin::delete);
  }

  @Test
  public void keepsTheAuthModuleInStepWithTheUrl() throws Exception {
    AuthModuleClient modules = ((RingAPI) ServiceLocator.getBean("ringApi")).getAuthModuleClient();
    // The first save creates an auth module named after the URL and stores its id in authModuleId.
    saveJira("http://jira.one.invalid", "jira", "secret");
    String id = (String) settings().getProperty("authModuleId");
    assertEquals("Atlassian Jira http://jira.one.invalid", modules.get(id).getName());
    saveJira("http://jira.two.invalid", "jira", "secret");
    // A second save with a new URL keeps the same module id and updates the module's server URL.
    assertEquals(id, settings().getProperty("authModuleId"));
    assertEquals("http://jira.two.invalid", ((JiraauthmoduleJSON) modules.get(id)).getServerUrl());
    saveJira("http://JIRA.two.invalid", "jira", "secret");
    // A URL that differs only in letter case leaves the stored server URL as it was.
    assertEquals("http://jira.two.invalid", ((JiraauthmoduleJSON) modules.get(id)).getServerUrl());
    _Txn.run(() -> settings().setProperty("authModuleId", null));
    // With host.ring false and no stored id, a save creates no module. The finally block clears
    // the property so later saves see the default again.
    System.setProperty("host.ring", "false");
    try {
      saveJira("http://jira.three.invalid", "jira", "secret");
    } finally {
      System.clearProperty("host.ring");
    }
    assertNull(settings().getProperty("authModuleId"));
  }

  @Test
  public void stopsTheImportWhenTheAppStops() throws Exception {
    ObsoleteImportScriptRunner runner = (ObsoleteImportScriptRunner) ServiceLocator.getBean("importScriptRunner");
    AppLifecycleListener lifecycle = (AppLifecycleListener) ServiceLocator.getBean("jiraLifecycleListener");
    // silentUrl never answers, so the started import hangs and is still running when the listener
    // stops.
    saveJira(silentUrl(), "jira", "secret");
    json("admin", "POST", "/current/imports", "{\"state\":\"STARTED\",\"params\":{\"projects\":[]}}");
    ScriptFullName script = new ScriptFullName("jetbrains/youtrack/imports/jira", "import");
    // waitFor polls at most 100 times at 100 ms, about 10 s, and returns the running state either
    // way, so the assertion decides.
    assertTrue(waitFor(() -> runner.isRunning(script), () -> runner.isRunning(script)));
    lifecycle.stop();
    try {
      assertFalse(waitFor(() -> !runner.isRunning(script), () -> runner.isRunning(script)));
      _Txn.run(() -> settings().setProperty("authModuleId", null));
      saveJira("http://jira.four.invalid", "jira", "secret");
      // While the listener is stopped, a save with no stored id creates no auth module.
      assertNull(settings().getProperty("authModuleId"));
    } finally {
      // Restarts the listener even on failure, so later tests run with a live plugin.
      lifecycle.start();
    }
  }

  @Test
  public void exportsUserDataAndTheAuthModule() {
    HubExportUserDataFactory export = context.getBean(HubExportUserDataFactory.class);
    Entity user = UserImpl.findByLogin("user");
    create("ImportedUserData", "user", user);
    List<?> details = export.getUserDetailsJson(user);
    // One ImportedUserData linked to the user gives one details entry, and a user without any
    // gives an empty list.
    assertEquals(1, details.size());
    assertEquals("user", ((JiradetailsJSON) details.get(0)).getLogin());
    assertTrue(export.getUserDetailsJson(UserImpl.findByLogin("admin")).isEmpty());
    AuthModuleClient client = new AuthModuleClient();
    assertNull(export.getAuthModuleJson(client));
    Entity plugin = create("PluginUsage", "pluginName", IMPORT_PLUGIN);
    // A usage of the import plugin without a url still gives no auth module.
    assertNull(export.getAuthModuleJson(client));
    _Txn.run(() -> plugin.setProperty("url", "http://jira.export"));
    String id = export.getAuthModuleJson(client).getId();
    // Repeated calls with the same url give the same module id.
    assertEquals(id, export.getAuthModuleJson(client).getId());
    _Txn.run(() -> plugin.setProperty("url", "http://jira.refused"));
    // Another url gives null again, so the result depends on the URL and not only on the usage
    // existing.
    assertNull(export.getAuthModuleJson(client));
  }

  @Test
  public void refusesAutoUnloadOnceConfigured() {
    HostedAutoUnloadRestrictor restrictor = context.getBean(HostedAutoUnloadRestrictor.class);
    setUrl("http://");
    // With the URL cleared and no continuous import, unloading is allowed.
    assertTrue(restrictor.canAutoUnload());
    Entity continuous = create("JiraImport", "continuous", true);
    assertFalse(restrictor.canAutoUnload());
    // Deleting the continuous import leaves the configured URL as the only reason left to refuse.
    _Txn.run(continuous::delete);
    setUrl("http://jira.local");
    assertFalse(restrictor.canAutoUnload());
  }

  @Test
  public void guardsFieldsDuringAnImport() throws Exception {
    saveJira(silentUrl(), "jira", "secret");
    json("admin", "POST", "/current/imports", "{\"state\":\"STARTED\",\"params\":{\"projects\":[]}}");
    ObsoleteImportScriptRunner runner = (ObsoleteImportScriptRunner) ServiceLocator.getBean("importScriptRunner");
    ScriptFullName script = new ScriptFullName("jetbrains/youtrack/imports/jira", "import");
    // Returns null whether or not the import started in time, so this wait never fails the test by
    // itself.
    waitFor(() -> runner.isRunning(script), () -> null);
    try {
      for (String type : new String[]{"CustomFieldPrototype", "ProjectCustomField", "CustomFieldDefaults", "Bundle", "OwnedField", "IssueLinkPrototype"}) {
        // Set again on every pass because the previous pass left importUser as the current user.
        CurrentUserProvider.setCurrent(UserImpl.findByLogin("admin"));
        try {
          create(type);
          fail(type);
        } catch (IllegalStateException e) {
          assertEquals("Cannot modify this entity during the import process", e.getMessage());
        }
        // The refused create leaves no entity of that type, so the failure undoes the whole
        // transaction.
        assertTrue(TransientEntityStore.getInstance().getAll(type).isEmpty());
        CurrentUserProvider.setCurrent((Entity) ServiceLocator.getBean("importUser"));
        // The same create succeeds for importUser, so the guard looks at who writes, not at the
        // type alone.
        create(type);
      }
    } finally {
      // Stops the import even when an assertion fails, so no later test starts with an import
      // running.
      json("admin", "POST", "/current/jira/stopImport", "{}");
    }
    CurrentUserProvider.setCurrent(UserImpl.findByLogin("admin"));
    waitFor(() -> !runner.isRunning(script), () -> null);
    // Once the import has stopped, admin may create a prototype again.
    create("CustomFieldPrototype");
    // Clears the current user so later tests in this thread do not run as admin.
    CurrentUserProvider.setCurrent(null);
  }

  @Test
  public void makesFindsAndReassignsJiraUserData() {
    Entity data = _Txn.eval(() -> JiraUserDataImpl.createFactory("jira.login", "jira-42").createUserData());
    assertEquals("jira.login", data.getProperty("login"));
    // The factory links the new data to the settings entity and stores the login; findByJiraId
    // then finds it by the second argument.
    assertEquals(settings(), data.getLink("integrationSettings"));
    assertEquals(data, JiraUserDataImpl.findByJiraId("jira-42"));
    Entity admin = UserImpl.findByLogin("admin");
    JiraUserDataImpl impl = (JiraUserDataImpl) context.getBean("jiraUserDataClass");
    _Txn.run(() -> impl.reassign(admin, data));
    assertEquals(admin, data.getLink("user"));
    Entity other = _Txn.eval(() -> JiraUserDataImpl.createFactory("other", "jira-43").createUserData());
    _Txn.run(() -> impl.reassign(admin, other));
    // Reassigning a second data to admin, who already holds one, leaves that data without a user.
    assertNull(other.getLink("user"));
  }
}
