/*
 * Stand-in for the host's Jira import script: for each selected project (params projectKey.K =
 * true) it makes the Project and, bulk by bulk, an Issue per Jira issue, keyed by their Jira ids.
 */
package jetbrains.youtrack.imports.jira;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.youtrack.scripts.persistence.EvalStatus;
import jetbrains.youtrack.scripts.sandbox.EvalParams;
import jetbrains.youtrack.scripts.sandbox.Script;
import jetbrains.youtrack.scripts.sandbox.ScriptContext;

public class Import implements Script {
  @SuppressWarnings("unchecked")
  public void run(EvalParams params, EvalStatus status, ScriptContext context) throws Exception {
    Map<String, String> p = params.asMap();
    String url = p.get("url").replaceAll("/+$", "");
    String login = p.get("login");
    String password = p.get("password");
    int bulk = Integer.parseInt(p.getOrDefault("issuesBulkSize", "50"));
    status.setOutput("start", System.currentTimeMillis());
    // what an earlier run left
    status.setOutput("finish", null);
    status.setOutput("lastImportedIssueId", null);
    status.setOutput("stage", "Reading projects");
    context.log("Import from " + url + " started");
    List<Map<String, Object>> jiraProjects = (List<Map<String, Object>>) context.getJson(url + "/rest/api/2/project", login, password);
    TreeSet<String> keys = new TreeSet<>();
    for (Map.Entry<String, String> e : p.entrySet()) {
      if (e.getKey().startsWith("projectKey.") && "true".equals(e.getValue())) {
        keys.add(e.getKey().substring("projectKey.".length()));
      }
    }
    for (String key : keys) {
      Map<String, Object> jiraProject = jiraProjects.stream().filter(it -> key.equals(it.get("key"))).findFirst()
          .orElseThrow(() -> new IllegalStateException("Project " + key + " not found in Jira"));
      status.setOutput("stage", "Importing project " + key);
      context.log("Importing project " + key);
      Entity project = _Txn.eval(() -> {
        Entity it = findOrCreate("Project", String.valueOf(jiraProject.get("id")));
        it.setProperty("shortName", key);
        it.setProperty("name", (String) jiraProject.get("name"));
        return it;
      });
      for (int startAt = 0; !context.isStopped(); startAt += bulk) {
        Map<String, Object> page = (Map<String, Object>) context.getJson(url + "/rest/api/2/search?jql=project=" + key + "&startAt=" + startAt + "&maxResults=" + bulk, login, password);
        List<Map<String, Object>> issues = (List<Map<String, Object>>) page.get("issues");
        _Txn.run(() -> {
          for (Map<String, Object> jiraIssue : issues) {
            Entity issue = findOrCreate("Issue", String.valueOf(jiraIssue.get("id")));
            String visibleId = (String) jiraIssue.get("key");
            issue.setProperty("jiraVisibleId", visibleId);
            issue.setProperty("numberInProject", Long.parseLong(visibleId.substring(visibleId.lastIndexOf('-') + 1)));
            issue.setProperty("summary", (String) ((Map<String, Object>) jiraIssue.get("fields")).get("summary"));
            issue.setLink("project", project);
          }
        });
        for (Map<String, Object> jiraIssue : issues) {
          context.log("Imported issue " + jiraIssue.get("key"));
          status.setOutput("lastImportedIssueId", (String) jiraIssue.get("key"));
        }
        if (issues.size() < bulk) {
          break;
        }
      }
    }
    status.setOutput("stage", "Finished");
    context.log("Import from " + url + " finished");
  }

  private static Entity findOrCreate(String type, String jiraId) {
    Entity entity = QueryOperations.getFirst(QueryOperations.query(null, type, new PropertyEqual("jiraId", jiraId)));
    if (entity == null) {
      entity = TransientEntityStore.getInstance().newEntity(type);
      entity.setProperty("jiraId", jiraId);
    }
    return entity;
  }
}
