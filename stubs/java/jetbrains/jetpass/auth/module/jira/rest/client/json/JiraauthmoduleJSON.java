/*
 * Stand-in for the sign-in service's Jira auth module, with its server URL.
 */
package jetbrains.jetpass.auth.module.jira.rest.client.json;

import jetbrains.jetpass.rest.dto.AuthmoduleJSON;

public class JiraauthmoduleJSON extends AuthmoduleJSON {
  private String serverUrl;

  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }
}
