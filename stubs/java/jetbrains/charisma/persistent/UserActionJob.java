/*
 * Stand-in for the host's background job, known by its params until it finishes.
 */
package jetbrains.charisma.persistent;

import jetbrains.exodus.entitystore.Entity;

public class UserActionJob {
  private final String id;
  final Entity[] params;

  UserActionJob(String id, Entity[] params) {
    this.id = id;
    this.params = params;
  }

  public String getId() {
    return id;
  }
}
