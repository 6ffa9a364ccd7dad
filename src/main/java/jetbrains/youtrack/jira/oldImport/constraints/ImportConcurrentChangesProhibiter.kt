/*
 * Vetoes changes to custom field, bundle, bundle value, field default and link type entities while
 * an import script runs and the acting user is not the import user. The add, remove and update
 * callbacks all call doCheck. The exception propagates out of the synchronous before-constraints
 * callback.
 */
package jetbrains.youtrack.jira.oldImport.constraints

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdCustomFieldDefaults
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdBundle
import jetbrains.charisma.customfields.persistence.fields.XdLocalizableField
import jetbrains.charisma.customfields.persistence.fields.XdOwnedField
import jetbrains.charisma.persistent.loggedInUserOrNull
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.l10n.localizer
import jetbrains.youtrack.imports.log.ImportScriptEvaluationMonitor
import jetbrains.youtrack.imports.persistence.importUser
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import kotlinx.dnq.XdEntity
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.util.isInstanceOf

class ImportConcurrentChangesProhibiter : XdEntityListener<XdEntity> {
    /**
     * Looked up from the service locator on each access rather than held, so the listener itself
     * keeps no state.
     */
    private val importScriptMonitor: ImportScriptEvaluationMonitor
        get() = ServiceLocator.getBean("importScriptMonitor") as ImportScriptEvaluationMonitor

    override fun addedSyncBeforeConstraints(added: XdEntity) {
        doCheck(added)
    }

    override fun removedSyncBeforeConstraints(removed: XdEntity) {
        doCheck(removed)
    }

    override fun updatedSyncBeforeConstraints(old: XdEntity, current: XdEntity) {
        // Both states are checked, so an update fails if either the old or the new version is a
        // guarded type.
        doCheck(old)
        doCheck(current)
    }

    // While an import script runs, only the import user may change fields, bundles and link types
    private fun doCheck(entity: XdEntity) {
        // Both conditions must hold. Outside an import nothing is blocked, and during an import
        // the import user passes.
        if (importScriptMonitor.isInProgress && loggedInUserOrNull != importUser) {
            // Only types the multiplexer was registered for reach this method, so a type matched
            // here but not registered is never checked.
            if (entity.isInstanceOf(XdBundle)
                || entity.isInstanceOf(XdLocalizableField)
                || entity.isInstanceOf(XdOwnedField)
                || entity.isInstanceOf(XdAbstractCustomFieldPrototype)
                || entity.isInstanceOf(XdIssueLinkPrototype)
                || entity.isInstanceOf(XdProjectCustomField)
                || entity.isInstanceOf(XdCustomFieldDefaults)
            ) {
                throw IllegalStateException(localizer.localizedMsg("ImportConcurrentChangesProhibiter.Cannot_modify_this_entity_during_the_import_process"))
            }
        }
    }
}
