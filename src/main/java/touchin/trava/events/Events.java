/*
 * A class-level annotation, kept at runtime so EventManager can read it by reflection, that lists
 * the events to subscribe to on create and on resume; both lists default to empty.
 */
package touchin.trava.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import touchin.trava.events.base.EventAnnotation;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface Events {
    EventAnnotation[] onCreateEvents() default {};
    EventAnnotation[] onResumeEvents() default {};
}
