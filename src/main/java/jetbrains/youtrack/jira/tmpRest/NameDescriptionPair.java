/*
 * Turns a two-element string tuple into an XML element named "type", with the first component as
 * its name and the second as its description. `TmpRestUtils` applies it to each tuple in a
 * sequence.
 */
package jetbrains.youtrack.jira.tmpRest;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.mps.baseLanguage.tuples.runtime.Tuples;

@XmlType(name = "NameDescriptionPair")
@XmlRootElement(name = "type")
public class NameDescriptionPair {
  @XmlAttribute(name = "name")
  private String name;
  @XmlAttribute(name = "description")
  private String description;

  @SuppressWarnings("UnusedDeclaration")
  public NameDescriptionPair() {
    // no-arg constructor for JAXB
  }

  public NameDescriptionPair(Tuples._2<String, String> nameDescriptionPair) {
    name = evalName(nameDescriptionPair);
    description = evalDescription(nameDescriptionPair);
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  @SuppressWarnings("unused")
  private String evalName(final Tuples._2<String, String> nameDescriptionPair) {
    // Component `_0` is the name and `_1` the description; swapping them would swap the two
    // attributes.
    return nameDescriptionPair._0();
  }

  @SuppressWarnings("unused")
  private String evalDescription(final Tuples._2<String, String> nameDescriptionPair) {
    return nameDescriptionPair._1();
  }
}
