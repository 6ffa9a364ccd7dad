/*
 * Stand-in for the host's issue.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

/**
 * This stub declares no issue properties, unlike the host's issue.
 */
class XdIssue(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdIssue>()
}
