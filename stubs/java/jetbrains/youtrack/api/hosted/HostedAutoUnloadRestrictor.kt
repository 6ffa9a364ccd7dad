package jetbrains.youtrack.api.hosted

/**
 * Stand-in for the host's veto on unloading a hosted instance.
 */
interface HostedAutoUnloadRestrictor {
    fun canAutoUnload(): Boolean
}
