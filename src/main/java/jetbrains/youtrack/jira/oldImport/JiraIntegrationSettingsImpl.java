package jetbrains.youtrack.jira.oldImport;

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

public class JiraIntegrationSettingsImpl extends BasePersistentClassImpl {

  private static String __ENTITY_TYPE__ = "JiraIntegrationSettings";

  private static String EMPTY_JIRA_URL = "http://";

  public JiraIntegrationSettingsImpl() {
    super();
  }

  public void run() {
    DnqUtils.setPersistentClassInstance(__ENTITY_TYPE__, this);
  }

  /**
   * A newly constructed entity starts with the placeholder URL, so isConfigured reports false
   * until a real URL is stored.
   */
  protected Entity _constructor(String _entityType_) {
    Entity entity = super._constructor(_entityType_);
    PrimitiveAssociationSemantics.set(entity, ("jiraUrl"), EMPTY_JIRA_URL, String.class);
    return entity;
  }

  public void destructor(final Entity settings) {
    super.destructor(settings);
  }

  /**
   * Resets the URL to the placeholder and nulls the login, the password and the sslKey link; the
   * entity itself remains.
   */
  public void clear(Entity settings) {
    PrimitiveAssociationSemantics.set(settings, ("jiraUrl"), EMPTY_JIRA_URL, String.class);
    PrimitiveAssociationSemantics.set(settings, ("jiraLogin"), null, String.class);
    PrimitiveAssociationSemantics.set(settings, ("jiraPassword"), null, String.class);
    DirectedAssociationSemantics.setToOne(settings, "sslKey", null);
  }

  public boolean isConfigured(Entity settings) {
    return PrimitiveAssociationSemantics.get(settings, ("jiraUrl"), String.class, null) != null && !PrimitiveAssociationSemantics.get(settings, ("jiraUrl"), String.class, null).equals(EMPTY_JIRA_URL);
  }

  static Entity constructor() {
    return ((JiraIntegrationSettingsImpl) DnqUtils.getPersistentClassInstance(null, __ENTITY_TYPE__))._constructor(__ENTITY_TYPE__);
  }
}
