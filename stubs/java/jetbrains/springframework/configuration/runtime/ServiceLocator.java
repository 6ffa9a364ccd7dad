/*
 * Stand-in for the host's bean lookup: beans by name from the host's Spring context.
 */
package jetbrains.springframework.configuration.runtime;

import org.springframework.beans.factory.BeanFactory;

public class ServiceLocator {
  private static volatile BeanFactory beanFactory;

  public static void setBeanFactory(BeanFactory factory) {
    beanFactory = factory;
  }

  public static Object getBean(String name) {
    return beanFactory.getBean(name);
  }
}
