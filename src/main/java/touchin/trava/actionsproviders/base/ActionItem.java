/*
 * Holds the label and the Runnable of one drop-down entry. Nothing runs the action here; whoever
 * shows the menu calls it on pick.
 */
package touchin.trava.actionsproviders.base;

/**
 * One entry of an actions drop-down: the label shown and the action run when it is picked.
 */
public class ActionItem {

    private final String name;
    private final Runnable action;

    public ActionItem(final String name, final Runnable action) {
        this.name = name;
        this.action = action;
    }

    public Runnable getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

}
