/*
 * Stand-in for the host's typed entity listener, called at flush.
 */
package kotlinx.dnq.listener

import jetbrains.exodus.database.IEventsMultiplexer
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityAdapter
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

/**
 * Only the before-constraints callbacks exist here; the dnq interface also has after-constraints,
 * sync and async ones.
 */
interface XdEntityListener<in XD : XdEntity> {
    fun addedSyncBeforeConstraints(added: XD) {}

    fun removedSyncBeforeConstraints(removed: XD) {}

    fun updatedSyncBeforeConstraints(old: XD, current: XD) {}
}

fun <XD : XdEntity> IEventsMultiplexer.addListener(type: XdEntityType<XD>, listener: XdEntityListener<XD>) {
    addListener(type.entityType, object : EntityAdapter<Entity>() {
        override fun addedSyncBeforeConstraints(added: Entity) = listener.addedSyncBeforeConstraints(type.wrap(added))

        override fun removedSyncBeforeConstraints(removed: Entity) = listener.removedSyncBeforeConstraints(type.wrap(removed))

        override fun updatedSyncBeforeConstraints(old: Entity, current: Entity) = listener.updatedSyncBeforeConstraints(type.wrap(old), type.wrap(current))
    })
}
