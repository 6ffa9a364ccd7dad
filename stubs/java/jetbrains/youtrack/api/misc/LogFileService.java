/*
 * Stand-in for the host's log files: the import log is the file the setting host.importLog
 * names, none when it is unset.
 */
package jetbrains.youtrack.api.misc;

import java.io.File;

public class LogFileService {
  public File getLogFile(LogFile kind) {
    String path = System.getProperty("host.importLog");
    return path == null || path.isEmpty() ? null : new File(path);
  }
}
