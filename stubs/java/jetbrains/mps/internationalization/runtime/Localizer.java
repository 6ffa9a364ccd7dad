/*
 * Stand-in for the host's localizer: a message bundle through MessageFormat, where a boolean
 * argument counts as 1 or 0 so that a choice can show or hide a part.
 */
package jetbrains.mps.internationalization.runtime;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class Localizer {
  private final ResourceBundle bundle;

  public Localizer(String bundleName) {
    bundle = ResourceBundle.getBundle(bundleName, Locale.ENGLISH);
  }

  public String localizedMsg(String key, Object... args) {
    Object[] values = args.clone();
    for (int i = 0; i < values.length; i++) {
      if (values[i] instanceof Boolean) {
        values[i] = ((Boolean) values[i]) ? 1 : 0;
      }
    }
    return new MessageFormat(bundle.getString(key), Locale.ENGLISH).format(values);
  }

  public String localizedMsgInServerLocale(String key, Object... args) {
    return localizedMsg(key, args);
  }
}
