/*
 * Stand-in for the host's hook called once every bean is made.
 */
package jetbrains.springframework.configuration.runtime;

import java.util.List;

public interface ServiceLocatorListener {
  List<String> getDependeeNames();

  void onAfterInit();
}
