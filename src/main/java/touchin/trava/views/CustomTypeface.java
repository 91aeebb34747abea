/*
 * A fixed set of four font faces, each keyed by the int id that the custom views read from XML.
 * Each face is loaded from the app's assets when the enum is first used. App.getInstance() must
 * therefore already return the application by then.
 */
package touchin.trava.views;

import android.graphics.Typeface;

import touchin.trava.application.App;

public enum CustomTypeface {
    RobotoLight(0, "Roboto-Light.ttf"),
    RobotoRegular(1, "Roboto-Regular.ttf"),
    RobotoMedium(2, "Roboto-Medium.ttf"),
    RobotoBold(3, "Roboto-Bold.ttf");

    private final int id;
    private final Typeface typeface;

    CustomTypeface(int id, String filename) {
        this.id = id;
        this.typeface = Typeface.createFromAsset(App.getInstance().getAssets(), filename);
    }

    public static CustomTypeface getById(int id) {
        switch (id) {
            case 0:
                return RobotoLight;
            case 1:
                return RobotoRegular;
            case 2:
                return RobotoMedium;
            case 3:
                return RobotoBold;
        }
        // Any id other than 0 to 3 ends here with an unchecked exception.
        throw new RuntimeException();
    }

    public final int getId() {
        return id;
    }

    public final Typeface getTypeface() {
        return this.typeface;
    }
}
