/*
 * Persistent class for "JiraUserData" entities, which add a link to Jira integration settings and
 * a Jira id to base user data. The static constructors fetch the instance registered by run and
 * delegate to the _constructor overloads. The Jira id overload links the first
 * JiraIntegrationSettings entity found, then sets jiraId. findByJiraId and reassign look entities
 * up by property and by link.
 */
package jetbrains.youtrack.jira.oldImport;

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;

import jetbrains.charisma.authentication.BaseUserDataImpl;
import jetbrains.charisma.authentication.UserDataFactory;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.LinkEqual;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

public class JiraUserDataImpl extends BaseUserDataImpl {
  private static String __ENTITY_TYPE__ = "JiraUserData";

  /**
   * Registers this instance under the entity type; the static constructors fetch it from there, so
   * this must run before them.
   */
  public void run() {
    DnqUtils.setPersistentClassInstance(__ENTITY_TYPE__, this);
  }


  protected Entity _constructor(String login, Entity user, Entity integrationSettings, String _entityType_) {
    Entity entity = super._constructor(login, user, _entityType_);
    DirectedAssociationSemantics.setToOne(entity, "integrationSettings", integrationSettings);
    return entity;
  }


  protected Entity _constructor(String login, String jiraId, Entity user, String _entityType_) {
    Entity entity = _constructor(login, user, QueryOperations.getFirst(QueryOperations.queryGetAll("JiraIntegrationSettings")), _entityType_);
    PrimitiveAssociationSemantics.set(entity, "jiraId", jiraId, String.class);

    return entity;
  }

  /**
   * Links fromUserData to the user only when no JiraUserData is linked to that user yet; otherwise
   * nothing changes.
   */
  public void reassign(Entity to, Entity fromUserData) {
    Iterable link = QueryOperations.query(null, "JiraUserData", new LinkEqual("user", to));
    if (QueryOperations.isEmpty(link)) {
      DirectedAssociationSemantics.setToOne(fromUserData, "user", to);
    }
  }

  public static Entity constructor(String login, Entity user, Entity integrationSettings) {
    return ((JiraUserDataImpl) (DnqUtils.getPersistentClassInstance(null, __ENTITY_TYPE__)))._constructor(login, user, integrationSettings, __ENTITY_TYPE__);
  }

  public static Entity constructor(String login, String jiraId, Entity user) {
    return ((JiraUserDataImpl) (DnqUtils.getPersistentClassInstance(null, __ENTITY_TYPE__)))._constructor(login, jiraId, user, __ENTITY_TYPE__);
  }

  /**
   * Returns the first entity whose jiraId equals the argument.
   */
  public static Entity findByJiraId(String jiraId) {
    return QueryOperations.getFirst(QueryOperations.query(null, "JiraUserData", new PropertyEqual("jiraId", jiraId)));
  }

  public static UserDataFactory createFactory(String login, String jiraId) {
    return new JiraUserDataFactory(login, jiraId);
  }
}
