/*
 * Carries an import progress report for XML output: start and end values, a progress message, and
 * whether secured issues were found. The constructor passes all four arguments to each eval
 * method, and each method returns its own matching argument unchanged.
 */
package jetbrains.youtrack.jira.tmpRest;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Status")
@XmlRootElement(name = "status")
public class Status {
  @XmlAttribute(name = "start")
  private Long start;
  @XmlAttribute(name = "end")
  private Long end;
  @XmlAttribute(name = "progressMessage")
  private String progressMessage;
  @XmlAttribute(name = "hasSecuredIssues")
  private boolean hasSecuredIssues;

  @SuppressWarnings("UnusedDeclaration")
  public Status() {
    // no-arg constructor for JAXB
  }

  public Status(Long start, Long end, String progressMessage, boolean hasSecuredIssues) {
    // The arguments are copied as given, with no check that start comes before end or that either
    // is set.
    this.start = evalStart(start, end, progressMessage, hasSecuredIssues);
    this.end = evalEnd(start, end, progressMessage, hasSecuredIssues);
    this.progressMessage = evalProgressMessage(start, end, progressMessage, hasSecuredIssues);
    this.hasSecuredIssues = evalHasSecuredIssues(start, end, progressMessage, hasSecuredIssues);
  }

  public Long getStart() {
    return start;
  }

  public Long getEnd() {
    return end;
  }

  public String getProgressMessage() {
    return progressMessage;
  }

  public boolean getHasSecuredIssues() {
    return hasSecuredIssues;
  }

  @SuppressWarnings("unused")
  private Long evalStart(final Long start, final Long end, final String progressMessage, final boolean hasSecuredIssues) {
    return start;
  }

  @SuppressWarnings("unused")
  private Long evalEnd(final Long start, final Long end, final String progressMessage, final boolean hasSecuredIssues) {
    return end;
  }

  @SuppressWarnings("unused")
  private String evalProgressMessage(final Long start, final Long end, final String progressMessage, final boolean hasSecuredIssues) {
    return progressMessage;
  }

  @SuppressWarnings("unused")
  private boolean evalHasSecuredIssues(final Long start, final Long end, final String progressMessage, final boolean hasSecuredIssues) {
    return hasSecuredIssues;
  }
}
