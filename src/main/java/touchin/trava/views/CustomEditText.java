/*
 * An EditText that applies one of the CustomTypeface fonts when it is built. The font id is read
 * from the typeface attribute of the CustomTextView styleable and defaults to RobotoRegular. The
 * one- and two-argument constructors chain to the three-argument one, so initialize runs once per
 * instance, after the superclass has applied its own XML styling.
 */
package touchin.trava.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import touchin.trava.R;

public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(final Context context, AttributeSet attrs) {
        setFocusable(true);
        setFocusableInTouchMode(true);

        int typefaceId;
        if (attrs != null) {
            // Reuses CustomTextView's styleable, so the same typeface attribute works on both
            // views.
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            typefaceId = attributes.getInt(R.styleable.CustomTextView_typeface, CustomTypeface.RobotoRegular.getId());
            attributes.recycle();
        } else {
            typefaceId = CustomTypeface.RobotoRegular.getId();
        }
        // Keeps the bold or italic style the superclass set from XML; with no typeface set yet it
        // falls back to NORMAL.
        Typeface oldTypeface = getTypeface();
        setTypeface(typefaceId, oldTypeface == null ? Typeface.NORMAL : oldTypeface.getStyle());
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTypeface(final int customTypefaceId) {
        // Any id outside 0 to 3 makes getById throw.
        setTypeface(CustomTypeface.getById(customTypefaceId).getTypeface(), Typeface.NORMAL);
    }

    public void setTypeface(final int customTypefaceId, final int style) {
        setTypeface(CustomTypeface.getById(customTypefaceId).getTypeface(), style);
    }
}
