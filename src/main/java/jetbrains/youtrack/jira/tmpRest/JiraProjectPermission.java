/*
 * Holds one project permission as XML: the permission key and whether it is present. Both values
 * are copied unchanged from a `ProjectPermissionInfo` when the object is constructed.
 */
package jetbrains.youtrack.jira.tmpRest;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.youtrack.jira.oldImport.ProjectPermissionInfo;

@XmlType(name = "JiraProjectPermission")
@XmlRootElement(name = "projectPermission")
public class JiraProjectPermission {
  @XmlAttribute(name = "key")
  private String key;
  @XmlAttribute(name = "exists")
  private boolean exists;

  @SuppressWarnings("UnusedDeclaration")
  public JiraProjectPermission() {
    // no-arg constructor for JAXB
  }

  public JiraProjectPermission(ProjectPermissionInfo pp) {
    key = evalKey(pp);
    exists = evalExists(pp);
  }

  public String getKey() {
    return key;
  }

  public boolean getExists() {
    return exists;
  }

  @SuppressWarnings("unused")
  private String evalKey(final ProjectPermissionInfo pp) {
    return pp.getKey();
  }

  @SuppressWarnings("unused")
  private boolean evalExists(final ProjectPermissionInfo pp) {
    // Copies the `isExists()` flag as a primitive boolean, so the "exists" attribute is always
    // present.
    return pp.isExists();
  }
}
