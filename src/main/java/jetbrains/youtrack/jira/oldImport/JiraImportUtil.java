/*
 * Finds or creates the Jira settings and import entities, and tears down a Jira integration.
 * Deletion removes every JiraImport, resets the jiraRestApi bean and blanks the settings at once.
 * It then queues a background job that clears jiraId on issues, comments, attachments, work items,
 * field and link prototypes and projects, and deletes the JiraUserData linked to the settings.
 * Each clearing pass goes through clearJiraIds, which gives RefactoringUtil a callback that
 * handles one batch per call and reports how many it handled.
 */
package jetbrains.youtrack.jira.oldImport;

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.EntityOperations;

import jetbrains.charisma.persistent.UserActionJobContainer;
import jetbrains.charisma.refactoring.RefactoringUtil;
import jetbrains.charisma.timeTracking.JiraTimetrackingProvider;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.LinkEqual;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.exodus.query.UnaryNot;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.internal.collections.runtime.IVisitor;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

public class JiraImportUtil {

  /**
   * Runs in its own transaction and returns the first JiraIntegrationSettings entity, creating one
   * with the placeholder URL only when none exists.
   */
  public Entity getOrCreateJiraIntegrationSettings() {
    return _Txn.eval(new _FunctionTypes._return_P0_E0<Entity>() {
      public Entity invoke() {
        Entity result = QueryOperations.getFirst(QueryOperations.queryGetAll(("JiraIntegrationSettings")));
        if (EntityOperations.equals(result, null)) {
          return JiraIntegrationSettingsImpl.constructor();
        }
        return result;
      }
    });
  }

  /**
   * Same find-or-create pattern, for the JiraImport entity.
   */
  public Entity getOrCreateJiraImport() {
    return _Txn.eval(new _FunctionTypes._return_P0_E0<Entity>() {
      public Entity invoke() {
        Entity result = QueryOperations.getFirst(QueryOperations.queryGetAll(("JiraImport")));
        if (EntityOperations.equals(result, null)) {
          return JiraImportImpl.constructor();
        }
        return result;
      }
    });
  }

  public static void deleteJiraIntegrationSettings(final Entity settings) {
    Sequence.fromIterable(QueryOperations.queryGetAll(("JiraImport"))).visitAll(new IVisitor<Entity>() {
      public void visit(Entity it) {
        EntityOperations.remove(it);
      }
    });
    ((JiraRestApi) ServiceLocator.getBean("jiraRestApi")).resetAll();
    ((JiraIntegrationSettingsImpl) DnqUtils.getPersistentClassInstance(settings, "JiraIntegrationSettings")).clear(settings);

    // Clear Jira ids across the whole database in a background job run on behalf of the import user
    ((UserActionJobContainer) ServiceLocator.getBean("userActionJobContainer")).getOrCreateSilentTransactionalJobOnBehalfOf((Entity) ServiceLocator.getBean("importUser"), new Runnable() {
      // Runs as a silent transactional job on behalf of the importUser bean, with the settings
      // entity in the entity array handed to the job container.
      public void run() {
        // Each query selects entities of one type whose jiraId is set. The last argument is the
        // batch size passed to clearJiraIds: 100 here and for comments, 1000 for the rest.
        JiraImportUtil.clearJiraIds("issue", QueryOperations.query(null, ("Issue"), new UnaryNot(new PropertyEqual("jiraId", (Comparable) null))), 100);
        JiraImportUtil.clearJiraIds("comment", QueryOperations.query(null, ("IssueComment"), new UnaryNot(new PropertyEqual("jiraId", (Comparable) null))), 100);
        JiraImportUtil.clearJiraIds("attachment", QueryOperations.query(null, ("IssueAttachment"), new UnaryNot(new PropertyEqual("jiraId", (Comparable) null))), 1000);
        // Work items come from the time-tracking provider's own lookup rather than from a jiraId
        // query.
        JiraImportUtil.clearJiraIds("work item", ((JiraTimetrackingProvider) ServiceLocator.getBean("jiraTimeTrackingProvider")).getWorkItemsFromJira(), 1000);
        JiraImportUtil.clearJiraIds("custom field prototype", QueryOperations.query(null, ("CustomFieldPrototype"), new UnaryNot(new PropertyEqual("jiraId", (Comparable) null))), 1000);
        JiraImportUtil.clearJiraIds("issue link prototype", QueryOperations.query(null, ("IssueLinkPrototype"), new UnaryNot(new PropertyEqual("jiraId", (Comparable) null))), 1000);
        JiraImportUtil.clearJiraIds("project", QueryOperations.query(null, ("Project"), new UnaryNot(new PropertyEqual("jiraId", (Comparable) null))), 1000);
        JiraImportUtil.clearJiraIds("project", QueryOperations.query(null, ("Project"), new UnaryNot(new PropertyEqual("jiraId", (Comparable) null))), 1000);

        // The progress total is a rough count of JiraUserData linked to these settings, the same
        // filter the callback queries again on each call.
        RefactoringUtil.doUnit("Removed %d jira user datas", QueryOperations.roughSize(QueryOperations.query(null, ("JiraUserData"), new LinkEqual("integrationSettings", settings))), new _FunctionTypes._return_P1_E0<Integer, Integer>() {
          public Integer invoke(Integer count) {
            // The query is rebuilt on each call and takes up to count items from its start.
            // Because removed entities no longer match, the next call reaches the following batch.
            Iterable<Entity> datas = QueryOperations.take(QueryOperations.query(null, ("JiraUserData"), new LinkEqual("integrationSettings", settings)), count);
            int processed = 0;
            for (Entity data : Sequence.fromIterable(datas)) {
              processed++;
              EntityOperations.remove(data);
            }
            return processed;
          }
        }, "Delete jira user datas");
      }
    }, "Delete jira integration settings", new Entity[]{settings});

  }

  /**
   * Sets jiraId to null on each entity of the iterable in batches of pack. type builds the
   * progress message, for example "Processed %d issues", and the unit name.
   */
  public static void clearJiraIds(final String type, final Iterable<Entity> entities, final int pack) {
    RefactoringUtil.doUnitTransactionalNew("Processed %d " + type + "s", QueryOperations.roughSize(entities), new _FunctionTypes._return_P1_E0<Integer, Integer>() {
      public Integer invoke(Integer count) {
        // Takes up to count entities from the start of entities. The return value is the number
        // actually nulled, which can be fewer on the last batch.
        Iterable<Entity> entitiesToProcess = QueryOperations.take(entities, count);
        int processed = 0;
        for (Entity entity : Sequence.fromIterable(entitiesToProcess)) {
          processed++;
          PrimitiveAssociationSemantics.set(entity, ("jiraId"), null);
        }
        return processed;
      }
    }, "Clear " + type + " jira ids", pack);
  }

}
