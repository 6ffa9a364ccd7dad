/*
 * Stand-in for the sign-in service's Jira account details: the login.
 */
package jetbrains.jetpass.auth.module.jira.rest.client.json;

import jetbrains.jetpass.rest.dto.DetailsJSON;

public class JiradetailsJSON extends DetailsJSON {
  private String login;

  public String getLogin() {
    return login;
  }

  public void setLogin(String login) {
    this.login = login;
  }
}
