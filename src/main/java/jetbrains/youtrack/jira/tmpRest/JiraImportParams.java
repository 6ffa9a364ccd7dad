/*
 * Converts a persistent import-parameters entity into an XML-bound view. Three string settings are
 * each read by key through the `ImportParametersImpl` instance for "ImportParameters". Selected
 * projects are derived from the entity's key/value map, where each chosen project appears as a
 * "projectKey.<KEY>" entry set to "true". All values stay strings, so `useAdminPermission` is
 * passed on as text rather than parsed into a boolean.
 */
package jetbrains.youtrack.jira.tmpRest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.IMapping;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.IWhereFilter;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.imports.persistent.ImportParametersImpl;
import jetbrains.youtrack.jira.oldImport.ProjectInfo;

import org.apache.commons.lang3.StringUtils;

@XmlType(name = "JiraImportParams")
@XmlRootElement(name = "params")
public class JiraImportParams {
  @XmlAttribute(name = "issueId")
  private String issueId;
  @XmlAttribute(name = "useAdminPermission")
  private String useAdminPermission;
  @XmlAttribute(name = "usersDirectory")
  private String usersDirectory;
  @XmlElement(name = "projects")
  private List<JiraProject> projects;

  @SuppressWarnings("UnusedDeclaration")
  public JiraImportParams() {
    // no-arg constructor for JAXB
  }

  public JiraImportParams(Entity params) {
    issueId = evalIssueId(params);
    useAdminPermission = evalUseAdminPermission(params);
    usersDirectory = evalUsersDirectory(params);
    // The projects are copied into a new `ArrayList`, so the filtered and mapped entries are
    // gathered once during construction.
    projects = ListSequence.fromListWithValues(new ArrayList<JiraProject>(), evalProjects(params));
  }

  public String getIssueId() {
    return issueId;
  }

  public String getUseAdminPermission() {
    return useAdminPermission;
  }

  public String getUsersDirectory() {
    return usersDirectory;
  }

  public List<JiraProject> getProjects() {
    return projects;
  }

  @SuppressWarnings("unused")
  private String evalIssueId(final Entity params) {
    // Each eval method looks up the persistent class instance again and reads one named key for
    // this entity.
    return ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(params, "ImportParameters")).get("issueId", params);
  }

  @SuppressWarnings("unused")
  private String evalUseAdminPermission(final Entity params) {
    return ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(params, "ImportParameters")).get("useAdminPermission", params);
  }

  @SuppressWarnings("unused")
  private String evalUsersDirectory(final Entity params) {
    return ((ImportParametersImpl) DnqUtils.getPersistentClassInstance(params, "ImportParameters")).get("usersDirectory", params);
  }

  @SuppressWarnings("unused")
  private Iterable<JiraProject> evalProjects(final Entity params) {
    // Only map entries whose key starts with "projectKey." and whose value is exactly "true" are
    // kept. For example, "projectKey.ABC"→"true" yields a project "ABC", while
    // "projectKey.XYZ"→"false" and "issueId"→"42" are both skipped.
    return MapSequence.fromMap(((ImportParametersImpl) DnqUtils.getPersistentClassInstance(params, "ImportParameters")).getMap(params)).where(new IWhereFilter<IMapping<String, String>>() {
      public boolean accept(IMapping<String, String> it) {
        return it.key().startsWith("projectKey.") && isEqual(it.value(), "true");
      }
    }).select(new ISelector<IMapping<String, String>, JiraProject>() {
      public JiraProject select(IMapping<String, String> it) {
        // The prefix is 11 characters long, so "projectKey.ABC" yields the key "ABC". Only the key
        // is known here, so the other two `ProjectInfo` arguments are null.
        return new JiraProject(new ProjectInfo(StringUtils.substring(it.key(), "projectKey.".length()), null, null));
      }
    });
  }

  // null-safe equality check
  private static boolean isEqual(Object a, Object b) {
    // Because the literal "true" is the second argument at the call site, a null map value yields
    // false instead of throwing.
    return (a != null ? a.equals(b) : a == b);
  }
}
