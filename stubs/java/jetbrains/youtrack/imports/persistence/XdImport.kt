/*
 * Stand-in for the host's import record.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.LinkEqual
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdExternalProjectDocumentReference
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink1

open class XdImport(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdImport>()

    var continuous by xdBooleanProp()
}

/**
 * Stand-in for the host's record of a user made by an import.
 */
class XdImportedUserData(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdImportedUserData>()

    var user by xdLink1(XdUser)
}

/**
 * The user imports run as: the host's importUser bean.
 */
val importUser: XdUser
    get() = (ServiceLocator.getBean("importUser") as Entity).toXd()

fun XdIssue.getExternalReferences() = XdExternalProjectDocumentReference.query(LinkEqual("issue", entity))
