/*
 * Persistent class for the JiraImport entity. Its start and stop hooks forward to the jiraRestApi
 * bean's startImport and stopImport and take no state from the entity passed in.
 */
package jetbrains.youtrack.jira.oldImport;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.imports.persistent.ImportImpl;

public class JiraImportImpl extends ImportImpl {

  private static String __ENTITY_TYPE__ = "JiraImport";

  /**
   * Registers this instance for the JiraImport type, which is where the static constructor below
   * looks it up.
   */
  public void run() {
    DnqUtils.setPersistentClassInstance(__ENTITY_TYPE__, this);
  }

  protected Entity _constructor(String _entityType_) {
    return super._constructor(_entityType_);
  }

  protected void doStart(final Entity jiraImport) {
    ((JiraRestApi) ServiceLocator.getBean("jiraRestApi")).startImport();
  }

  protected void doStop(final Entity jiraImport) {
    ((JiraRestApi) ServiceLocator.getBean("jiraRestApi")).stopImport();
  }

  public static Entity constructor() {
    return ((JiraImportImpl) DnqUtils.getPersistentClassInstance(null, __ENTITY_TYPE__))._constructor(__ENTITY_TYPE__);
  }
}
