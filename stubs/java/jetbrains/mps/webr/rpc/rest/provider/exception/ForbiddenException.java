/*
 * Stand-in for the host's 403 answer, with the message as its text.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class ForbiddenException extends WebApplicationException {
  public ForbiddenException(String message) {
    super(message, Response.status(Response.Status.FORBIDDEN).entity(message).type("text/plain").build());
  }
}
