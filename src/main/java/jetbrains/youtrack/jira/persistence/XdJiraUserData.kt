/*
 * Typed entity that pairs a YouTrack user with a Jira id string, bound to the legacy
 * JiraUserDataImpl type.
 */
package jetbrains.youtrack.jira.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.XdLegacyEntityType
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.jira.oldImport.JiraUserDataImpl
import kotlinx.dnq.XdEntity
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

class XdJiraUserData(entity: Entity) : XdEntity(entity) {
    companion object : XdLegacyEntityType<JiraUserDataImpl, XdJiraUserData>()

    /**
     * Required link, so each record must point to exactly one user.
     */
    var user by xdLink1(XdUser)
    var jiraId by xdStringProp()
}
