/*
 * Stand-ins for the host's custom field types.
 */
package jetbrains.charisma.customfields.persistence

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

open class XdAbstractCustomFieldPrototype(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdAbstractCustomFieldPrototype>()
}

class XdCustomFieldPrototype(entity: Entity) : XdAbstractCustomFieldPrototype(entity) {
    companion object : XdEntityType<XdCustomFieldPrototype>()
}

class XdProjectCustomField(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdProjectCustomField>()
}

/**
 * The defaults a prototype gives the project fields made from it.
 */
class XdCustomFieldDefaults(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdCustomFieldDefaults>()
}
