/*
 * Typed entity for a Jira import record that inherits its fields from XdImport and is bound to the
 * legacy JiraImportImpl type.
 */
package jetbrains.youtrack.jira.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.XdLegacyEntityType
import jetbrains.youtrack.imports.persistence.XdImport
import jetbrains.youtrack.jira.oldImport.JiraImportImpl

class XdJiraImport(entity: Entity) : XdImport(entity) {
    companion object : XdLegacyEntityType<JiraImportImpl, XdJiraImport>()
}
