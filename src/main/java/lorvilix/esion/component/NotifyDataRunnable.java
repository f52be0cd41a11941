/*
 * Runnable that tells the primary tree adapter, and the secondary adapter when one exists, to
 * redraw their rows.
 */
package lorvilix.esion.component;

final class NotifyDataRunnable implements Runnable {
    final LayoutMeltiTree tree;

    NotifyDataRunnable(LayoutMeltiTree layoutmeltitree) {
        tree = layoutmeltitree;
    }

    @Override
    public final void run() {
        tree.primaryAdapter.notifyDataSetChanged();
        if (tree.secondaryAdapter != null)
            tree.secondaryAdapter.notifyDataSetChanged();
    }
}
