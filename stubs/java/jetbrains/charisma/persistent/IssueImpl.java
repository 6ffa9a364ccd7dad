/*
 * Stand-in for the host's Issue class.
 */
package jetbrains.charisma.persistent;

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

public class IssueImpl extends BasePersistentClassImpl {
  public void run() {
    DnqUtils.setPersistentClassInstance("Issue", this);
  }

  /**
   * The project's short name, a dash and the issue's number in the project.
   */
  public String getFirstId(Entity issue) {
    return issue.getLink("project").getProperty("shortName") + "-" + issue.getProperty("numberInProject");
  }
}
