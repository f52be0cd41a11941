/*
 * When the level's settings map (the last entry of the list) has isIcon 1, this runnable downloads
 * iconUrl through the tree's downloadFile. It stores the returned local path under "path", where
 * TreeAdapter looks for it when decoding icons.
 */
package lorvilix.esion.component;

import java.util.List;
import java.util.Map;

final class IconPathRunnable implements Runnable {
    final LayoutMeltiTree tree;
    private final List items;

    IconPathRunnable(LayoutMeltiTree layoutmeltitree, List list) {
        tree = layoutmeltitree;
        items = list;
    }

    @Override
    public final void run() {
        if (((Integer) ((Map) items.get(items.size() - 1)).get("isIcon")).intValue() == 1) {
            String s = (String) ((Map) items.get(items.size() - 1)).get("iconUrl");
            s = tree.downloadFile(s);
            ((Map) items.get(items.size() - 1)).put("path", s);
        }
    }
}
