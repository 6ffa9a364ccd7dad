/*
 * Starts the host and the plugin once for every test class in the JVM: it records a temporary
 * import log path and a short HTTP timeout as system properties, builds the Spring context, serves
 * the REST API on a free port and starts two JiraServer instances. The second instance reads a
 * copy of the data file with its version string rewritten, so it reports an old version. The REST
 * helpers send Basic auth with the login and an empty password, so the host takes the user from
 * the login alone. saveJira and the tests use waitFor to poll asynchronous work. The context and
 * the URLs are static and shared by all tests.
 */
package jetbrains.youtrack.jira;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import jetbrains.charisma.main.HostLauncher;
import jira.stub.JiraServer;

import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Starts the host stand-in with the plugin, its REST API and the Jira stand-in once for all tests.
 */
public class HostFixture {
  public static GenericXmlApplicationContext context;
  public static String jiraUrl;
  public static String oldJiraUrl;
  public static File importLog;
  private static String hostUrl;
  /**
   * Holds every accepted socket so each connection stays open with no reply, and the client waits
   * until its timeout.
   */
  private static final List<Socket> silent = new ArrayList<>();

  public static synchronized void start() throws Exception {
    // Each test class calls this from @BeforeClass; synchronized plus the null check make only the
    // first call start anything.
    if (context != null) {
      return;
    }
    importLog = File.createTempFile("import", ".log");
    System.setProperty("host.importLog", importLog.getPath());
    // A short HTTP timeout lets tests against silentUrl reach a timeout well within waitFor's
    // limit of about 10 s.
    System.setProperty("host.httpTimeout", "2");
    context = HostLauncher.start();
    // Port 0 takes a free port, and the URL is built from the port the server actually bound.
    hostUrl = "http://localhost:" + HostLauncher.serve(0).getAddress().getPort();
    File data = new File("stubs/jira-data.json");
    jiraUrl = "http://localhost:" + JiraServer.start(0, data).getAddress().getPort();
    File old = File.createTempFile("jira", ".json");
    // Rewrites the version string in a copy, so the same data file serves the check that refuses
    // old versions.
    Files.writeString(old.toPath(), Files.readString(data.toPath()).replace("\"8.20.10\"", "\"4.4\""));
    oldJiraUrl = "http://localhost:" + JiraServer.start(0, old).getAddress().getPort();
  }

  /**
   * The URL of a listener that accepts connections and never answers.
   */
  public static String silentUrl() throws Exception {
    // Every call opens a new loopback listener on a free port, with a backlog of 50, and a thread
    // that accepts until the socket fails.
    ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    new Thread(() -> {
      try {
        while (true) {
          silent.add(server.accept());
        }
      } catch (Exception ignore) {
      }
    }).start();
    return "http://localhost:" + server.getLocalPort();
  }

  public static HttpResponse<String> call(String user, String method, String path, String json) throws Exception {
    // The password part after the colon is empty because the host reads only the login.
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(hostUrl + path))
        .header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":").getBytes()))
        .header("Accept", "application/json, */*;q=0.5").header("Content-Type", "application/json")
        .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
    return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
  }

  @SuppressWarnings("unchecked")
  public static <T> T json(String user, String method, String path, String json) throws Exception {
    HttpResponse<String> response = call(user, method, path, json);
    // Anything but 200 becomes an AssertionError carrying the status and body, so use call when a
    // test expects an error status.
    if (response.statusCode() != 200) {
      throw new AssertionError(response.statusCode() + " " + response.body());
    }
    // Reading as Object gives maps, lists and plain values; the cast to T is unchecked, so a wrong
    // T fails later at the caller.
    return (T) new ObjectMapper().readValue(response.body(), Object.class);
  }

  public static Map<String, Object> jira() throws Exception {
    return json("admin", "GET", "/current/jira", null);
  }

  /**
   * Saves the settings and waits until the connection test is over.
   */
  public static Map<String, Object> saveJira(String url, String login, String password) throws Exception {
    // The body is built by concatenation without escaping, so url, login and password must not
    // contain quotes or backslashes.
    json("admin", "POST", "/current/jira", "{\"url\":\"" + url + "\",\"login\":\"" + login + "\",\"password\":\"" + password + "\"}");
    // The connection test runs asynchronously; this polls until connectionStatus leaves PENDING
    // and returns the settings as read last.
    return waitFor(() -> !"PENDING".equals(jira().get("connectionStatus")), HostFixture::jira);
  }

  public interface Check {
    boolean ok() throws Exception;
  }

  public interface Read<T> {
    T read() throws Exception;
  }

  public static <T> T waitFor(Check check, Read<T> then) throws Exception {
    // At most 100 checks 100 ms apart, about 10 s; then.read() runs whether or not the check
    // passed, so callers assert on the result.
    for (int i = 0; i < 100 && !check.ok(); i++) {
      Thread.sleep(100);
    }
    return then.read();
  }
}
