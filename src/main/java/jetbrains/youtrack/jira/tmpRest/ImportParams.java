/*
 * Declares an empty JAXB root type named params with no fields.
 */
package jetbrains.youtrack.jira.tmpRest;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "params")
@XmlType(name = "ImportParams")
public class ImportParams {
}
