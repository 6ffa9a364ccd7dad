/*
 * Stand-in for the host's typed query: lazy, filtered in memory.
 */
package kotlinx.dnq.query

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.PropertyEqual
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class XdQuery<T : XdEntity>(val entityType: XdEntityType<T>, val entities: Iterable<Entity>)

object FilteringContext {
    /**
     * Here eq just compares the two values with ==, unlike dnq, where eq inside a filter becomes a
     * query condition.
     */
    infix fun <V> V?.eq(value: V?): Boolean = this == value
}

fun <T : XdEntity> XdEntityType<T>.query(node: NodeBase) = XdQuery(this, QueryOperations.query(null, entityType, node))

fun <T : XdEntity> XdQuery<T>.filter(clause: FilteringContext.(T) -> Boolean) =
        XdQuery(entityType, Iterable { entities.asSequence().filter { FilteringContext.clause(entityType.wrap(it)) }.iterator() })

fun <T : XdEntity> XdQuery<T>.asSequence() = entities.asSequence().map { entityType.wrap(it) }

fun <T : XdEntity> XdQuery<T>.toList() = asSequence().toList()

fun <T : XdEntity> XdQuery<T>.firstOrNull() = asSequence().firstOrNull()

fun <T : XdEntity> XdQuery<T>.isEmpty() = QueryOperations.isEmpty(entities)

infix fun String.eq(value: Comparable<*>?): NodeBase = PropertyEqual(this, value)
