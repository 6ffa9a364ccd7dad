package jetbrains.springframework.configuration.runtime;

import java.util.List;

/**
 * Stand-in for the host's hook called once every bean is made.
 */
public interface ServiceLocatorListener {
  List<String> getDependeeNames();

  void onAfterInit();
}
