/*
 * Stand-in for the host's entity: a typed record with an id, properties and to-one links.
 */
package jetbrains.exodus.entitystore;

import java.util.Set;

public interface Entity {
  PersistentEntityId getId();

  String getType();

  Comparable getProperty(String name);

  Set<String> getPropertyNames();

  void setProperty(String name, Comparable value);

  Entity getLink(String name);

  void setLink(String name, Entity target);

  void delete();
}
