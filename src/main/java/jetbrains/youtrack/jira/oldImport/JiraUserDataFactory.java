/*
 * Holds a login and Jira id and builds a JiraUserData entity from them on demand, with no user
 * linked.
 */
package jetbrains.youtrack.jira.oldImport;

import jetbrains.charisma.authentication.UserDataFactory;
import jetbrains.exodus.entitystore.Entity;

public class JiraUserDataFactory implements UserDataFactory {
  private String login;
  private String jiraId;

  public JiraUserDataFactory(String login, String jiraId) {
    this.login = login;
    this.jiraId = jiraId;
  }

  public Entity createUserData() {
    return JiraUserDataImpl.constructor(login, jiraId, null);
  }
}
