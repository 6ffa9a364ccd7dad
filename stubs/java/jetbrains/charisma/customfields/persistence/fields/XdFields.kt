/*
 * Stand-ins for the host's bundles and their values.
 */
package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class XdBundle(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdBundle>()
}

class XdLocalizableField(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdLocalizableField>()
}

class XdOwnedField(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdOwnedField>()
}
