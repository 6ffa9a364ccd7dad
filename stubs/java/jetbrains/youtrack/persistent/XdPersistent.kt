/*
 * Stand-in for the host's issue link type.
 */
package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

class XdIssueLinkPrototype(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdIssueLinkPrototype>()
}

/**
 * Stand-in for the host's record of a plugin in use; its parameters are its properties.
 */
class XdPluginUsage(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdPluginUsage>()

    var pluginName by xdStringProp()

    fun getParameter(name: String) = entity.getProperty(name) as String?
}

/**
 * Stand-in for the host's link from an issue to its document in another system.
 */
class XdExternalProjectDocumentReference(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdExternalProjectDocumentReference>()

    var integration by xdLink1(XdPluginUsage)
    var visibleId by xdStringProp()
}
