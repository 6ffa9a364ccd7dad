/*
 * Stand-in for the host's script name: a package path and a name; the script is the class
 * named by both, e.g. a/b + "import" is a.b.Import.
 */
package jetbrains.youtrack.scripts.persistence;

public class ScriptFullName {
  private final String packageName;
  private final String name;

  public ScriptFullName(String packageName, String name) {
    this.packageName = packageName;
    this.name = name;
  }

  public String getClassName() {
    return packageName.replace('/', '.') + "." + Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }

  public String toString() {
    return packageName + "/" + name;
  }
}
