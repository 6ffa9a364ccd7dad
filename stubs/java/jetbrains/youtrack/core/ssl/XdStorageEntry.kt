/*
 * Stand-in for the host's stored SSL key entry.
 */
package jetbrains.youtrack.core.ssl

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class XdStorageEntry(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdStorageEntry>()
}
