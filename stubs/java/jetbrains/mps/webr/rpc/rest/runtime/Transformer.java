/*
 * Stand-in for the host's parameter transformer; "entityById" turns an id into its entity.
 */
package jetbrains.mps.webr.rpc.rest.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Transformer {
  String value();
}
