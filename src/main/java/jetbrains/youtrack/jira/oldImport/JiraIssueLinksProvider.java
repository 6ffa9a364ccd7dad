/*
 * Builds links from an issue to its Jira counterpart for issues that carry a jiraId. The issue,
 * comments and history links all come from getJIRAUri. It joins the jiraUrl of the
 * jiraIntegrationSettings bean with /browse/, the issue key, ?disableRedirect and a tab-panel
 * suffix.
 */
package jetbrains.youtrack.jira.oldImport;

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.EntityOperations;

import jetbrains.charisma.persistent.CompetitorIssueLinksProvider;
import jetbrains.charisma.persistent.IssueImpl;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internationalization.runtime.Localizer;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

public class JiraIssueLinksProvider implements CompetitorIssueLinksProvider {
  private Entity myJis;

  public String name() {
    return "JIRA";
  }

  /**
   * Accepts an issue only when its jiraId is non-empty and the settings bean holds a URL other
   * than the placeholder.
   */
  public boolean accept(Entity i) {
    return isNotEmpty(PrimitiveAssociationSemantics.get(i, ("jiraId"), String.class, null)) && ((JiraIntegrationSettingsImpl) DnqUtils.getPersistentClassInstance((Entity) ServiceLocator.getBean("jiraIntegrationSettings"), "JiraIntegrationSettings")).isConfigured((Entity) ServiceLocator.getBean("jiraIntegrationSettings"));
  }

  public String getIssueUrl(Entity i) {
    return getJIRAUri(i, "");
  }

  /**
   * Key preference: null without a jiraId, then jiraVisibleId when one is stored, otherwise the
   * issue's own first id from IssueImpl.
   */
  public String getIssueKey(Entity i) {
    if (PrimitiveAssociationSemantics.get(i, ("jiraId"), String.class, null) == null) {
      return null;
    }
    if (PrimitiveAssociationSemantics.get(i, ("jiraVisibleId"), String.class, null) != null) {
      return PrimitiveAssociationSemantics.get(i, ("jiraVisibleId"), String.class, null);
    }
    return ((IssueImpl) DnqUtils.getPersistentClassInstance(i, "Issue")).getFirstId(i);
  }

  public String getCommentsUrl(Entity i) {
    return getJIRAUri(i, "&page=com.atlassian.jira.plugin.system.issuetabpanels:comment-tabpanel");
  }

  public String getCommentsKey(Entity i) {
    return ((Localizer) ServiceLocator.getBean("localizer")).localizedMsg("JiraIssueLinksProvider.comments", new Object[]{});
  }

  public String getHistoryUrl(Entity i) {
    return getJIRAUri(i, "&page=com.atlassian.jira.plugin.system.issuetabpanels:changehistory-tabpanel");
  }

  public String getHistoryKey(Entity i) {
    return ((Localizer) ServiceLocator.getBean("localizer")).localizedMsg("JiraIssueLinksProvider.history", new Object[]{});
  }

  /**
   * Returns null when the issue has no jiraId or when the settings bean or its URL is null. The
   * myJis field is not read here.
   */
  private String getJIRAUri(Entity i, String append) {
    if (PrimitiveAssociationSemantics.get(i, ("jiraId"), String.class, null) == null) {
      return null;
    }
    Entity jis = (Entity) ServiceLocator.getBean("jiraIntegrationSettings");
    if (EntityOperations.equals(jis, null)) {
      return null;
    }
    String jiraUrl = PrimitiveAssociationSemantics.get(jis, ("jiraUrl"), String.class, null);
    if (jiraUrl == null) {
      return null;
    }
    StringBuilder builder = new StringBuilder();
    // One trailing slash is dropped so the path joins cleanly: the URLs "base/" and "base" both
    // yield "base/browse/KEY?disableRedirect" before the suffix.
    if (!jiraUrl.endsWith("/")) {
      builder.append(jiraUrl);
    } else {
      builder.append(jiraUrl.substring(0, jiraUrl.length() - 1));
    }
    builder.append("/browse/");
    builder.append(getIssueKey(i));
    builder.append("?disableRedirect");
    builder.append(append);
    return builder.toString();
  }

  public Entity getJis() {
    return myJis;
  }

  public void setJis(Entity value) {
    myJis = value;
  }

  /**
   * Both null and the empty string count as empty.
   */
  public static boolean isNotEmpty(String value) {
    return value != null && value.length() > 0;
  }
}
