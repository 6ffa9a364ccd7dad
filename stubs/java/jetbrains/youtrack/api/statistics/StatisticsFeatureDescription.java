/*
 * Stand-in for the host's usage statistics feature.
 */
package jetbrains.youtrack.api.statistics;

public class StatisticsFeatureDescription {
  private final String id;

  public StatisticsFeatureDescription(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
