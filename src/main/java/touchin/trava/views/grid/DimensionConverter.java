/*
 * Parses a number with an optional unit, then has TypedValue.applyDimension scale it by the given
 * DisplayMetrics and rounds the result half away from zero. A string that does not match, or a
 * unit that is not listed, raises NumberFormatException.
 */
package touchin.trava.views.grid;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a dimension string such as "12dp", "14sp", "3px", "1,5mm" or a bare "12.0" (pixels) into
 * pixels, rounded the way Resources.getDimensionPixelSize rounds.
 */
public final class DimensionConverter {

    /**
     * Accepts an optional minus sign, digits and an optional fraction after a point or comma,
     * followed by letters only, with spaces allowed around them; "+2", ".5" and "2." do not match.
     */
    private static final Pattern DIMENSION = Pattern.compile("\\s*(-?\\d+(?:[.,]\\d+)?)\\s*([a-zA-Z]*)\\s*");

    private DimensionConverter() {
    }

    public static int stringToDimensionPixelSize(final String dimension, final DisplayMetrics metrics) {
        final Matcher matcher = DIMENSION.matcher(dimension);
        if (!matcher.matches()) {
            throw new NumberFormatException("Invalid dimension: " + dimension);
        }
        // The comma is swapped for a point so that Float.parseFloat reads "1,5" as 1.5.
        final float value = Float.parseFloat(matcher.group(1).replace(',', '.'));
        final float pixels = TypedValue.applyDimension(getUnit(matcher.group(2).toLowerCase()), value, metrics);
        // Adding or subtracting 0.5 before truncating rounds half away from zero: 2.5 becomes 3,
        // -2.5 becomes -3 and 2.4 becomes 2. The float-to-int cast clamps very large values to
        // Integer.MAX_VALUE or MIN_VALUE.
        final int result = (int) (pixels >= 0 ? pixels + 0.5f : pixels - 0.5f);
        // A non-zero size never rounds down to nothing.
        if (result == 0 && pixels != 0) {
            // For example, 0.3 pixels rounds to 0 but returns 1, and -0.3 returns -1; only an
            // exact zero stays 0.
            return pixels > 0 ? 1 : -1;
        }
        return result;
    }

    private static int getUnit(final String unit) {
        // The unit is already lower-cased, so "DP" maps the same as "dp", and an empty unit means
        // pixels.
        switch (unit) {
            case "":
            case "px":
                return TypedValue.COMPLEX_UNIT_PX;
            case "dp":
            case "dip":
                return TypedValue.COMPLEX_UNIT_DIP;
            case "sp":
                return TypedValue.COMPLEX_UNIT_SP;
            case "pt":
                return TypedValue.COMPLEX_UNIT_PT;
            case "in":
                return TypedValue.COMPLEX_UNIT_IN;
            case "mm":
                return TypedValue.COMPLEX_UNIT_MM;
            default:
                throw new NumberFormatException("Unknown dimension unit: " + unit);
        }
    }

}
