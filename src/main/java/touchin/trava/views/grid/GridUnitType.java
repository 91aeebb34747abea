/*
 * The three ways a GridLength size can be given: Auto, Pixel or Star.
 */
package touchin.trava.views.grid;

public enum GridUnitType {
    Auto,
    Pixel,
    Star
}
