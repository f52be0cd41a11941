/*
 * Opens the tapped file-list entry. It reads the "filename" key from the row map at that position
 * in the activity's fileItems list, joins it onto currentDir's path, and passes the resulting File
 * to openPath.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.Map;

public final class FileItemClickListener2 implements AdapterView.OnItemClickListener {
	final FilePickerActivity activity;

	public FileItemClickListener2(FilePickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String fileName = (String) ((Map) activity.fileItems.get(position)).get("filename");
		// A literal "/" joins the parts, so a currentDir of "/sdcard" and a name of "a.txt" give
		// "/sdcard/a.txt".
		File targetFile = new File(new StringBuilder(String.valueOf(activity.currentDir.getPath())).append("/").append(fileName).toString());
		activity.openPath(targetFile);
	}
}
