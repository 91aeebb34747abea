/*
 * CheckBox subclass that adds no behavior; its three constructors pass straight through, so it can
 * be made from code or from layout XML, with or without a default style.
 */
package touchin.trava.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off toggle of the settings screen; a plain two-state compound button.
 */
public class Switch extends CheckBox {

    public Switch(final Context context) {
        super(context);
    }

    public Switch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public Switch(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

}
