/*
 * Stand-in for the host's export of users' accounts to the sign-in service.
 */
package jetbrains.youtrack.api.ring

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.client.accounts.AuthModuleClient
import jetbrains.jetpass.rest.dto.AuthmoduleJSON
import jetbrains.jetpass.rest.dto.DetailsJSON

interface HubExportUserDataFactory {
    fun getUserDetailsJson(user: Entity): List<DetailsJSON>

    fun getAuthModuleJson(client: AuthModuleClient): AuthmoduleJSON?
}
