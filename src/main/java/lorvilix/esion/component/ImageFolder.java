/*
 * Plain holder for one album: its name, its folder path, and the image file paths inside it, which
 * start as an empty list.
 */
package lorvilix.esion.component;

import java.util.ArrayList;
import java.util.List;

public final class ImageFolder {
    String name;
    String path;
    final ImagePickerActivity activity;
    List<String> images;

    public ImageFolder(ImagePickerActivity activity) {
        this.activity = activity;
        images = new ArrayList<>();
    }
}
