/*
 * Holds three parallel tables of picker options, where index i gives the icon resource, the picker
 * method name and the label of the same option. Callers look up an index by method name and then
 * use it to fetch the icon and label.
 */
package lorvilix.esion.image;

import java.util.ArrayList;

import lorvilix.esion.browser.R;

public final class MediaPickerTypes
{
    private final int[] icons = {R.drawable.pic_selector, R.drawable.acmera,
            R.drawable.video_camera, R.drawable.explorer, R.drawable.movie,
            R.drawable.mp3};
    private ArrayList<String> methodList;
    private final String[] pickerMethods = { "openImagePicker",
            "takeCameraPhoto", "takeCameraVideo", "openFilePicker",
            "openVideoPicker", "openAudioPicker" };
    private final String[] titles = { "图片", "照相", "摄像", "文件", "视频", "音频" };

    public MediaPickerTypes()
    {
        // Copies the names in array order so list indices match the icons and titles. For an
        // unknown name, indexOf in findMethodIndex yields -1, and getIcon and getLabel would then
        // throw on that index.
        this.methodList = new ArrayList<>();
        for (int i = 0; i < this.pickerMethods.length; i++)
            this.methodList.add(this.pickerMethods[i]);
    }

    public final int getIcon(int i)
    {
        return this.icons[i];
    }

    public final int findMethodIndex(String methodName)
    {
        return this.methodList.indexOf(methodName);
    }

    public final String getLabel(int index)
    {
        return this.titles[index];
    }
}
