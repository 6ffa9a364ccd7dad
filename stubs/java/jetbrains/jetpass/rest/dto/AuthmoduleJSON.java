/*
 * Stand-in for the sign-in service's auth module data.
 */
package jetbrains.jetpass.rest.dto;

import jetbrains.jetpass.api.authority.module.AuthModule;

public class AuthmoduleJSON implements AuthModule {
  private String id;
  private String name;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
