/*
 * Stand-in for the host's entity id, printed as "typeId-localId".
 */
package jetbrains.exodus.entitystore;

public final class PersistentEntityId {
  private final int typeId;
  private final long localId;

  public PersistentEntityId(int typeId, long localId) {
    this.typeId = typeId;
    this.localId = localId;
  }

  public static PersistentEntityId toEntityId(String id) {
    String[] parts = id.split("-");
    return new PersistentEntityId(Integer.parseInt(parts[0]), Long.parseLong(parts[1]));
  }

  public boolean equals(Object o) {
    return o instanceof PersistentEntityId && ((PersistentEntityId) o).typeId == typeId && ((PersistentEntityId) o).localId == localId;
  }

  public int hashCode() {
    return typeId * 31 + Long.hashCode(localId);
  }

  public String toString() {
    return typeId + "-" + localId;
  }
}
