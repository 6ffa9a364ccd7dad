/*
 * Stand-in for the host's user.
 */
package jetbrains.youtrack.core.persistent.user

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.xdStringProp

class XdUser(entity: Entity) : XdEntity(entity) {
    companion object : XdEntityType<XdUser>()

    /**
     * This stub declares only login, unlike the host's user, which has more properties.
     */
    var login by xdStringProp()
}
