package jetbrains.mps.webr.rpc.rest.runtime;

/**
 * Stand-in for the host's marker of REST resources.
 */
public interface Resource {
}
