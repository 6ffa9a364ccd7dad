/*
 * Stand-in for the host's application start and stop hook.
 */
package jetbrains.youtrack.api.application;

public interface AppLifecycleListener {
  void start();

  void stop();
}
