/*
 * Stand-in for the host's marker of REST resources.
 */
package jetbrains.mps.webr.rpc.rest.runtime;

public interface Resource {
}
