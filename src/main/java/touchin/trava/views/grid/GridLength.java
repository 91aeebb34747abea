/*
 * Describes a grid size as a unit (Auto, Pixel or Star) plus a number, either built directly or
 * parsed from layout text. parse tries the text in a fixed order: a dimen resource name, then
 * auto, then the star forms, and otherwise a dimension string converted to pixels with the given
 * metrics.
 */
package touchin.trava.views.grid;

import android.content.Context;
import android.util.DisplayMetrics;

public class GridLength {
    private GridUnitType gridUnitType;
    private double value;

    /**
     * The resource lookup comes first, so text that names a dimen resource yields that resource's
     * pixel size before any other form is tried.
     */
    public static GridLength parse(Context context, String value, DisplayMetrics metrics) {
        int id = context.getResources().getIdentifier(value, "dimen", context.getPackageName());
        if (id != 0) {
            return new GridLength(context.getResources().getDimensionPixelSize(id));
        }
        // The match ignores case, so "AUTO" and "Auto" are also accepted.
        if (value.toLowerCase().equals("auto")) {
            return new GridLength(1.0, GridUnitType.Auto);
        }
        if (value.equals("*")) {
            return new GridLength(1.0, GridUnitType.Star);
        }
        // "3*" gives Star 3.0, and "2,5*" gives Star 2.5 because the comma is turned into a dot
        // first. A prefix that is not a number throws NumberFormatException.
        if (value.endsWith("*")) {
            return new GridLength(Double.parseDouble(value.substring(0, value.length() - 1).replace(",", ".")), GridUnitType.Star);
        }
        // Any remaining text goes to the dimension converter with the metrics, and the result is
        // stored as a Pixel length.
        return new GridLength(DimensionConverter.stringToDimensionPixelSize(value, metrics));
    }

    public GridLength(double value) {
        this(value, GridUnitType.Pixel);
    }

    public GridLength(double value, GridUnitType unitType) {
        this.gridUnitType = unitType;
        this.value = value;
    }

    private void setValue(double value) {
        if (value < 0.0d) {
            throw new ArithmeticException("value is out of range");
        }
        this.value = value;
    }

    public GridUnitType getGridUnitType() {
        return this.gridUnitType;
    }

    public boolean getIsAuto() {
        return this.gridUnitType == GridUnitType.Auto;
    }

    public boolean getIsPixel() {
        return this.gridUnitType == GridUnitType.Pixel;
    }

    public boolean getIsStar() {
        return this.gridUnitType == GridUnitType.Star;
    }

    public double getValue() {
        return this.value;
    }

    public String toString() {
        String str = "unknown";
        switch (this.gridUnitType) {
            case Auto:
                return "auto";
            case Pixel:
                return Double.toString(this.value);
            case Star:
                return String.format("%s*", this.value);
            default:
                return str;
        }
    }
}
