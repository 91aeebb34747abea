/*
 * A TextView that applies one of the CustomTypeface fonts when it is built, from the typeface XML
 * attribute, defaulting to RobotoRegular. The constructors chain to the three-argument one, which
 * calls initialize after the superclass styling. The two public setTypeface overloads let code
 * switch the font by CustomTypeface id later.
 */
package touchin.trava.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import touchin.trava.R;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(final Context context, AttributeSet attrs) {

        int typefaceId;
        // attrs is null when the view is built from code through the one-argument constructor; the
        // default font is then used.
        if (attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            typefaceId = attributes.getInt(R.styleable.CustomTextView_typeface, CustomTypeface.RobotoRegular.getId());
            attributes.recycle();
        } else {
            typefaceId = CustomTypeface.RobotoRegular.getId();
        }
        // Keeps any style the superclass already applied, or uses NORMAL when no typeface exists
        // yet.
        Typeface oldTypeface = getTypeface();
        setTypeface(typefaceId, oldTypeface == null ? Typeface.NORMAL : oldTypeface.getStyle());
    }

    /**
     * Resets the style to NORMAL, which drops any bold or italic. An unknown id throws from
     * getById.
     */
    public void setTypeface(final int customTypefaceId) {
        setTypeface(CustomTypeface.getById(customTypefaceId).getTypeface(), Typeface.NORMAL);
    }

    public void setTypeface(final int customTypefaceId, final int style) {
        setTypeface(CustomTypeface.getById(customTypefaceId).getTypeface(), style);
    }
}
