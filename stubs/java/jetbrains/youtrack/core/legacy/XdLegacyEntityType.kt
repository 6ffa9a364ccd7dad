/*
 * Stand-in for the host's entity type backed by a registered persistent class.
 */
package jetbrains.youtrack.core.legacy

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

open class XdLegacyEntityType<out MPS : BasePersistentClassImpl, XD : XdEntity> : XdEntityType<XD>() {
    @Suppress("UNCHECKED_CAST")
    val mpsType: MPS
        get() = DnqUtils.getPersistentClassInstance(null, entityType) as MPS
}
