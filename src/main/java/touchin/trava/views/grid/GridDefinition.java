/*
 * Holds the size of one grid row or column as a GridLength that can be changed later; the
 * no-argument constructor starts it as Auto with value 1.0.
 */
package touchin.trava.views.grid;

public class GridDefinition {
    private GridLength length;

    public GridDefinition() {
        this(new GridLength(1.0, GridUnitType.Auto));
    }

    public GridDefinition(GridLength length) {
        this.length = length;
    }

    public GridLength getLength() {
        return this.length;
    }

    public void setLength(GridLength length) {
        this.length = length;
    }
}
