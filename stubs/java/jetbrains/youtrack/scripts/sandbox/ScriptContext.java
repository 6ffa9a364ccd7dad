/*
 * Stand-in for what the host gives a running script: JSON over HTTP with Basic auth and a time-out
 * (setting host.httpTimeout, in seconds), the import log, and a stop that ends the script's
 * status and cancels its request.
 */
package jetbrains.youtrack.scripts.sandbox;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.youtrack.api.misc.LogFile;
import jetbrains.youtrack.api.misc.LogFileService;
import jetbrains.youtrack.scripts.persistence.EvalStatus;

import org.apache.commons.io.FileUtils;

public class ScriptContext {
  private static final ObjectMapper JSON = new ObjectMapper();
  private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
  private final EvalStatus status;
  private volatile boolean stopped;
  private volatile CompletableFuture<HttpResponse<String>> request;

  public ScriptContext(EvalStatus status) {
    this.status = status;
  }

  public boolean isStopped() {
    return stopped;
  }

  public void stop() {
    stopped = true;
    status.fail("Stopped");
    CompletableFuture<HttpResponse<String>> pending = request;
    if (pending != null) {
      pending.cancel(true);
    }
  }

  /**
   * The parsed JSON body of a GET; IOException for an answer other than 200.
   */
  public Object getJson(String url, String login, String password) throws Exception {
    String auth = Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
    HttpRequest get = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(Long.getLong("host.httpTimeout", 20)))
        .header("Authorization", "Basic " + auth).header("Accept", "application/json").GET().build();
    request = CLIENT.sendAsync(get, HttpResponse.BodyHandlers.ofString());
    if (stopped) {
      request.cancel(true);
    }
    HttpResponse<String> response;
    try {
      response = request.get();
    } catch (ExecutionException e) {
      throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
    }
    if (response.statusCode() == 401) {
      throw new IOException("Wrong login or password for " + url);
    }
    if (response.statusCode() != 200) {
      throw new IOException("Jira answered " + response.statusCode() + " to " + url);
    }
    return JSON.readValue(response.body(), Object.class);
  }

  /**
   * Appends a line to the import log, when one is set.
   */
  public void log(String line) throws IOException {
    File file = ((LogFileService) ServiceLocator.getBean("logFileService")).getLogFile(LogFile.IMPORT);
    if (file != null) {
      FileUtils.writeStringToFile(file, new Date() + " " + line + "\n", StandardCharsets.UTF_8, true);
    }
  }
}
