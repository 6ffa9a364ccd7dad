/*
 * Stand-in for the host's entity utilities: the registry of persistent classes per entity type,
 * casts along the entity model, and the thread's session.
 */
package jetbrains.teamsys.dnq.runtime.util;

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.entitystore.Entity;

public class DnqUtils {
  private static final Map<String, BasePersistentClassImpl> persistentClasses = new ConcurrentHashMap<>();

  public static void setPersistentClassInstance(String entityType, BasePersistentClassImpl instance) {
    persistentClasses.put(entityType, instance);
  }

  /**
   * The instance registered for the entity's own type or its nearest supertype; for a null entity,
   * the one registered for the given type.
   */
  public static BasePersistentClassImpl getPersistentClassInstance(Entity entity, String entityType) {
    for (String type = entity == null ? entityType : entity.getType(); type != null; type = TransientEntityStore.getSupertype(type)) {
      if (persistentClasses.containsKey(type)) {
        return persistentClasses.get(type);
      }
    }
    return persistentClasses.get(entityType);
  }

  public static Entity cast(Entity entity, String entityType) {
    if (entity != null && !TransientEntityStore.isSubtype(entity.getType(), entityType)) {
      throw new ClassCastException(entity + " is not " + entityType);
    }
    return entity;
  }

  public static TransientStoreSession getCurrentTransientSession() {
    return TransientEntityStore.getInstance().getThreadSession();
  }

  /**
   * Joins the thread's session when there is one.
   */
  public static TransientStoreSession beginTransientSession() {
    TransientStoreSession session = getCurrentTransientSession();
    return session != null ? session : TransientEntityStore.getInstance().beginSession();
  }
}
