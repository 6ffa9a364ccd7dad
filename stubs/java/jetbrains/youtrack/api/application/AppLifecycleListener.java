package jetbrains.youtrack.api.application;

/**
 * Stand-in for the host's application start and stop hook.
 */
public interface AppLifecycleListener {
  void start();

  void stop();
}
