/*
 * Stand-in for the host's typed entity: an Xd class wraps one entity.
 */
package kotlinx.dnq

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class XdEntity(val entity: Entity) {
    override fun equals(other: Any?) = other is XdEntity && other.entity == entity

    override fun hashCode() = entity.hashCode()
}

/**
 * Stand-in for the host's entity type, the companion of an Xd class: its entity type is the class
 * name without "Xd", and its supertype that of the class's superclass.
 */
open class XdEntityType<T : XdEntity> {
    private val xdClass: Class<*> = javaClass.enclosingClass
    val entityType: String = xdClass.simpleName.removePrefix("Xd")

    init {
        val superclass = xdClass.superclass
        TransientEntityStore.addType(entityType, if (superclass == XdEntity::class.java) null else superclass.simpleName.removePrefix("Xd"))
    }

    @Suppress("UNCHECKED_CAST")
    fun wrap(entity: Entity): T = xdClass.getConstructor(Entity::class.java).newInstance(entity) as T

    fun all(): XdQuery<T> = XdQuery(this, QueryOperations.queryGetAll(entityType))
}

inline fun <reified T : XdEntity> Entity.toXd(): T = T::class.java.getConstructor(Entity::class.java).newInstance(this)

@Suppress("UNCHECKED_CAST")
class XdProperty<V : Comparable<*>> : ReadWriteProperty<XdEntity, V?> {
    override fun getValue(thisRef: XdEntity, property: KProperty<*>) = thisRef.entity.getProperty(property.name) as V?

    override fun setValue(thisRef: XdEntity, property: KProperty<*>, value: V?) = thisRef.entity.setProperty(property.name, value)
}

@Suppress("UNCHECKED_CAST")
class XdLink<T : XdEntity, V : T?>(private val type: XdEntityType<T>) : ReadWriteProperty<XdEntity, V> {
    override fun getValue(thisRef: XdEntity, property: KProperty<*>) = thisRef.entity.getLink(property.name)?.let { type.wrap(it) } as V

    override fun setValue(thisRef: XdEntity, property: KProperty<*>, value: V) = thisRef.entity.setLink(property.name, value?.entity)
}

fun xdStringProp() = XdProperty<String>()

fun xdBooleanProp() = XdProperty<Boolean>()

/**
 * onDelete is ignored here; dnq applies the given policy when the linked entity is deleted.
 */
fun <T : XdEntity> xdLink0_1(type: XdEntityType<T>, onDelete: OnDeletePolicy? = null) = XdLink<T, T?>(type)

/**
 * No required check here: dnq fails the flush when an xdLink1 is left unset.
 */
fun <T : XdEntity> xdLink1(type: XdEntityType<T>) = XdLink<T, T>(type)
