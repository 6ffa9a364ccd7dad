package jetbrains.youtrack.jira.plugin

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.hosted.HostedAutoUnloadRestrictor
import jetbrains.youtrack.imports.persistence.XdImport
import jetbrains.youtrack.jira.persistence.XdJiraImport
import jetbrains.youtrack.jira.persistence.XdJiraIntegrationSettings

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

import org.springframework.stereotype.Service

@Service
class JiraImportHostedAutoUnloadRestrictor : HostedAutoUnloadRestrictor {

    /**
     * Resolved on every access, so each check reads the current settings bean.
     */
    private val importSettings: XdJiraIntegrationSettings
        get() = XdJiraIntegrationSettings.wrap(ServiceLocator.getBean("jiraIntegrationSettings") as Entity)

    override fun canAutoUnload(): Boolean {
        // Auto-unload is allowed only when no Jira import has continuous set to true and the
        // shared settings are not configured; either condition alone blocks unloading.
        return XdJiraImport.query(
            XdImport::continuous.getDBName().eq(true)
        ).isEmpty() && !this.importSettings.configured
    }
}
