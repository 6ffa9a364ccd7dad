/*
 * Stand-in for the host's veto on unloading a hosted instance.
 */
package jetbrains.youtrack.api.hosted

interface HostedAutoUnloadRestrictor {
    fun canAutoUnload(): Boolean
}
