/*
 * Serves as the XML/JSON view of an import entity. The entity constructor copies every field at
 * once for responses, while the no-argument constructor lets request bodies be unmarshalled into
 * the same shape.
 */
package jetbrains.youtrack.jira.tmpRest;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.imports.persistent.ImportImpl;
import jetbrains.youtrack.imports.persistent.ImportStatusImpl;
import jetbrains.youtrack.jira.oldImport.JiraRestApi;

@XmlRootElement(name = "import")
@XmlType(name = "Import")
public class Import {
  @XmlAttribute(name = "id")
  private String id;
  @XmlAttribute(name = "type")
  private String type;
  @XmlAttribute(name = "state")
  private String state;
  @XmlAttribute(name = "continuous")
  private boolean continuous;
  @XmlAttribute(name = "logLevel")
  private String logLevel;
  @XmlElement(name = "params")
  private JiraImportParams params;
  @XmlElement(name = "status")
  private Status status;

  public Import() {

  }

  /**
   * All values are read here, so the view is a snapshot and does not follow later entity changes.
   */
  public Import(Entity imp) {
    this.id = evalId(imp);
    this.type = evalType(imp);
    this.state = evalState(imp);
    this.continuous = evalContinuous(imp);
    this.logLevel = evalLogLevel(imp);
    this.params = evalParams(imp);
    this.status = evalStatus(imp);
  }

  public String getId() {
    return this.id;
  }

  public String getType() {
    return this.type;
  }

  public String getState() {
    return this.state;
  }

  public boolean getContinuous() {
    return this.continuous;
  }

  public String getLogLevel() {
    return this.logLevel;
  }

  public JiraImportParams getParams() {
    return this.params;
  }

  public Status getStatus() {
    return this.status;
  }

  private String evalId(final Entity imp) {
    return imp.getId().toString();
  }

  private String evalType(final Entity imp) {
    // Every import is reported as type jira, whatever the entity holds.
    return "jira";
  }

  private String evalState(final Entity imp) {
    // The state is the enum constant name of the import's current state, such as STARTED, which
    // set compares against.
    return PrimitiveAssociationSemantics.get(((ImportImpl) DnqUtils.getPersistentClassInstance(imp, "Import"))._state(imp), "__ENUM_CONST_NAME__", String.class, null);
  }

  private boolean evalContinuous(final Entity imp) {
    return PrimitiveAssociationSemantics.get(imp, "continuous", Boolean.class, null);
  }

  private String evalLogLevel(final Entity imp) {
    // The log level is fixed at TRACE, not read from the entity.
    return "TRACE";
  }

  private JiraImportParams evalParams(final Entity imp) {
    return new JiraImportParams(AssociationSemantics.getToOne(imp, "params"));
  }

  private Status evalStatus(final Entity imp) {
    Entity s = AssociationSemantics.getToOne(imp, "status");
    Comparable hasSecuredIssues = ((ImportStatusImpl) DnqUtils.getPersistentClassInstance(s, "ImportStatus")).get("hasSecuredIssues", s);
    // Start and finish come from the status entity, but the progress message comes from the single
    // shared jiraRestApi bean. A missing hasSecuredIssues value is reported as false.
    return new Status((Long) PrimitiveAssociationSemantics.get(s, "start", null), (Long) PrimitiveAssociationSemantics.get(s, "finish", null), ((JiraRestApi) ServiceLocator.getBean("jiraRestApi")).getProgressMessage(), (hasSecuredIssues != null ? ((Boolean) hasSecuredIssues).booleanValue() : false));
  }
}
