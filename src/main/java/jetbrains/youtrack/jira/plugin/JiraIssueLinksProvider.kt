/*
 * Builds links from a YouTrack issue to the Jira issue it was imported from, using the first
 * external reference created by the import plugin. That reference gives the issue key, and its
 * integration's url parameter gives the base of the browse link. Comments and history links reuse
 * that link with a Jira tab-panel parameter appended, and their labels come from localized
 * messages in the server locale.
 */
package jetbrains.youtrack.jira.plugin

import jetbrains.charisma.persistent.ExternalIssueLinksProvider
import jetbrains.youtrack.api.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.imports.persistence.getExternalReferences
import jetbrains.youtrack.persistent.XdExternalProjectDocumentReference
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

@Service
class JiraIssueLinksProvider : ExternalIssueLinksProvider {
    override val name: String = "JIRA"

    /**
     * Issues without a reference from the import plugin are rejected, and for them every URL
     * method and getIssueKey return null.
     */
    override fun accept(issue: XdIssue): Boolean {
        return relevantExternalRef(issue) != null
    }

    private fun relevantExternalRef(issue: XdIssue): XdExternalProjectDocumentReference? {
        return issue.getExternalReferences().asSequence().firstOrNull {
            it.integration.pluginName == "@jetbrains/youtrack-import-plugin"
        }
    }

    override fun getIssueUrl(issue: XdIssue): String? {
        return getIssueUrl(issue, "")
    }

    /**
     * A trailing slash is stripped from the url parameter, so a base ending in / with key ABC-1
     * gives base/browse/ABC-1?disableRedirect; a non-empty suffix starts with & and so adds a
     * second query parameter.
     */
    private fun getIssueUrl(issue: XdIssue, suffix: String): String? =
            relevantExternalRef(issue)?.let { external ->
                external.integration.let { integration ->
                    val jiraUrl = integration.getParameter("url")?.removeSuffix("/")
                    "$jiraUrl/browse/${getIssueKey(issue)}?disableRedirect$suffix"
                }
            }

    override fun getIssueKey(issue: XdIssue): String? =
            relevantExternalRef(issue)?.visibleId

    override fun getCommentsUrl(issue: XdIssue): String? {
        return getIssueUrl(issue, "&page=com.atlassian.jira.plugin.system.issuetabpanels:comment-tabpanel")
    }

    override fun getCommentsKey(issue: XdIssue): String {
        return localizer.localizedMsgInServerLocale("JiraIssueLinksProvider.comments")
    }

    override fun getHistoryUrl(issue: XdIssue): String? {
        return getIssueUrl(issue, "&page=com.atlassian.jira.plugin.system.issuetabpanels:changehistory-tabpanel")
    }

    override fun getHistoryKey(issue: XdIssue): String {
        return localizer.localizedMsgInServerLocale("JiraIssueLinksProvider.history")
    }

}
