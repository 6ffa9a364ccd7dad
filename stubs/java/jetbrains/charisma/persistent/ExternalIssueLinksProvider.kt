/*
 * Stand-in for the host's provider of links from an issue to the system it came from.
 */
package jetbrains.charisma.persistent

import jetbrains.charisma.persistence.user.CurrentUserProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.toXd

interface ExternalIssueLinksProvider {
    val name: String

    fun accept(issue: XdIssue): Boolean

    fun getIssueUrl(issue: XdIssue): String?

    fun getIssueKey(issue: XdIssue): String?

    fun getCommentsUrl(issue: XdIssue): String?

    fun getCommentsKey(issue: XdIssue): String

    fun getHistoryUrl(issue: XdIssue): String?

    fun getHistoryKey(issue: XdIssue): String
}

/**
 * The user the thread runs as, if any.
 */
val loggedInUserOrNull: XdUser?
    get() = CurrentUserProvider.current()?.toXd()
