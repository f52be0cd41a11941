/*
 * Comparator over file path strings that orders the files by last-modified time, newest first.
 */
package lorvilix.esion.component;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
    final ImagePickerActivity activity;

    private FileModifiedComparator(ImagePickerActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    FileModifiedComparator(ImagePickerActivity activity, byte byte0) {
        this(activity);
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        String s = (String) obj;
        String s1 = (String) obj1;
        File file = new File(s);
        File file1 = new File(s1);
        long t = file.lastModified();
        long t1 = file1.lastModified();
        // A later time on the right sorts it first: 100 against 200 returns 1. A missing file
        // reports 0 and so sorts last.
        if (t < t1)
            return 1;
        if (t > t1)
            return -1;
        return 0;
    }
}
