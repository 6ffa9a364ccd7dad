/*
 * Stand-in for the host's Import class: an import with its params and status children and a
 * state; start and stop call the subclass's doStart and doStop.
 */
package jetbrains.youtrack.imports.persistent;

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl;

import jetbrains.exodus.entitystore.Entity;

public abstract class ImportImpl extends BasePersistentClassImpl {
  protected Entity _constructor(String _entityType_) {
    Entity entity = super._constructor(_entityType_);
    entity.setLink("params", ImportParametersImpl.constructor());
    entity.setLink("status", ImportStatusImpl.constructor());
    entity.setProperty("continuous", false);
    return entity;
  }

  protected abstract void doStart(Entity imp);

  protected abstract void doStop(Entity imp);

  public void start(Entity imp) {
    setState(ImportStateImpl.STARTED.get(), imp);
    doStart(imp);
  }

  public void stop(Entity imp) {
    doStop(imp);
    setState(ImportStateImpl.STOPPED.get(), imp);
  }

  public Entity _state(Entity imp) {
    return imp.getLink("state");
  }

  public void setState(Entity state, Entity imp) {
    imp.setLink("state", state);
  }

  public boolean isInState(Entity state, Entity imp) {
    return state.equals(_state(imp));
  }
}
