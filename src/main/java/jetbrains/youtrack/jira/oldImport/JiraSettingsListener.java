/*
 * Keeps a Hub auth module in step with the Jira URL whenever the Jira settings entity is updated,
 * working asynchronously after the change. On a URL change it looks for an existing module by the
 * stored id, then by URL, and updates it or else creates one. The resulting module id is written
 * back to the entity as authModuleId. When Ring integration is disabled it only logs an error and
 * changes nothing.
 */
package jetbrains.youtrack.jira.oldImport;

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityAdapter;
import jetbrains.jetpass.api.authority.module.AuthModule;
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiraauthmoduleJSON;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.youtrack.api.ring.RingAPI;
import jetbrains.youtrack.api.ring.RingConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JiraSettingsListener extends EntityAdapter<Entity> {
  protected static Log log = LogFactory.getLog(JiraSettingsListener.class);

  public JiraSettingsListener() {
  }

  @Override
  public void updatedAsync(Entity old, Entity current) {
    // Acts only when the new URL is non-empty and differs, ignoring case, from the previous one.
    if (isNotEmpty(PrimitiveAssociationSemantics.get(current, "jiraUrl", String.class, null)) && !(PrimitiveAssociationSemantics.get(current, "jiraUrl", String.class, null).equalsIgnoreCase(PrimitiveAssociationSemantics.get(old, "jiraUrl", String.class, null)))) {
      // Without Ring integration there is no auth module service to call, so authModuleId is left
      // as it was.
      if (!(((RingConfig) ServiceLocator.getBean("ringConfig")).isEnabled())) {
        if (log.isErrorEnabled()) {
          log.error("Could not get or create a Jira Hub Auth module - Ring integration is not active");
        }
        return;
      }
      PrimitiveAssociationSemantics.set(current, "authModuleId", getOrCreateHubAuthModule(current), String.class);
    }
  }

  /**
   * The stored id is tried first, so after a URL change the module the entity already points to is
   * updated rather than a second one created.
   */
  private String getOrCreateHubAuthModule(Entity jis) {
    AuthModule existingModule = null;
    if (isNotEmpty(PrimitiveAssociationSemantics.get(jis, "authModuleId", String.class, null))) {
      existingModule = (AuthModule) ((RingAPI) ServiceLocator.getBean("ringApi")).getAuthModuleDAO().get(PrimitiveAssociationSemantics.get(jis, "authModuleId", String.class, null));
    }

    String jiraUrl = PrimitiveAssociationSemantics.get(jis, "jiraUrl", String.class, null);
    if (existingModule == null) {
      existingModule = ((RingAPI) ServiceLocator.getBean("ringApi")).getAuthModuleDAO().getByUrl(jiraUrl);
    }
    // The same body serves create and update: name "Atlassian Jira " plus the URL, and the URL as
    // server URL.
    JiraauthmoduleJSON module = new JiraauthmoduleJSON();
    module.setName("Atlassian Jira " + jiraUrl);
    module.setServerUrl(jiraUrl);
    if (existingModule == null) {
      // The id of the new module becomes the entity's authModuleId.
      return ((RingAPI) ServiceLocator.getBean("ringApi")).getRingClient().getAuthModuleClient().createAuthModule(module, null).getId();
    } else {
      ((RingAPI) ServiceLocator.getBean("ringApi")).getRingClient().getAuthModuleClient().updateAuthModule(existingModule.getId(), module);
      return existingModule.getId();
    }
  }

  /**
   * True only for a non-null string of length above zero.
   */
  public static boolean isNotEmpty(String str) {
    if (str != null) {
      if (str.length() > 0) {
        return true;
      }
    }
    return false;
  }

}
