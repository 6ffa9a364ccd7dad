/*
 * Supplies Hub with Jira user details and a Jira auth module for users brought in by the YouTrack
 * import plugin. getUserDetailsJson turns each imported-user record of a user into a details
 * object carrying that user's login. getAuthModuleJson reads the url parameter from the first
 * usage of the import plugin and passes it to getOrCreate. getOrCreate returns the module Hub
 * already has for that url, or asks the client to create one built by createNewAuthModuleJSON. No
 * imported records, or no url, lead to an empty list or null.
 */
package jetbrains.youtrack.jira.plugin

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiraauthmoduleJSON
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiradetailsJSON
import jetbrains.jetpass.client.accounts.AuthModuleClient
import jetbrains.jetpass.rest.dto.AuthmoduleJSON
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.youtrack.api.ring.HubExportUserDataFactory
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.persistence.XdImportedUserData
import jetbrains.youtrack.persistent.XdPluginUsage
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd
import mu.KLogging
import org.springframework.stereotype.Service
import javax.ws.rs.WebApplicationException

@Service
class JiraExportUserDataFactory : HubExportUserDataFactory {
    companion object : KLogging() {
        const val TYPE_NAME = "Atlassian Jira"
    }

    /**
     * Yields one details object per imported-user record whose user is this user, each holding the
     * same login; a user with no such records gets an empty list.
     */
    override fun getUserDetailsJson(user: Entity): List<DetailsJSON> {
        val xdUser = user.toXd<XdUser>()
        return XdImportedUserData.all().filter { it.user eq xdUser }
                .toList()
                .map {
                    JiradetailsJSON().apply {
                        login = it.user.login
                    }
                }
    }

    override fun getAuthModuleJson(client: AuthModuleClient): AuthmoduleJSON? {
        // Only the first usage of the import plugin counts; with no usage or no url parameter the
        // result is null, and no module is looked up or created.
        val plugin = XdPluginUsage.all().filter { it.pluginName eq "@jetbrains/youtrack-import-plugin" }.firstOrNull()
        val url = plugin?.getParameter("url")
        return plugin?.let{
            url?.let { getOrCreate(client, it) }
        }
    }

    private fun getOrCreate(client: AuthModuleClient, url: String): AuthmoduleJSON? {
        logger.debug("Try to find $TYPE_NAME Hub auth module for url: $url")
        val existingModule = client.getAuthModuleByUrl(url, null)
        if (existingModule != null) {
            logger.debug("Module $TYPE_NAME for url: $url found. Provider type: ${existingModule.javaClass.simpleName}")
            return existingModule
        } else {
            logger.info("Creating $TYPE_NAME Hub auth module for url: $url")
            val module = createNewAuthModuleJSON(url)
            // Only WebApplicationException is caught, logged with its HTTP status and turned into
            // null; any other exception propagates to the caller.
            val createdModule = try {
                client.createAuthModule(module, null)
            } catch (ex: WebApplicationException) {
                logger.warn("Failed to create $TYPE_NAME code: ${ex.response.status}. See more in Hub logs", ex)
                null
            }
            if (createdModule != null) {
                logger.info("Module $TYPE_NAME created with id ${createdModule.id}")
            } else {
                logger.warn("Failed to create $TYPE_NAME for url: $url")
            }
            return createdModule
        }
    }

    private fun createNewAuthModuleJSON(url: String): AuthmoduleJSON {
        return JiraauthmoduleJSON().apply {
            name = "$TYPE_NAME $url"
            serverUrl = url
            name = TYPE_NAME
        }
    }
}
