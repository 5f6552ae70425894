package nortania;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a boolean configuration option, see {@link BooleanOption}.
 */
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BooleanOptionAnnotation {
  /**
   * Configuration key.
   */
  String key();

  /**
   * Default value when value is not specified.
   */
  boolean def();

  /**
   * Documentation.
   */
  String desc();

  /**
   * Alternative option names, separated by comma.
   */
  String alternates() default "";

  /**
   * Indicates that a change of the option requires a restart to become effective.
   */
  boolean needsRestart() default true;
}
