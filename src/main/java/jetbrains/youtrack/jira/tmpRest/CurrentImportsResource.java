/*
 * Exposes REST endpoints for listing, reading, creating and updating Jira imports. Admin read
 * permission is required to read and admin update permission to write. Both POST endpoints go
 * through set, which picks the target import and rejects changes while it runs unless the request
 * stops it. It then rebuilds the import's parameters from the stored Jira connection settings plus
 * the request body, and starts or stops the import as the requested state says. Entities come back
 * wrapped in the Import view, and the class-level Transactional annotation runs each call inside a
 * store transaction.
 */
package jetbrains.youtrack.jira.tmpRest;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import jetbrains.charisma.rest.HasPermissionSecurityConstraint;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.IVisitor;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional;
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException;
import jetbrains.mps.webr.rpc.rest.runtime.Resource;
import jetbrains.mps.webr.rpc.rest.runtime.Transformer;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription;
import jetbrains.youtrack.api.statistics.StatisticsService;
import jetbrains.youtrack.core.security.Permission;
import jetbrains.youtrack.imports.persistent.ImportImpl;
import jetbrains.youtrack.imports.persistent.ImportParametersImpl;
import jetbrains.youtrack.imports.persistent.ImportStateImpl;
import jetbrains.youtrack.jira.oldImport.JiraImportImpl;

@Path("/current/imports")
@Produces(value = {"application/xml;charset=UTF-8", "application/json;charset=UTF-8"})
@Transactional
public class CurrentImportsResource implements Resource {
  @GET
  @Produces(value = {"application/json"})
  public List<Import> get() {
    HasPermissionSecurityConstraint.check(Permission.ADMIN_READ_APP, null);
    // Wraps every stored Import entity in an Import view, so no imports yields an empty list
    // rather than an error.
    return ListSequence.fromListWithValues(new ArrayList<Import>(), Sequence.fromIterable(QueryOperations.queryGetAll("Import")).<Import>select(new ISelector<Entity, Import>() {
      public Import select(Entity it) {
        return new Import(it);
      }
    }));
  }

  @GET
  @Path("/{e}")
  @Produces(value = {"application/json"})
  public Import get_E(@Transformer("entityById") @PathParam("e") Entity e) {
    HasPermissionSecurityConstraint.check(Permission.ADMIN_READ_APP, null);
    // The path entity is cast to the Import type before wrapping, after the permission check.
    return new Import(DnqUtils.cast(e, "Import"));
  }

  @POST
  @Produces(value = {"application/json"})
  public Import post(Import imp) {
    HasPermissionSecurityConstraint.check(Permission.ADMIN_UPDATE_APP, null);
    // A null entity makes set reuse the first existing import or create a new one.
    Entity i = set(imp, null);
    return new Import(i);
  }

  @POST
  @Path("/{e}")
  @Produces(value = {"application/json"})
  public Import post_E(@Transformer("entityById") @PathParam("e") Entity e, Import imp) {
    HasPermissionSecurityConstraint.check(Permission.ADMIN_UPDATE_APP, null);
    Entity i = set(imp, e);
    return new Import(i);
  }

  // Returns the import entity that was written, after the second flush.
  private Entity set(final Import jaxb, Entity entity) {
    Entity i = null;
    // use the given import, otherwise the first existing one, otherwise a new one
    if (!(EntityOperations.equals(entity, null))) {
      i = DnqUtils.cast(entity, "Import");
    } else if (!(QueryOperations.isEmpty(QueryOperations.queryGetAll("Import")))) {
      i = QueryOperations.getFirst(QueryOperations.queryGetAll("Import"));
    } else {
      i = JiraImportImpl.constructor();
    }
    {
      // A running import may only be sent STOPPED. A null or any other state throws while STARTED,
      // because notEqualsStopped(null, "STOPPED") compares null != "STOPPED", which is true.
      if (((ImportImpl) DnqUtils.getPersistentClassInstance(i, "Import")).isInState(ImportStateImpl.STARTED.get(), i) && notEqualsStopped(jaxb.getState(), "STOPPED")) {
        throw new ForbiddenException("Import is in progress. Either stop it or wait until it finishes.");
      }
    }
    // continuous is applied before the parameters, so it is written even if a later step fails.
    PrimitiveAssociationSemantics.set(i, "continuous", jaxb.getContinuous(), Boolean.class);
    final Entity importParams = AssociationSemantics.getToOne(i, "params");
    Entity jis = (Entity) ServiceLocator.getBean("jiraIntegrationSettings");
    ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(importParams, "ImportParameters")).clear(importParams);
    ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(importParams, "ImportParameters")).put("url", PrimitiveAssociationSemantics.get(jis, "jiraUrl", String.class, null), importParams);
    ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(importParams, "ImportParameters")).put("login", PrimitiveAssociationSemantics.get(jis, "jiraLogin", String.class, null), importParams);
    ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(importParams, "ImportParameters")).put("password", PrimitiveAssociationSemantics.get(jis, "jiraPassword", String.class, null), importParams);
    ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(importParams, "ImportParameters")).put("sslKeyName", (!(EntityOperations.equals(AssociationSemantics.getToOne(jis, "sslKey"), null)) ? PrimitiveAssociationSemantics.get(AssociationSemantics.getToOne(jis, "sslKey"), "name", String.class, null) : null), importParams);

    {
      JiraImportParams params = jaxb.getParams();
      ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(importParams, "ImportParameters")).put("issueId", params.getIssueId(), importParams);
      ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(importParams, "ImportParameters")).put("useAdminPermission", "" + params.getUseAdminPermission(), importParams);
      ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(importParams, "ImportParameters")).put("usersDirectory", params.getUsersDirectory(), importParams);

      // Each selected project becomes one flag entry; for example, key ABC is stored as
      // "projectKey.ABC" = "true".
      ListSequence.fromList(params.getProjects()).visitAll(new IVisitor<JiraProject>() {
        public void visit(JiraProject it) {
          ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(importParams, "ImportParameters")).put("projectKey." + it.getKey(), "true", importParams);
        }
      });
    }
    // Flushing here persists the new parameters before start or stop runs against this import.
    DnqUtils.getCurrentTransientSession().flush();
    {
      // Starting also bumps the Jira import start statistic. A state that is neither STARTED nor
      // STOPPED only updates settings.
      if (equalsStarted(jaxb.getState(), "STARTED")) {
        ((StatisticsService) ServiceLocator.getBean("statService")).incForInstance((StatisticsFeatureDescription) ServiceLocator.getBean("featureJiraImportStart"));
        ((ImportImpl) DnqUtils.getPersistentClassInstance(i, "Import")).start(i);
      }
      if (equalsStopped(jaxb.getState(), "STOPPED")) {
        ((ImportImpl) DnqUtils.getPersistentClassInstance(i, "Import")).stop(i);
      }
    }
    // This second flush persists whatever start or stop changed before the entity is returned.
    DnqUtils.getCurrentTransientSession().flush();
    return i;
  }

  // All three helpers compare with null in mind; with a null state the equality checks return
  // false, since the literal is never null.
  private static boolean notEqualsStopped(Object a, Object b) {
    return (a != null ? !a.equals(b) : a != b);
  }

  private static boolean equalsStarted(Object a, Object b) {
    return (a != null ? a.equals(b) : a == b);
  }

  private static boolean equalsStopped(Object a, Object b) {
    return (a != null ? a.equals(b) : a == b);
  }
}
