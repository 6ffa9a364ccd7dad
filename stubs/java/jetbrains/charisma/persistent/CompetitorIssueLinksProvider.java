/*
 * Stand-in for the host's provider of links from an issue to the tracker it was imported from.
 */
package jetbrains.charisma.persistent;

import jetbrains.exodus.entitystore.Entity;

public interface CompetitorIssueLinksProvider {
  String name();

  boolean accept(Entity issue);

  String getIssueUrl(Entity issue);

  String getIssueKey(Entity issue);

  String getCommentsUrl(Entity issue);

  String getCommentsKey(Entity issue);

  String getHistoryUrl(Entity issue);

  String getHistoryKey(Entity issue);
}
