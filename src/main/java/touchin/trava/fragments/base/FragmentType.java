package touchin.trava.fragments.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import touchin.trava.statistic.Screen;

/**
 * Runtime retention is required because BaseFragment reads this annotation through reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FragmentType {

    Screen screen() default Screen.Debug;
    // Should fragment show the player or hide it
    boolean isWithPlayer() default true;
    boolean isWithUserTooltip() default false;
    // Is a tab fragment
    boolean isInTabGroup() default false;
}
