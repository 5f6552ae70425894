package nortania;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SettingDescriptor {
    public String key();
    public String def() default "";
    public String desc();
    public String alternates() default "";
    public String suggestions() default ""; // configures list of sensible suggestions for String setting
    public String options() default ""; // configures list of mandatory options for String setting
    public boolean needsRestart() default true;
    public boolean experimental() default false;
    public boolean deprecated() default false;
}
