package nortania;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes an integer configuration option.
 */
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigOption {
    /**
     * Configuration key.
     */
    String key();

    /**
     * Default value when value is not specified.
     */
    int def();

    /**
     * Minimum value.
     */
    int min() default 0;

    /**
     * Maximum value.
     */
    int max() default Integer.MAX_VALUE;

    /**
     * Documentation.
     */
    String desc();

    /**
     * Alternative option names.
     */
    String alternates() default "";

    /**
     * Indicates that a change of the option requires a restart to become effective.
     */
    boolean needsRestart() default true;

    /**
     * Indicates that option is experimental.
     */
    boolean experimental() default false;

    /**
     * Indicates that option is deprecated.
     */
    boolean deprecated() default false;
}
