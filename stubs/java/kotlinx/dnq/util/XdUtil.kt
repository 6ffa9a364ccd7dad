/*
 * Stand-in for the host's entity model helpers.
 */
package kotlinx.dnq.util

import jetbrains.exodus.database.TransientEntityStore
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlin.reflect.KProperty

fun XdEntity.isInstanceOf(type: XdEntityType<*>) = TransientEntityStore.isSubtype(entity.type, type.entityType)

fun KProperty<*>.getDBName() = name
