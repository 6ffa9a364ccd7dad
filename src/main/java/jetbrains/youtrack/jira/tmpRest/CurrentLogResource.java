/*
 * Streams the import log file as a plain-text download named with the current time. It refuses on
 * the hosted edition or without admin read permission. The class is not Transactional, so the
 * method opens its own store session just for the permission check and the user's time zone. It
 * closes that session before reading the file.
 */
package jetbrains.youtrack.jira.tmpRest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import jetbrains.charisma.main.ConfigurationUtil;
import jetbrains.charisma.persistence.user.CurrentUserProvider;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.mps.baseLanguage.dates.runtime.DateTimeOperations;
import jetbrains.mps.baseLanguage.dates.runtime.InlineDateFormatter;
import jetbrains.mps.webr.rpc.rest.runtime.Resource;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.api.misc.LogFile;
import jetbrains.youtrack.api.misc.LogFileService;
import jetbrains.youtrack.core.persistent.UserImpl;
import jetbrains.youtrack.core.security.Permission;

import org.apache.commons.io.IOUtils;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

@Path("/current/log")
@Produces(value = {"application/xml;charset=UTF-8", "application/json;charset=UTF-8"})
public class CurrentLogResource implements Resource {
  @GET
  @Path("/import")
  @Produces(value = {"text/plain"})
  public Response get_Import() {
    // The hosted check comes before any session is opened, so this early return needs no cleanup.
    if (ConfigurationUtil.isYoutrackHosted()) {
      return Response.status(Response.Status.FORBIDDEN).entity("Can not download this log on YouTrack InCloud").build();
    }
    // the session is committed or aborted here only if this method opened it
    final boolean startedSession = DnqUtils.getCurrentTransientSession() == null;
    // If a session already exists, this joins it, and the finally block leaves it to its owner.
    TransientStoreSession session = DnqUtils.beginTransientSession();
    // failed flips to false only after the filename is built. The early permission return
    // therefore leaves it true, so a session opened here is aborted, not committed.
    boolean failed = true;
    String filename;
    try {
      if (!(((UserImpl) DnqUtils.getPersistentClassInstance(((CurrentUserProvider) ServiceLocator.getBean("currentUser")).get(), "User")).hasPermission(Permission.ADMIN_READ_APP, ((CurrentUserProvider) ServiceLocator.getBean("currentUser")).get()))) {
        return Response.status(Response.Status.FORBIDDEN).entity("No " + Permission.ADMIN_READ_APP.getVisibleName() + " permission").build();
      }
      // The time is converted to the current user's time zone and printed as yyyy-MM-dd_HH:mm:ss.
      final String time = DateTimeOperations.print(DateTimeOperations.convert(System.currentTimeMillis(), ((CurrentUserProvider) ServiceLocator.getBean("currentUser")).getGeneralProfile().getTimeZone()), new InlineDateFormatter() {
        public DateTimeFormatter createFormatter() {
          DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();
          builder.appendPattern("yyyy");
          builder.appendLiteral("-");
          builder.appendPattern("MM");
          builder.appendLiteral("-");
          builder.appendPattern("dd");
          builder.appendLiteral("_");
          builder.appendPattern("HH");
          builder.appendLiteral(":");
          builder.appendPattern("mm");
          builder.appendLiteral(":");
          builder.appendPattern("ss");
          return builder.toFormatter();
        }
      }.createFormatter(), null);
      filename = "import_" + time + ".log";
      failed = false;
    } finally {
      if (startedSession && session.isOpened()) {
        if (failed) {
          session.abort();
        } else {
          session.commit();
        }
      }
    }
    // The log file is resolved after the session is closed, because this lookup does not use the
    // store.
    final File log = ((LogFileService) ServiceLocator.getBean("logFileService")).getLogFile(LogFile.IMPORT);
    // A null file means logging has no import log configured, which is reported as a server error
    // rather than not found.
    if (log == null) {
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("Incorrect settings of log4j").build();
    }
    return Response.ok(new StreamingOutput() {
      public void write(OutputStream output) throws IOException, WebApplicationException {
        // The file is opened only when the response body is written, so a file removed after the
        // null check becomes a NotFoundException instead of a stream failure.
        try (FileInputStream input = new FileInputStream(log)) {
          IOUtils.copyLarge(input, output);
        } catch (FileNotFoundException ignore) {
          throw new NotFoundException("Not found");
        }
      }
    }).header("Content-Disposition", "attachment; filename=\"" + filename + "\"").build();
  }
}
