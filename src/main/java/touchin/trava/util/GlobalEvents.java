/*
 * Runtime-visible marker for classes, carrying a list of event names, empty by default, that
 * reflection can read.
 */
package touchin.trava.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface GlobalEvents {
	String[] value() default {};
}
