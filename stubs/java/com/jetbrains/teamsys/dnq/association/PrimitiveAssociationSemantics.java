/*
 * Stand-in for the host's property access; a null entity reads as the default.
 */
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.database.TransientEntity;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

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

  /**
   * The value before the thread's session changed it; the current value when it did not.
   */
  @SuppressWarnings("unchecked")
  public static <T> T getOldValue(TransientEntity entity, String name, Class<T> type, T defaultValue) {
    TransientStoreSession session = DnqUtils.getCurrentTransientSession();
    Object value = session == null ? entity.getProperty(name) : session.getOldValue(entity, name);
    return value == null ? defaultValue : (T) value;
  }
}
