/*
 * Stand-in for the host's time tracking of imported work items.
 */
package jetbrains.charisma.timeTracking;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.exodus.query.UnaryNot;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;

public class JiraTimetrackingProvider {
  public Iterable<Entity> getWorkItemsFromJira() {
    return QueryOperations.query(null, "IssueWorkItem", new UnaryNot(new PropertyEqual("jiraId", null)));
  }
}
