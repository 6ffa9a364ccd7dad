/*
 * Builds an XML-bound snapshot of a Jira connection for the REST layer. Connection settings (URL,
 * login, linked SSL key) come from the persistent entity. Live facts come from `JiraApi`: status,
 * message, cloud flag, admin permission and the project list. The id of any unfinished user action
 * job comes from the job container. The constructor fills every field once through the private
 * eval methods. No setters are shown, so the object is read-only after construction; the no-arg
 * constructor leaves all fields at their defaults for unmarshalling.
 */
package jetbrains.youtrack.jira.tmpRest;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.charisma.persistent.UserActionJob;
import jetbrains.charisma.persistent.UserActionJobContainer;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.youtrack.jira.oldImport.ConnectionStatus;
import jetbrains.youtrack.jira.oldImport.JiraApi;
import jetbrains.youtrack.jira.oldImport.ProjectInfo;

@XmlType(name = "Jira")
@XmlRootElement(name = "jira")
public class Jira {
  @XmlAttribute(name = "url")
  private String url;
  @XmlAttribute(name = "login")
  private String login;
  @XmlAttribute(name = "password")
  private String password;
  @XmlAttribute(name = "connectionStatus")
  private ConnectionStatus connectionStatus;
  @XmlAttribute(name = "connectionMessage")
  private String connectionMessage;
  @XmlAttribute(name = "isCloud")
  private boolean isCloud;
  @XmlAttribute(name = "hasAdminPermission")
  private boolean hasAdminPermission;
  @XmlElement(name = "sslKey")
  private SslKey sslKey;
  @XmlElement(name = "projects")
  private List<JiraProject> projects;
  @XmlElement(name = "currentJobId")
  private Object currentJobId;

  @SuppressWarnings("UnusedDeclaration")
  public Jira() {
    // no-arg constructor for JAXB
  }

  public Jira(Entity jis, JiraApi jiraApi) {
    url = evalUrl(jis, jiraApi);
    login = evalLogin(jis, jiraApi);
    password = evalPassword(jis, jiraApi);
    connectionStatus = evalConnectionStatus(jis, jiraApi);
    connectionMessage = evalConnectionMessage(jis, jiraApi);
    isCloud = evalIsCloud(jis, jiraApi);
    hasAdminPermission = evalHasAdminPermission(jis, jiraApi);
    sslKey = evalSslKey(jis, jiraApi);
    // The mapped projects are copied into a new `ArrayList`, so the field holds a concrete list.
    // Each element is a `JiraProject`, which also converts that project's permissions.
    projects = ListSequence.fromListWithValues(new ArrayList<JiraProject>(), evalProjects(jis, jiraApi));
    currentJobId = evalCurrentJobId(jis, jiraApi);
  }

  public String getUrl() {
    return url;
  }

  public String getLogin() {
    return login;
  }

  public String getPassword() {
    return password;
  }

  public ConnectionStatus getConnectionStatus() {
    return connectionStatus;
  }

  public String getConnectionMessage() {
    return connectionMessage;
  }

  public boolean getIsCloud() {
    return isCloud;
  }

  public boolean getHasAdminPermission() {
    return hasAdminPermission;
  }

  public SslKey getSslKey() {
    return sslKey;
  }

  public List<JiraProject> getProjects() {
    return projects;
  }

  public Object getCurrentJobId() {
    return currentJobId;
  }

  /**
   * Every eval method takes the same entity/`JiraApi` pair whether it needs both or not; the
   * annotation covers the parameters a given method ignores.
   */
  @SuppressWarnings("unused")
  private String evalUrl(final Entity jis, final JiraApi jiraApi) {
    // Reads the entity's "jiraUrl" property as a String; the login below is read the same way from
    // "jiraLogin".
    return PrimitiveAssociationSemantics.get(jis, "jiraUrl", String.class, null);
  }

  @SuppressWarnings("unused")
  private String evalLogin(final Entity jis, final JiraApi jiraApi) {
    return PrimitiveAssociationSemantics.get(jis, "jiraLogin", String.class, null);
  }

  @SuppressWarnings("unused")
  private String evalPassword(final Entity jis, final JiraApi jiraApi) {
    // The entity is not consulted, so the serialized password attribute is always the empty string
    // rather than any stored value.
    return "";
  }

  @SuppressWarnings("unused")
  private ConnectionStatus evalConnectionStatus(final Entity jis, final JiraApi jiraApi) {
    final ConnectionStatus connectionStatus = jiraApi.getConnectionStatus();
    // A null status from the API is replaced by `UNKNOWN`, so clients always receive a status
    // value.
    return connectionStatus == null ? ConnectionStatus.UNKNOWN : connectionStatus;
  }

  @SuppressWarnings("unused")
  private String evalConnectionMessage(final Entity jis, final JiraApi jiraApi) {
    return jiraApi.getConnectionMessage();
  }

  @SuppressWarnings("unused")
  private boolean evalIsCloud(final Entity jis, final JiraApi jiraApi) {
    return jiraApi.isCloud();
  }

  @SuppressWarnings("unused")
  private boolean evalHasAdminPermission(final Entity jis, final JiraApi jiraApi) {
    return jiraApi.hasAdminPermission();
  }

  @SuppressWarnings("unused")
  private SslKey evalSslKey(final Entity jis, final JiraApi jiraApi) {
    // When the entity has no linked "sslKey" entity, the result is null and no `sslKey` element is
    // produced. Otherwise the link is read a second time and wrapped in a new `SslKey`.
    return EntityOperations.equals(AssociationSemantics.getToOne(jis, "sslKey"), null) ? null : new SslKey(AssociationSemantics.getToOne(jis, "sslKey"));
  }

  @SuppressWarnings("unused")
  private Iterable<JiraProject> evalProjects(final Entity jis, final JiraApi jiraApi) {
    // Each `ProjectInfo` from the API becomes one `JiraProject`, in the order the API returns
    // them.
    return Sequence.fromIterable(jiraApi.getProjects()).select(new ISelector<ProjectInfo, JiraProject>() {
      public JiraProject select(ProjectInfo it) {
        return new JiraProject(it);
      }
    });
  }

  @SuppressWarnings("unused")
  private Object evalCurrentJobId(final Entity jis, final JiraApi jiraApi) {
    // The container bean is looked up by name, and the lookup is keyed by a one-element array
    // holding only this entity. A job that belongs to other parameters does not match.
    @SuppressWarnings("unchecked")
    final UserActionJob notFinishedJobForParams = ((UserActionJobContainer)ServiceLocator.getBean("userActionJobContainer")).getNotFinishedJobForParams(new Entity[]{jis});
    // With no unfinished job the id stays null, so `currentJobId` carries nothing; otherwise it
    // holds that job's id.
    return (notFinishedJobForParams == null ? null : notFinishedJobForParams.getId());
  }
}
