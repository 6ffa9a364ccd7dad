package jetbrains.jetpass.api.authority.module;

/**
 * Stand-in for the sign-in service's auth module.
 */
public interface AuthModule {
  String getId();
}
