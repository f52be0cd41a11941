/*
 * Callback that the tree view calls with a chosen path, or with null on dismissal.
 */
package lorvilix.esion.component;

public abstract class PathCallback {

    public PathCallback() {
    }

    public abstract void onPathSelected(String s);
}
