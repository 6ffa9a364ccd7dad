/*
 * Typed entity holding the Jira connection settings and an optional SSL key entry, bound to the
 * legacy JiraIntegrationSettingsImpl type.
 */
package jetbrains.youtrack.jira.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.XdLegacyEntityType
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.jira.oldImport.JiraIntegrationSettingsImpl
import kotlinx.dnq.XdEntity
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

open class XdJiraIntegrationSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdLegacyEntityType<JiraIntegrationSettingsImpl, XdJiraIntegrationSettings>()

    var jiraUrl by xdStringProp()
    var jiraLogin by xdStringProp()
    var jiraPassword by xdStringProp()
    var authModuleId by xdStringProp()
    /**
     * When the linked storage entry is deleted, this link is cleared rather than the delete being
     * blocked.
     */
    var sslKey by xdLink0_1(XdStorageEntry, onDelete = OnDeletePolicy.CLEAR)

    /**
     * Evaluated by the legacy type against the stored entity on every read.
     */
    val configured: Boolean
        get() = mpsType.isConfigured(entity)
}
