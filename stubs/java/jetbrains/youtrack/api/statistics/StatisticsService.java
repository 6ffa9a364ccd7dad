/*
 * Stand-in for the host's usage statistics: counts per feature.
 */
package jetbrains.youtrack.api.statistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsService {
  private final Map<String, Integer> counts = new ConcurrentHashMap<>();

  public void incForInstance(StatisticsFeatureDescription feature) {
    counts.merge(feature.getId(), 1, Integer::sum);
  }
}
