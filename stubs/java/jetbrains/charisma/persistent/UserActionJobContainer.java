/*
 * Stand-in for the host's background jobs: each runs on its own thread, in its own session, as
 * the given user, and is known until it ends.
 */
package jetbrains.charisma.persistent;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import jetbrains.charisma.persistence.user.CurrentUserProvider;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.teamsys.dnq.runtime.txn._Txn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserActionJobContainer {
  private static final Log log = LogFactory.getLog(UserActionJobContainer.class);
  private final List<UserActionJob> jobs = new CopyOnWriteArrayList<>();

  /**
   * An unfinished job with the same params is returned instead of starting another.
   */
  public synchronized UserActionJob getOrCreateSilentTransactionalJobOnBehalfOf(final Entity user, final Runnable body, String name, Entity[] params) {
    UserActionJob existing = getNotFinishedJobForParams(params);
    if (existing != null) {
      return existing;
    }
    final UserActionJob job = new UserActionJob(UUID.randomUUID().toString(), params);
    jobs.add(job);
    new Thread(() -> {
      CurrentUserProvider.setCurrent(user);
      try {
        _Txn.run(body::run);
      } catch (RuntimeException e) {
        log.error("Job " + name + " failed", e);
      } finally {
        jobs.remove(job);
      }
    }, name).start();
    return job;
  }

  public UserActionJob getNotFinishedJobForParams(Entity... params) {
    for (UserActionJob job : jobs) {
      if (Arrays.equals(job.params, params)) {
        return job;
      }
    }
    return null;
  }
}
