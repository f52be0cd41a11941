/*
 * Abstract callback; subclasses supply one completion action.
 */
package lorvilix.esion.views;

public abstract class ActionCallback {
    public abstract void onComplete();
}
