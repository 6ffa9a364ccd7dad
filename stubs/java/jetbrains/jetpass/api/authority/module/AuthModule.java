/*
 * Stand-in for the sign-in service's auth module.
 */
package jetbrains.jetpass.api.authority.module;

public interface AuthModule {
  String getId();
}
