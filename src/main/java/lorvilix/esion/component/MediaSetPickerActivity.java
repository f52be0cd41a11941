/*
 * Recursively scans external storage on a background thread for files of the media type from the
 * "type" extra. For each directory with matches it sends a Message whose bundle holds "set",
 * "setPath" and "data" to the handler. The volatile destroyed flag is checked before each
 * directory and before each send; onDestroy sets it and drops queued messages, so a scan still
 * running stops posting.
 */
package lorvilix.esion.component;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import lorvilix.esion.core.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

public class MediaSetPickerActivity extends BaseActivity {

	ImageButton backButton;
	TextView title;
	int type;
	ListView setList;

	ArrayList<String> setName;
	ArrayList<String> setPath;
	ArrayList<ArrayList<String>> itemPathArray;

	MediaSetAdapter adapter;

	Handler handler = new MediaSetHandler(this);

	/**
	 * Built on the first file with a dot and reused afterwards, since type does not change after
	 * onCreate.
	 */
	LinkedList<String> typeList;

	/**
	 * Volatile so the scanning thread sees the value set on the UI thread in onDestroy.
	 */
	volatile boolean destroyed;

	/**
	 * Static entry point to the private scanDirectory.
	 */
	static void startScan(MediaSetPickerActivity activity, String path) {
		activity.scanDirectory(path);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_set_picker_layout);

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new MediaSetCloseListener(this));
		title = (TextView) findViewById(R.id.title);
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			title.setText("选择视频集");
		}

		else if (type == 2) {
			title.setText("选择音频集");
		}

		String rootPath = Environment.getExternalStorageDirectory().getPath();

		setList = (ListView) findViewById(R.id.media_set_list);

		setName = new ArrayList<String>();
		setPath = new ArrayList<String>();
		itemPathArray = new ArrayList<ArrayList<String>>();

		adapter = new MediaSetAdapter(this);

		setList.setAdapter(adapter);

		new Thread(new MediaSetLoadTask(this, rootPath)).start();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before queued messages are removed, so the scan stops at its next check
		// instead of adding new ones.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Depth-first: subdirectories are scanned and reported before the current directory's own
	 * message. listFiles returning null, as for an unreadable directory, is treated as empty.
	 */
	private void scanDirectory(String path) {
		if (destroyed) {
			return;
		}
		File dir = new File(path);
		File[] subs = dir.listFiles();
		ArrayList<String> currentDirFiles = new ArrayList<String>();
		if (subs != null) {
			for (File sub : subs) {

				if (sub.isDirectory()) {
					scanDirectory(sub.getPath());
				} else {
					String file = sub.getName();
					// Files without a dot are ignored.
					if (file.contains(".")) {
						// The suffix is everything after the last dot, so "a.b.jpg" yields "JPG".
						String duffix = file.substring(file.lastIndexOf(".") + 1)
								.toUpperCase(Locale.getDefault());
						LinkedList<String> types;

						if (type == 0) {

							if (typeList == null) {
								typeList = new LinkedList<String>();
								typeList.add("JPEG");
								typeList.add("JPG");
								typeList.add("PNG");
								typeList.add("GIF");
								typeList.add("BMP");
							}
							types = typeList;

						} else if (type == 1) {
							if (typeList == null) {
								typeList = new LinkedList<String>();
								typeList.add("MP4");
								typeList.add("3GP");
								typeList.add("RMVB");
								typeList.add("AVI");
								typeList.add("FLV");
							}
							types = typeList;

						} else if (type == 2) {
							if (typeList == null) {
								typeList = new LinkedList<String>();
								typeList.add("AMR");
								typeList.add("3GPP");
								typeList.add("MP3");
								typeList.add("WAV");
								typeList.add("OGG");
								typeList.add("MIDI");
							}
							types = typeList;
						} else {
							// Unknown types match no files.
							types = new LinkedList<String>();
						}

						// Exact match on the upper-cased suffix: "clip.mp4" matches, but
						// "song.mid" does not, since only "MIDI" is listed.
						if (types.contains(duffix)) {
							currentDirFiles.add(sub.getPath());
						}
					}
				}
			}
		}

		// Directories with no matching files send nothing.
		if (!destroyed && !currentDirFiles.isEmpty()) {
			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("set", dir.getName());
			data.putString("setPath", dir.getPath());
			data.putStringArrayList("data", currentDirFiles);
			message.setData(data);
			handler.sendMessage(message);
		}

	}

}
