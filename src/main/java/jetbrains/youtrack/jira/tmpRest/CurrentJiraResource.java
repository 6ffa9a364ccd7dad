/*
 * Reads and updates the shared Jira integration settings entity through REST. It also cancels,
 * tests and stops the Jira connection through the jiraRestApi bean. Every response is a Jira view
 * built from the settings entity and that bean.
 */
package jetbrains.youtrack.jira.tmpRest;

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import jetbrains.charisma.rest.HasPermissionSecurityConstraint;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.PersistentEntityId;
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional;
import jetbrains.mps.webr.rpc.rest.runtime.Resource;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription;
import jetbrains.youtrack.api.statistics.StatisticsService;
import jetbrains.youtrack.core.security.Permission;
import jetbrains.youtrack.jira.oldImport.ConnectionStatus;
import jetbrains.youtrack.jira.oldImport.JiraImportUtil;
import jetbrains.youtrack.jira.oldImport.JiraRestApi;

@Path("/current/jira")
@Produces(value = {"application/xml;charset=UTF-8", "application/json;charset=UTF-8"})
@Transactional
public class CurrentJiraResource implements Resource {
  @GET
  public Jira get() {
    HasPermissionSecurityConstraint.check(Permission.ADMIN_READ_APP, null);
    Entity jis = (Entity) ServiceLocator.getBean("jiraIntegrationSettings");
    return new Jira(jis, (JiraRestApi) ServiceLocator.getBean("jiraRestApi"));
  }

  @POST
  public Jira post(Jira jira) {
    HasPermissionSecurityConstraint.check(Permission.ADMIN_UPDATE_APP, null);
    // For CANCELLED, only the connection is cancelled, and the request object is echoed back
    // unchanged without touching the settings.
    if (jira.getConnectionStatus() == ConnectionStatus.CANCELLED) {
      ((JiraRestApi) ServiceLocator.getBean("jiraRestApi")).cancelConnection();
      return jira;
    } else {
      Entity jis = (Entity) ServiceLocator.getBean("jiraIntegrationSettings");
      if (jira.getConnectionStatus() == ConnectionStatus.CLEARING) {
        // CLEARING deletes the stored settings and returns a view of the resulting state, skipping
        // the field updates below.
        JiraImportUtil.deleteJiraIntegrationSettings(jis);
        return new Jira(jis, (JiraRestApi) ServiceLocator.getBean("jiraRestApi"));
      }
      PrimitiveAssociationSemantics.set(jis, "jiraUrl", jira.getUrl(), String.class);
      PrimitiveAssociationSemantics.set(jis, "jiraLogin", jira.getLogin(), String.class);
      // an empty password keeps the stored one
      if (isNotEmpty(jira.getPassword())) {
        PrimitiveAssociationSemantics.set(jis, "jiraPassword", jira.getPassword(), String.class);
      }
      // The SSL key is looked up by its id in the current thread session and cast to StorageEntry;
      // a null key unlinks it.
      DirectedAssociationSemantics.setToOne(jis, "sslKey", (jira.getSslKey() == null ? null : DnqUtils.cast(((TransientEntityStore) ServiceLocator.getBean("transientEntityStore")).getThreadSession().getEntity(PersistentEntityId.toEntityId(jira.getSslKey().getId())), "StorageEntry")));
      ((StatisticsService) ServiceLocator.getBean("statService")).incForInstance((StatisticsFeatureDescription) ServiceLocator.getBean("featureJiraImportSettingsUpdate"));
      // Flushing before cancel and test lets the new connection test see the just-saved values.
      DnqUtils.getCurrentTransientSession().flush();
      ((JiraRestApi) ServiceLocator.getBean("jiraRestApi")).cancelConnection();
      ((JiraRestApi) ServiceLocator.getBean("jiraRestApi")).testConnection();
      return new Jira(jis, (JiraRestApi) ServiceLocator.getBean("jiraRestApi"));
    }
  }

  @POST
  @Path("/stopImport")
  public Jira post_StopImport(Jira jira) {
    HasPermissionSecurityConstraint.check(Permission.ADMIN_UPDATE_APP, null);
    ((JiraRestApi) ServiceLocator.getBean("jiraRestApi")).stopImport();
    return new Jira((Entity) ServiceLocator.getBean("jiraIntegrationSettings"), (JiraRestApi) ServiceLocator.getBean("jiraRestApi"));
  }

  // Null and "" both count as empty, so either keeps the stored password in post.
  public static boolean isNotEmpty(String str) {
    return str != null && str.length() > 0;
  }
}
