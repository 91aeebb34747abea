/*
 * Runtime-retained marker for classes, carrying an event name that is empty by default and a local
 * flag that defaults to true.
 */
package touchin.trava.events.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface EventAnnotation {

    String eventName() default "";

    boolean isLocal() default true;


}
