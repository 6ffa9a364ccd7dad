/*
 * Stand-in for the host's access to the sign-in service: its lookups and its client share one
 * registry of auth modules.
 */
package jetbrains.youtrack.api.ring;

import jetbrains.jetpass.client.accounts.AuthModuleClient;

public class RingAPI {
  private final AuthModuleClient authModuleClient = new AuthModuleClient();

  public AuthModuleClient getAuthModuleDAO() {
    return authModuleClient;
  }

  public RingAPI getRingClient() {
    return this;
  }

  public AuthModuleClient getAuthModuleClient() {
    return authModuleClient;
  }
}
