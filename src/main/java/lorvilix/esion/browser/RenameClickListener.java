/*
 * Renames a finished download when the dialog's button is pressed. The file under
 * AppConfig.downloadDir is renamed to the entered text in the same folder. Only if that succeeds
 * are the task's name, its database row and the list updated.
 */
package lorvilix.esion.browser;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.db.BrowserDatabase;

final class RenameClickListener implements DialogInterface.OnClickListener
{
	final DownloadListActivity activity;
	private final int position;
	private final String fileName;
	private final EditText nameInput;
	
	RenameClickListener(DownloadListActivity activity, int position, String fileName, EditText nameInput) {
		this.activity = activity;
		this.position = position;
		this.fileName = fileName;
		this.nameInput = nameInput;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The position indexes finishedDownloads as it was when the dialog was built.
		DownloadTask downloadTask = activity.finishedDownloads.get(position);
		File srcFile = new File(AppConfig.downloadDir, fileName);
		String newFileName = nameInput.getText().toString();
		File desFile = new File(srcFile.getParent(), newFileName);
		
		// 目标文件已存在时重命名失败
		if (desFile.exists() || !srcFile.renameTo(desFile)) {
			// Reached when the target exists or renameTo returns false; the task and the database
			// then keep the old name.
			Toast toast = Toast.makeText(activity, "重命名失败", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			dialog.dismiss();
		}
		else {
			downloadTask.setFileName(newFileName);
			BrowserDatabase database = new BrowserDatabase(activity);
			ContentValues values = new ContentValues();
			values.put("name", newFileName);
			// The row is found by the old name, so the update must use fileName rather than
			// newFileName.
			database.updateDownload(values, fileName);
			database.close();
			
			activity.adapter.notifyDataSetChanged();
			dialog.dismiss();
		}
	}
}
