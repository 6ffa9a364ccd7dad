/*
 * Once the service locator has finished initialising, registers one
 * ImportConcurrentChangesProhibiter with the entity events multiplexer for each guarded entity
 * type. Spring creates this component and injects the multiplexer before onAfterInit wires up the
 * listener.
 */
package jetbrains.youtrack.jira.oldImport.constraints

import jetbrains.charisma.customfields.persistence.XdCustomFieldDefaults
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdBundle
import jetbrains.charisma.customfields.persistence.fields.XdLocalizableField
import jetbrains.charisma.customfields.persistence.fields.XdOwnedField
import jetbrains.exodus.database.IEventsMultiplexer
import jetbrains.springframework.configuration.runtime.ServiceLocatorListener
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import kotlinx.dnq.listener.addListener
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class JiraImportListenersServiceLocatorListener : ServiceLocatorListener {
    @Autowired
    lateinit var eventsMultiplexer: IEventsMultiplexer

    /**
     * An empty list means this listener names no other services it depends on.
     */
    override fun getDependeeNames() = emptyList<String>()

    override fun onAfterInit() {
        // One instance is shared by all seven registrations. This works because the listener holds
        // no state of its own.
        val prohibiter = ImportConcurrentChangesProhibiter()
        eventsMultiplexer.addListener(XdCustomFieldPrototype, prohibiter)
        eventsMultiplexer.addListener(XdIssueLinkPrototype, prohibiter)
        eventsMultiplexer.addListener(XdProjectCustomField, prohibiter)
        eventsMultiplexer.addListener(XdCustomFieldDefaults, prohibiter)
        eventsMultiplexer.addListener(XdBundle, prohibiter)
        // Bundle values are guarded as well as their bundles; a new guarded type must be
        // registered here as well as listed in the check.
        eventsMultiplexer.addListener(XdLocalizableField, prohibiter)
        // The listener only receives events for types added here, and its own check then decides
        // which of them to reject.
        eventsMultiplexer.addListener(XdOwnedField, prohibiter)
    }

}
