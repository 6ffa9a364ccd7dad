/*
 * Stand-in for a Jira server, for trying the import: serves the part of Jira's REST API that the
 * host's import scripts read, from a data file (setting jira.data, default stubs/jira-data.json),
 * on a loopback port (setting jira.port, default 8090); 401 unless the Basic auth login and
 * password are the data file's.
 */
package jira.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiraServer {
  private static final ObjectMapper JSON = new ObjectMapper();
  private final Map<String, Object> data;

  private JiraServer(Map<String, Object> data) {
    this.data = data;
  }

  @SuppressWarnings("unchecked")
  public static HttpServer start(int port, File dataFile) throws IOException {
    JiraServer jira = new JiraServer(JSON.readValue(dataFile, Map.class));
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/rest/api/2/", jira::handle);
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.getInteger("jira.port", 8090), new File(System.getProperty("jira.data", "stubs/jira-data.json")));
    System.out.println("Jira stand-in at http://localhost:" + server.getAddress().getPort());
  }

  private void handle(HttpExchange exchange) throws IOException {
    String credentials = data.get("login") + ":" + data.get("password");
    String expected = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    Object body;
    int code = 200;
    if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      code = 401;
      body = Map.of("errorMessages", List.of("Unauthorized"));
    } else {
      body = answer(exchange.getRequestURI().getPath().substring("/rest/api/2/".length()), query(exchange.getRequestURI().getRawQuery()));
      if (body == null) {
        code = 404;
        body = Map.of("errorMessages", List.of("Not found"));
      }
    }
    byte[] bytes = JSON.writeValueAsBytes(body);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  @SuppressWarnings("unchecked")
  private Object answer(String resource, Map<String, String> query) {
    List<Map<String, Object>> projects = (List<Map<String, Object>>) data.get("projects");
    Map<String, Object> project = null;
    // Only a jql of the form project=KEY is understood here, by stripping text rather than parsing
    // it, unlike Jira, which parses full JQL.
    String key = query.containsKey("jql") ? query.get("jql").replace("project=", "") : query.get("projectKey");
    for (Map<String, Object> p : projects) {
      if (p.get("key").equals(key)) {
        project = p;
      }
    }
    switch (resource) {
      case "serverInfo":
        return Map.of("version", data.get("version"), "deploymentType", data.get("deploymentType"));
      case "project":
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : projects) {
          list.add(Map.of("id", p.get("id"), "key", p.get("key"), "name", p.get("name")));
        }
        return list;
      case "mypermissions":
        if (key != null && project == null) {
          return null;
        }
        Map<String, Object> permissions = new HashMap<>();
        ((Map<String, Boolean>) (project == null ? data : project).get("permissions")).forEach((k, v) -> permissions.put(k, Map.of("key", k, "havePermission", v)));
        return Map.of("permissions", permissions);
      case "search":
        if (project == null) {
          // An unknown project gives 404 here; Jira rejects such a jql with 400.
          return null;
        }
        List<Map<String, Object>> all = (List<Map<String, Object>>) project.get("issues");
        int startAt = Integer.parseInt(query.getOrDefault("startAt", "0"));
        int end = Math.min(all.size(), startAt + Integer.parseInt(query.getOrDefault("maxResults", "50")));
        List<Map<String, Object>> issues = new ArrayList<>();
        for (Map<String, Object> issue : all.subList(Math.min(startAt, end), end)) {
          // Each issue carries only id, key and summary; Jira returns all navigable fields by
          // default and honours the fields parameter.
          issues.add(Map.of("id", issue.get("id"), "key", issue.get("key"), "fields", Map.of("summary", issue.get("summary"))));
        }
        // Jira's search answer also carries maxResults; this stub sends only startAt, total and
        // issues.
        return Map.of("startAt", startAt, "total", all.size(), "issues", issues);
      default:
        return null;
    }
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> query = new HashMap<>();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      String[] kv = pair.split("=", 2);
      query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
    }
    return query;
  }
}
