/*
 * Tests the Jira settings endpoint: reading it as an administrator, saving a URL and credentials,
 * which starts an asynchronous connection test that moves from PENDING to OK or FAILED, and
 * posting only a connectionStatus to cancel that test or clear everything. All tests share one
 * settings entity and one host, so each saves the settings it needs before asserting. Clearing
 * also removes Jira ids from issues, Jira user data and the import list.
 */
package jetbrains.youtrack.jira;

import static jetbrains.youtrack.jira.HostFixture.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import jetbrains.charisma.persistent.UserActionJobContainer;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.youtrack.jira.oldImport.ConnectionStatus;
import jetbrains.youtrack.jira.oldImport.JiraRestApi;
import jetbrains.youtrack.jira.oldImport.JiraUserDataImpl;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Jira settings, the connection test, its cancel, and clearing, over the REST API.
 */
public class JiraSettingsTest {
  @BeforeClass
  public static void setUp() throws Exception {
    start();
  }

  @Test
  public void showsSettingsToAdministratorsOnly() throws Exception {
    // A url is present even before any save in this class.
    assertNotNull(jira().get("url"));
    assertEquals(403, call("user", "GET", "/current/jira", null).statusCode());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void testsTheConnection() throws Exception {
    Map<String, Object> jira = saveJira(jiraUrl, "jira", "secret");
    assertEquals("OK", jira.get("connectionStatus"));
    // A good save also stores what the server reports: isCloud, admin permission and the projects.
    assertEquals(false, jira.get("isCloud"));
    assertEquals(true, jira.get("hasAdminPermission"));
    List<Map<String, Object>> projects = (List<Map<String, Object>>) jira.get("projects");
    assertEquals("ABC", projects.get(0).get("key"));
    // The second project reports ADMINISTER_PROJECTS as missing.
    assertTrue(projects.get(1).get("permissions").toString().contains("{key=ADMINISTER_PROJECTS, exists=false}"));
  }

  @Test
  public void reportsFailedConnections() throws Exception {
    Map<String, Object> jira = saveJira(jiraUrl, "jira", "wrong");
    assertEquals("FAILED", jira.get("connectionStatus"));
    // Wrong credentials, an old server version and a server that never answers each give FAILED,
    // with their own message.
    assertTrue(jira.get("connectionMessage").toString().startsWith("Wrong login or password"));
    jira = saveJira(oldJiraUrl, "jira", "secret");
    assertEquals("FAILED", jira.get("connectionStatus"));
    assertEquals("Incompatible Jira version: only Jira 5 and later is allowed", jira.get("connectionMessage"));
    jira = saveJira(silentUrl(), "jira", "secret");
    assertEquals("Connection timed out", jira.get("connectionMessage"));
  }

  @Test
  public void keepsThePasswordAndSkipsTheTestWithoutLogin() throws Exception {
    saveJira(oldJiraUrl, "jira", "secret");
    // Takes the id of the first StorageEntry, which the host's data loader creates as the SSL key
    // entries.
    String sslKey = QueryOperations.getFirst(QueryOperations.queryGetAll("StorageEntry")).getId().toString();
    // An empty password keeps the one stored by the previous save, so the test still succeeds; the
    // sslKey is sent as an object with only an id.
    json("admin", "POST", "/current/jira", "{\"url\":\"" + jiraUrl + "\",\"login\":\"jira\",\"password\":\"\",\"sslKey\":{\"id\":\"" + sslKey + "\"}}");
    Map<String, Object> jira = waitFor(() -> !"PENDING".equals(jira().get("connectionStatus")), HostFixture::jira);
    assertEquals("OK", jira.get("connectionStatus"));
    // The key comes back as an object carrying only the id, as SslKey serializes it.
    assertEquals(Map.of("id", sslKey), jira.get("sslKey"));
    // With an empty login the save still reports OK.
    assertEquals("OK", saveJira(jiraUrl, "", "secret").get("connectionStatus"));
  }

  @Test
  public void cancelsARunningTest() throws Exception {
    json("admin", "POST", "/current/jira", "{\"url\":\"" + silentUrl() + "\",\"login\":\"jira\",\"password\":\"secret\"}");
    // silentUrl keeps the test PENDING long enough to cancel it.
    assertEquals("PENDING", jira().get("connectionStatus"));
    json("admin", "POST", "/current/jira", "{\"connectionStatus\":\"CANCELLED\"}");
    // Cancelling takes effect at once, with no wait.
    assertEquals("CANCELLED", jira().get("connectionStatus"));
  }

  @Test
  public void clearsSettingsImportsAndJiraIds() throws Exception {
    saveJira(jiraUrl, "jira", "secret");
    Entity issue = _Txn.eval(() -> {
      Entity it = TransientEntityStore.getInstance().newEntity("Issue");
      it.setProperty("jiraId", "1");
      JiraUserDataImpl.createFactory("jira.user", "7").createUserData();
      return it;
    });
    Object before = json("admin", "GET", "/current/imports", null);
    // The reply already shows the bare scheme as url and no login, while the rest of the clearing
    // runs on until the status leaves CLEARING.
    Map<String, Object> jira = json("admin", "POST", "/current/jira", "{\"connectionStatus\":\"CLEARING\"}");
    assertEquals("http://", jira.get("url"));
    assertNull(jira.get("login"));
    jira = waitFor(() -> !"CLEARING".equals(jira().get("connectionStatus")), HostFixture::jira);
    assertEquals("UNKNOWN", jira.get("connectionStatus"));
    // After clearing, the issue's jiraId and the user data with Jira id 7 are gone, and the import
    // list differs from before.
    assertNull(issue.getProperty("jiraId"));
    assertNull(JiraUserDataImpl.findByJiraId("7"));
    assertNotEquals(before, HostFixture.<Object>json("admin", "GET", "/current/imports", null));
  }

  @Test
  public void clearingComesBeforeAnyTestResult() throws Exception {
    JiraRestApi api = (JiraRestApi) ServiceLocator.getBean("jiraRestApi");
    CountDownLatch release = new CountDownLatch(1);
    ((UserActionJobContainer) ServiceLocator.getBean("userActionJobContainer")).getOrCreateSilentTransactionalJobOnBehalfOf(null, () -> {
      try {
        release.await();
      } catch (InterruptedException ignore) {
      }
    }, "hold", new Entity[]{api.getJis()});
    // While that job holds the entity, the status reads CLEARING rather than any connection test
    // result.
    assertEquals(ConnectionStatus.CLEARING, api.getConnectionStatus());
    release.countDown();
    // Once released, the status moves on within waitFor's limit of about 10 s.
    assertNotEquals(ConnectionStatus.CLEARING, waitFor(() -> api.getConnectionStatus() != ConnectionStatus.CLEARING, api::getConnectionStatus));
  }
}
