/*
 * Represents one Jira project as XML, holding its key, its name and a list of permission entries.
 * It is built from a `ProjectInfo`. `Jira` uses it for projects reported by the API, and
 * `JiraImportParams` uses it for projects selected in saved parameters. Each
 * `ProjectPermissionInfo` becomes one `JiraProjectPermission`, and the mapped sequence is copied
 * into an `ArrayList` when the object is constructed.
 */
package jetbrains.youtrack.jira.tmpRest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.youtrack.jira.oldImport.ProjectInfo;
import jetbrains.youtrack.jira.oldImport.ProjectPermissionInfo;

@XmlType(name = "JiraProject")
@XmlRootElement(name = "project")
public class JiraProject {
  @XmlAttribute(name = "key")
  private String key;
  @XmlAttribute(name = "name")
  private String name;
  @XmlElement(name = "permissions")
  private List<JiraProjectPermission> permissions;

  @SuppressWarnings("UnusedDeclaration")
  public JiraProject() {
    // no-arg constructor for JAXB
  }

  public JiraProject(ProjectInfo p) {
    key = evalKey(p);
    name = evalName(p);
    // Copying into a new list means the field does not hold the mapping sequence itself.
    permissions = ListSequence.fromListWithValues(new ArrayList<JiraProjectPermission>(), evalPermissions(p));
  }

  public String getKey() {
    return key;
  }

  public String getName() {
    return name;
  }

  public List<JiraProjectPermission> getPermissions() {
    return permissions;
  }

  @SuppressWarnings("unused")
  private String evalKey(final ProjectInfo p) {
    return p.getKey();
  }

  @SuppressWarnings("unused")
  private String evalName(final ProjectInfo p) {
    return p.getName();
  }

  @SuppressWarnings("unused")
  private Iterable<JiraProjectPermission> evalPermissions(final ProjectInfo p) {
    // The permissions keep the order in which `getPermissions()` returns them, one wrapper per
    // entry.
    return Sequence.fromIterable(p.getPermissions()).select(new ISelector<ProjectPermissionInfo, JiraProjectPermission>() {
      public JiraProjectPermission select(ProjectPermissionInfo it) {
        return new JiraProjectPermission(it);
      }
    });
  }
}
