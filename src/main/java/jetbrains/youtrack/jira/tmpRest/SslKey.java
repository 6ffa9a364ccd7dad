package jetbrains.youtrack.jira.tmpRest;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.exodus.entitystore.Entity;

/**
 * JAXB view of the SSL key entry linked to the settings; only its id is carried.
 */
@XmlType(name = "SslKey")
@XmlRootElement(name = "sslKey")
public class SslKey {
  @XmlAttribute(name = "id")
  private String id;

  @SuppressWarnings("UnusedDeclaration")
  public SslKey() {
    // no-arg constructor for JAXB
  }

  public SslKey(Entity entry) {
    id = evalId(entry);
  }

  public String getId() {
    return id;
  }

  @SuppressWarnings("unused")
  private String evalId(final Entity entry) {
    // A null entry throws here. The id is the entity id's string form, which the settings POST
    // sends back as sslKey.id.
    return entry.getId().toString();
  }
}
