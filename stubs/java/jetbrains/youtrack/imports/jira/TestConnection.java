/*
 * Stand-in for the host's Jira connection test script: reads the server's version and type, its
 * projects with the user's permissions on each, and whether the user administers Jira. An error
 * is written as testResult; a time-out fails the script with timedOut set.
 */
package jetbrains.youtrack.imports.jira;

import java.io.IOException;
import java.net.http.HttpTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jetbrains.youtrack.scripts.persistence.EvalStatus;
import jetbrains.youtrack.scripts.sandbox.EvalParams;
import jetbrains.youtrack.scripts.sandbox.Script;
import jetbrains.youtrack.scripts.sandbox.ScriptContext;

public class TestConnection implements Script {
  @SuppressWarnings("unchecked")
  public void run(EvalParams params, EvalStatus status, ScriptContext context) throws Exception {
    Map<String, String> p = params.asMap();
    String url = p.get("url").replaceAll("/+$", "");
    String login = p.get("login");
    String password = p.get("password");
    // taken as compatible until the server tells its version
    status.setOutput("version5plus", true);
    try {
      Map<String, Object> info = (Map<String, Object>) context.getJson(url + "/rest/api/2/serverInfo", login, password);
      String version = String.valueOf(info.get("version"));
      if (Integer.parseInt(version.split("\\.")[0]) < 5) {
        status.setOutput("version5plus", false);
        return;
      }
      status.setOutput("isCloud", "Cloud".equalsIgnoreCase((String) info.get("deploymentType")));
      status.setOutput("hasAdminPermission", hasPermission(context.getJson(url + "/rest/api/2/mypermissions", login, password), "ADMINISTER"));
      List<Map<String, Object>> projects = new ArrayList<>();
      for (Map<String, Object> project : (List<Map<String, Object>>) context.getJson(url + "/rest/api/2/project", login, password)) {
        Object mine = context.getJson(url + "/rest/api/2/mypermissions?projectKey=" + project.get("key"), login, password);
        Map<String, Boolean> permissions = new HashMap<>();
        for (String key : ((Map<String, Object>) ((Map<String, Object>) mine).get("permissions")).keySet()) {
          permissions.put(key, hasPermission(mine, key));
        }
        Map<String, Object> projectInfo = new HashMap<>();
        projectInfo.put("key", project.get("key"));
        projectInfo.put("name", project.get("name"));
        projectInfo.put("$permissions", permissions);
        projects.add(projectInfo);
      }
      status.setOutput("projects", projects);
      status.setOutput("connectionMessage", "Connected to Jira " + version);
    } catch (HttpTimeoutException e) {
      status.setOutput("timedOut", true);
      throw e;
    } catch (IOException e) {
      status.setOutput("testResult", e.getMessage() != null ? e.getMessage() : "Cannot connect to " + url + ": " + e);
    }
  }

  @SuppressWarnings("unchecked")
  private static boolean hasPermission(Object mine, String key) {
    Map<String, Object> permission = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) mine).get("permissions")).get(key);
    return permission != null && Boolean.TRUE.equals(permission.get("havePermission"));
  }
}
