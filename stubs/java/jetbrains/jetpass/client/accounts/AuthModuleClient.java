/*
 * Stand-in for the sign-in service: one in-memory registry of auth modules, by id; a module name
 * is unique, so a create with a name in use is refused with 409.
 */
package jetbrains.jetpass.client.accounts;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import jetbrains.jetpass.auth.module.jira.rest.client.json.JiraauthmoduleJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;

public class AuthModuleClient {
  private final Map<String, AuthmoduleJSON> modules = new ConcurrentHashMap<>();

  public AuthmoduleJSON get(String id) {
    return modules.get(id);
  }

  public AuthmoduleJSON getByUrl(String url) {
    for (AuthmoduleJSON module : modules.values()) {
      if (module instanceof JiraauthmoduleJSON && url.equals(((JiraauthmoduleJSON) module).getServerUrl())) {
        return module;
      }
    }
    return null;
  }

  /**
   * This stub ignores fields and returns all; the sign-in service returns only those listed.
   */
  public AuthmoduleJSON getAuthModuleByUrl(String url, String fields) {
    return getByUrl(url);
  }

  public synchronized AuthmoduleJSON createAuthModule(AuthmoduleJSON module, String fields) {
    for (AuthmoduleJSON other : modules.values()) {
      if (other.getName().equals(module.getName())) {
        throw new WebApplicationException("Auth module " + module.getName() + " exists", Response.Status.CONFLICT);
      }
    }
    module.setId(UUID.randomUUID().toString());
    modules.put(module.getId(), module);
    return module;
  }

  public void updateAuthModule(String id, AuthmoduleJSON module) {
    module.setId(id);
    modules.put(id, module);
  }
}
