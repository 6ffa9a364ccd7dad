/*
 * Stand-in for the host's property access; a null entity reads as the default.
 */
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

public class PrimitiveAssociationSemantics {
  @SuppressWarnings("unchecked")
  public static <T> T get(Entity entity, String name, Class<T> type, T defaultValue) {
    Object value = entity == null ? null : entity.getProperty(name);
    return value == null ? defaultValue : (T) value;
  }

  public static Object get(Entity entity, String name, Object defaultValue) {
    return get(entity, name, Object.class, defaultValue);
  }

  public static void set(Entity entity, String name, Object value) {
    entity.setProperty(name, (Comparable) value);
  }

  public static void set(Entity entity, String name, Object value, Class type) {
    set(entity, name, value);
  }
}
