/*
 * Tests the import endpoints over REST: creating and configuring the Jira import, starting it,
 * refusing changes while it runs, stopping it, and downloading the import log. The tests share one
 * host, so the import list holds a single import that every test configures again. imp reads that
 * import by id, and waitForEnd polls until it leaves STARTED. START asks to import the ABC project
 * with admin permission and not as a continuous import.
 */
package jetbrains.youtrack.jira;

import static jetbrains.youtrack.jira.HostFixture.*;
import static org.junit.Assert.*;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * List, configure, start and stop the import, its progress, and the import log.
 */
public class ImportsTest {
  /**
   * Other tests derive variants by text replacement: dropping STARTED leaves an empty state, and
   * the ABC entry can be replaced or extended.
   */
  private static final String START = "{\"state\":\"STARTED\",\"continuous\":false,\"params\":{\"useAdminPermission\":\"true\",\"projects\":[{\"key\":\"ABC\"}]}}";

  @BeforeClass
  public static void setUp() throws Exception {
    start();
  }

  private static Map<String, Object> imp() throws Exception {
    List<Map<String, Object>> imports = json("admin", "GET", "/current/imports", null);
    // Posting again updates the same import instead of adding one, so the list always holds
    // exactly one.
    assertEquals(1, imports.size());
    return json("admin", "GET", "/current/imports/" + imports.get(0).get("id"), null);
  }

  private static Map<String, Object> waitForEnd() throws Exception {
    return waitFor(() -> !"STARTED".equals(imp().get("state")), ImportsTest::imp);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void importsTheSelectedProjects() throws Exception {
    saveJira(jiraUrl, "jira", "secret");
    // The empty state saves the parameters, with projects XYZ and ABC, without starting the
    // import.
    json("admin", "POST", "/current/imports", START.replace("STARTED", "").replace("ABC\"}", "XYZ\"},{\"key\":\"ABC\"}"));
    // Posting START replaces the project list, which the assertion on params shows now holds only
    // ABC.
    json("admin", "POST", "/current/imports", START);
    Map<String, Object> imp = waitForEnd();
    assertEquals("jira", imp.get("type"));
    assertEquals("FINISHED", imp.get("state"));
    Map<String, Object> status = (Map<String, Object>) imp.get("status");
    assertNotNull(status.get("start"));
    assertNotNull(status.get("end"));
    assertEquals("Current import stage: Finished. Last imported issue id is ABC-3.", status.get("progressMessage"));
    // The stored project gains a null name and empty permissions beside its key.
    assertEquals("[{key=ABC, name=null, permissions=[]}]", ((Map<String, Object>) imp.get("params")).get("projects").toString());
  }

  @Test
  public void refusesChangesWhileRunningAndStops() throws Exception {
    // silentUrl keeps the import running until it is stopped.
    saveJira(silentUrl(), "jira", "secret");
    String id = (String) HostFixture.<Map<String, Object>>json("admin", "POST", "/current/imports", START).get("id");
    HttpResponse<String> refused = call("admin", "POST", "/current/imports/" + id, START);
    // While it runs, another POST to the same import gets 403 and this message as plain text.
    assertEquals(403, refused.statusCode());
    assertEquals("Import is in progress. Either stop it or wait until it finishes.", refused.body());
    json("admin", "POST", "/current/jira/stopImport", "{}");
    Map<String, Object> stopped = waitForEnd();
    // A stopped import ends as FAILED with a Stopped error rather than FINISHED.
    assertEquals("FAILED", stopped.get("state"));
    assertTrue(stopped.get("status").toString().contains("Import failed with error Stopped"));
    // Once stopped, the same import accepts START again, and the next POST with STOPPED stops that
    // new run.
    json("admin", "POST", "/current/imports/" + id, START);
    assertEquals("STOPPED", HostFixture.<Map<String, Object>>json("admin", "POST", "/current/imports/" + id, START.replace("STARTED", "STOPPED")).get("state"));
  }

  @Test
  public void downloadsTheImportLog() throws Exception {
    saveJira(jiraUrl, "jira", "secret");
    json("admin", "POST", "/current/imports", START);
    waitForEnd();
    HttpResponse<String> log = call("admin", "GET", "/current/log/import", null);
    assertEquals(200, log.statusCode());
    assertTrue(log.body().contains("Imported issue ABC-3"));
    // The file name carries the date and time of the download.
    assertTrue(log.headers().firstValue("Content-Disposition").get().matches("attachment; filename=\"import_\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d.log\""));
    assertEquals(403, call("user", "GET", "/current/log/import", null).statusCode());
    // Hosted mode refuses the log even to admin; the finally block clears the flag for later
    // tests.
    System.setProperty("host.hosted", "true");
    try {
      assertEquals(403, call("admin", "GET", "/current/log/import", null).statusCode());
    } finally {
      System.clearProperty("host.hosted");
    }
    // Without a log path the endpoint answers 500. The path is restored in finally, before the
    // assertions, so a failure here does not break later log tests.
    System.clearProperty("host.importLog");
    try {
      log = call("admin", "GET", "/current/log/import", null);
    } finally {
      System.setProperty("host.importLog", importLog.getPath());
    }
    assertEquals(500, log.statusCode());
    assertEquals("Incorrect settings of log4j", log.body());
  }
}
