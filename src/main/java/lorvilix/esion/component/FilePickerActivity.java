/*
 * Browses the file system in a list, opening directories in place and handing files to other apps
 * through a VIEW intent. openPath is the central step: it rebuilds fileItems with an icon and
 * display name per entry, resets selection state and installs a new FileListAdapter. onCreate and
 * navigateToParent call it, and removeFile checks currentDir. Deleting inside the app's download
 * folder also drops the matching download record and active task, then broadcasts a progress
 * update. A receiver for file-list updates is registered in onStart and unregistered in onStop.
 */
package lorvilix.esion.component;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lorvilix.esion.browser.DownloadListActivity;
import lorvilix.esion.browser.DownloadTask;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.db.BrowserDatabase;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FilePickerActivity extends BaseActivity {
    /**
     * One map per listed entry, with keys "icon" (a Drawable) and "filename" (path relative to the
     * shown directory); it is rebuilt from scratch on every successful openPath.
     */
    List<Map<String, Object>> fileItems = new ArrayList<>();
    /**
     * Set from the "isEdit" extra; when true, onCreate shows bottomBar.
     */
    boolean isEditMode;
    /**
     * Set from the "out" extra at creation.
     */
    boolean returnResult;
    TextView pathText;
    LinearLayout bottomBar;
    Button selectAllButton;
    Button confirmButton;
    ImageButton backButton;
    TextView selectedCountText;
    /**
     * Emptied whenever a directory is opened; selectedCountText shows its size.
     */
    ArrayList<String> selectedFiles;
    /**
     * Paths of the plain files in the current listing, in listing order. Directories are skipped,
     * so its indexes do not line up with fileItems.
     */
    ArrayList<String> filePaths;
    CheckBox selectAllCheckBox;
    /**
     * Directory currently shown; openPath replaces it only once the new directory can be listed.
     */
    File currentDir;
    TextView createFolderText;
    boolean selectionEnabled = false;
    FileListAdapter fileAdapter;
    private ListView fileListView;
    private FileChangeReceiver fileReceiver;

    // Scales the size by 1024 until it fits and appends the matching unit
    private static String formatFileSize(double size, int unit) {
        // Example: 1536 bytes with unit 0 divides once to 1.5 with unit 1, giving "1.5KB"; each
        // division raises the unit by one.
        while (!(size < 1024.0D)) {
            size /= 1024.0D;
            ++unit;
        }
        // Pattern ".#" keeps at most one decimal and drops a zero fraction, so 2048 bytes becomes
        // 2.0 and prints as "2KB".
        DecimalFormat df = new DecimalFormat(".#");
        String files = df.format(size);
        StringBuilder sb = new StringBuilder(String.valueOf(files));
        switch (unit) {
            case 0:
                files = "Bytes";
                break;
            case 1:
                files = "KB";
                break;
            case 2:
                files = "MB";
                break;
            case 3:
                files = "GB";
                break;
            case 4:
                files = "TB";
                break;
            default:
                files = null;
                break;
        }
        files = sb.append(files).toString();
        return files;
    }

    /**
     * Builds a single-line text field prefilled with the current name. The confirm-labelled button
     * is the negative button and carries FileRenameDialogListener with the entry position. The
     * cancel-labelled positive button gets FileDialogCancelListener.
     */
    static void showRenameDialog(FilePickerActivity activity, int position, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        EditText input = new EditText(activity);
        input.setSingleLine();
        input.setText(name);
        builder.setTitle(R.string.file_rename).setView(input);
        builder.setNegativeButton(R.string.title_sure, new FileRenameDialogListener(activity, name, input, position));
        builder.setPositiveButton(R.string.dialog_cancel, new FileDialogCancelListener(activity));
        builder.create().show();
    }

    /**
     * Shows the path as the message. Only the confirm-labelled negative button acts, through
     * FileDeleteDialogListener; the cancel-labelled button has no listener, so it just closes the
     * dialog.
     */
    static void showDeleteDialog(FilePickerActivity activity, int position, String path, File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.file_delete);
        builder.setMessage(path);
        builder.setPositiveButton(R.string.dialog_cancel, null);
        builder.setNegativeButton(R.string.title_sure, new FileDeleteDialogListener(activity, path, file, position));
        builder.create().show();
    }

    /**
     * Lists name, path, size and last-modified time in the device locale, each label on one line
     * and its value on the next.
     */
    static void showFileInfo(FilePickerActivity activity, File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.file_info);
        StringBuffer info = new StringBuffer();
        info.append("文件名：\n").append(file.getName()).append("\n");
        info.append("文件路径：\n").append(file.getPath()).append("\n");
        // The length goes through its string form into a double, and formatFileSize starts
        // counting from bytes.
        String size = formatFileSize(Double.parseDouble(String.valueOf(file.length())), 0);
        info.append("文件大小：\n").append(size).append("\n");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(file.lastModified());
        info.append("修改时间：\n").append(format.format(date)).append("\n");
        builder.setMessage(info.toString());
        builder.setPositiveButton(R.string.title_sure, null);
        builder.create().show();
    }

    /**
     * Removes an entry from disk. The path is compared as given against download records and task
     * file names, so it has to match the form stored there.
     */
    static void removeFile(FilePickerActivity activity, String path, File file) {
        // Inside the download folder the download record and any matching task are dropped as well
        if (new File(AppConfig.downloadDir).getPath().equals(activity.currentDir.getPath())) {
            BrowserDatabase db = new BrowserDatabase(activity);
            db.deleteDownload(path);
            db.close();
            // Stops at the first task whose file name equals path. A downloading task is paused
            // before it leaves the shared list, and the loop breaks right after removal so the
            // shifted list is not walked further.
            for (int i = 0; i < DownloadListActivity.activeDownloads.size(); i++) {
                DownloadTask task = DownloadListActivity.activeDownloads.get(i);
                if (task.getFileName().equals(path)) {
                    if (task.isDownloading()) {
                        task.pause();
                    }
                    DownloadListActivity.activeDownloads.remove(task);
                    break;
                }
            }
            // The broadcast goes out whenever the current directory is the download folder,
            // whether or not a task matched.
            Intent intent = new Intent();
            intent.setAction("action.updateDownloadProgress");
            activity.sendBroadcast(intent);
        }
        // File.delete fails on a non-empty directory, so deleteRecursively clears the contents
        // first and the following delete removes the directory itself.
        if (file != null) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                activity.deleteRecursively(file);
                file.delete();
            }
        }
    }

    /**
     * Returns false at the external storage root or where there is no parent, which lets
     * onBackPressed close the activity; the root check is an exact path string match.
     */
    final boolean navigateToParent() {
        String pathStr = this.currentDir.getPath();
        File externalStor = Environment.getExternalStorageDirectory();
        if (pathStr.equals(externalStor.getPath())) return false;
        File parentDir = this.currentDir.getParentFile();
        if (parentDir == null) return false;
        openPath(parentDir);
        return true;
    }

    /**
     * Case-sensitive suffix test that returns true at the first matching extension; an empty array
     * gives false.
     */
    private static boolean endsWithAny(String name, String[] extensions) {
        boolean result = false;
        String[] arr = extensions;
        int len = extensions.length;

        for(int i = 0; i < len; ++i) {
        	String ext = arr[i];
            result = name.endsWith(ext);
            if(result) break;
        }

        return result;
    }

    /**
     * Deletes every file and subdirectory under dir, depth first, but leaves dir itself for the
     * caller. A dir whose listFiles returns null is skipped silently, and delete results are
     * ignored.
     */
    private void deleteRecursively(File dir) {
        File[] files = dir.listFiles();
        if(files != null) {
            File[] arr = files;
            int len = files.length;
            for(int i = 0; i < len; i++) {
            	File file = arr[i];
                if(file.isFile()) {
                    file.delete();
                } else if(file.isDirectory()) {
                    deleteRecursively(file);
                    file.delete();
                }
            }
        }
    }

    /**
     * Same dialog layout as rename but with an empty field. NewFolderDialogListener on the
     * confirm-labelled button receives the text field.
     */
    static void showCreateFolderDialog(FilePickerActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        EditText input = new EditText(activity);
        input.setSingleLine();
        builder.setTitle(R.string.file_new_folder).setView(input);
        builder.setNegativeButton(R.string.title_sure, new NewFolderDialogListener(activity, input));
        builder.setPositiveButton(R.string.dialog_cancel, new FileDialogClickListener(activity));
        builder.create().show();
    }

    /**
     * Shows a directory or opens a file. For a directory whose listing succeeds, it updates
     * currentDir and the path label, clears selections and rebuilds fileItems and the adapter.
     * When listFiles returns null, nothing changes. Anything that is not a directory goes to an
     * external viewer chosen by MIME type.
     */
    @SuppressWarnings("deprecation")
	protected final void openPath(File path) {
        File[] files;
        if (path.isDirectory()) {
            files = path.listFiles();
            if (files != null) {
            	// currentDir changes only after listFiles succeeds, so a failed listing leaves the
            	// previous directory on screen.
            	this.currentDir = path;
            	pathText.setText(this.currentDir.getAbsolutePath());
            	this.currentDir = path;

                this.fileItems.clear();

                this.selectedFiles.clear();
                this.filePaths.clear();
                // Selection is reset on every navigation, so the count label reads zero and
                // select-all is unchecked.
                this.selectedCountText.setText("选择了" + selectedFiles.size() + "个文件");
                this.selectAllCheckBox.setChecked(false);

                String filename;
                // Entries keep the order listFiles returns; no sorting is applied.
                for (File file : files) {
                    Map<String, Object> item = new HashMap<>();
                    Drawable icon;
                    if (file.isDirectory()) {
                        icon = getResources().getDrawable(R.drawable.ic_folder);
                    } else {
                        // Extension lists are tried in order (web, text, image, audio, video,
                        // package) and the first match wins. Within the package list, a name
                        // ending in ".apk" gets the apk icon and others the archive icon; no match
                        // gives the unknown icon.
                        filename = file.getName();
                        String[] audioFiles = getResources().getStringArray(R.array.file_ext_web);
                        if (endsWithAny(filename, audioFiles)) {
                            icon = this.getResources().getDrawable(R.drawable.ic_web);
                        } else {
                            String[] videoFiles = getResources().getStringArray(R.array.file_ext_text);
                            if (endsWithAny(filename, videoFiles)) {
                                icon = getResources().getDrawable(R.drawable.ic_text);
                            } else {
                                String[] picFiles = getResources().getStringArray(R.array.file_ext_image);
                                if (endsWithAny(filename, picFiles)) {
                                    icon = getResources().getDrawable(R.drawable.ic_image);
                                } else {
                                    String[] docFiles = getResources().getStringArray(R.array.file_ext_audio);
                                    if (endsWithAny(filename, docFiles)) {
                                        icon = getResources().getDrawable(R.drawable.ic_audio);
                                    } else {
                                        String[] archiveFiles = getResources().getStringArray(R.array.file_ext_video);
                                        if (endsWithAny(filename, archiveFiles)) {
                                            icon = getResources().getDrawable(R.drawable.ic_video);
                                        } else {
                                            String[] apkFiles = getResources().getStringArray(R.array.file_ext_package);
                                            if (endsWithAny(filename, apkFiles)) {
                                                if (filename.endsWith(".apk")) {
                                                    icon = this.getResources().getDrawable(R.drawable.ic_apk);
                                                } else {
                                                    icon = this.getResources().getDrawable(R.drawable.ic_compress);
                                                }
                                            } else {
                                                icon = getResources().getDrawable(R.drawable.ic_unknow);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        this.filePaths.add(file.getPath());
                    }

                    // The display name is the path minus the shown absolute path and one
                    // separator, so "/x/y/a.txt" under "/x/y" becomes "a.txt". This relies on each
                    // child's getPath starting with that label text.
                    int offset1 = pathText.getText().toString().length() + 1;
                    filename = file.getPath().substring(offset1);
                    item.put("icon", icon);
                    item.put("filename", filename);
                    this.fileItems.add(item);
                }

                // A new adapter is installed on each listing rather than notifying the old one.
                this.fileAdapter = new FileListAdapter(this);
                this.fileListView.setAdapter(this.fileAdapter);
            }
        } else {
        	String filename = path.getName();
            // The extension is everything after the last dot, or the whole name when there is
            // none. getMimeTypeFromExtension returns null for an unknown extension.
            String extension = filename.substring(filename.lastIndexOf(".")+1);
            String e = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if(path != null && path.isFile()) {
                // Any failure to start a viewer, such as no app handling the type, shows a toast
                // instead of crashing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(path), e);
                    intent.addFlags(268435456);
                    this.startActivity(intent);
                } catch (Exception ex) {
                    showToast("无法打开，请安装相应的软件！");
                }
            } else {
                showToast("对不起，这不是文件！");
            }
        }
    }

    /**
     * Back moves to the parent directory; the activity closes from the storage root or the
     * filesystem root.
     */
    @Override
    public void onBackPressed() {
        boolean isParentExist = this.navigateToParent();
        if (!isParentExist) {
            super.onBackPressed();
        }

    }

    /**
     * Wires views and listeners, reads the "path", "isEdit" and "out" extras, and opens the start
     * directory. The start directory defaults to AppConfig.downloadDir when no path is given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_file_picker);
        this.selectAllButton = (Button) findViewById(R.id.file_picker_close);
        this.confirmButton = (Button) findViewById(R.id.file_picker_new_folder);
        this.backButton = (ImageButton) findViewById(R.id.file_picker_confirm);
        this.pathText = (TextView) findViewById(R.id.file_picker_path);
        this.selectedCountText = (TextView) findViewById(R.id.file_picker_count);
        this.selectAllCheckBox = (CheckBox) findViewById(R.id.file_picker_select_all);
        this.bottomBar = (LinearLayout) findViewById(R.id.file_picker_bottom);
        this.fileListView = (ListView) findViewById(R.id.file_picker_list);
        this.createFolderText = (TextView) findViewById(R.id.file_picker_up);
        this.selectedFiles = new ArrayList<>();
        this.filePaths = new ArrayList<>();
        this.selectedCountText.setSelected(true);
        this.fileListView.setOnItemClickListener(new FileItemClickListener2(this));
        this.selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener(this));
        this.selectAllButton.setOnClickListener(new FilePickerCloseListener(this));
        this.confirmButton.setOnClickListener(new FilePickerUpListener(this));
        this.backButton.setOnClickListener(new FilePickerConfirmListener(this));
        this.createFolderText.setOnClickListener(new FilePickerRefreshListener(this));
        Intent intent = this.getIntent();
        String currentPath = intent.getStringExtra("path");
        this.isEditMode = intent.getBooleanExtra("isEdit", false);
        this.returnResult = intent.getBooleanExtra("out", false);
        if (currentPath == null) {
            this.currentDir = new File(AppConfig.downloadDir);
        } else {
            this.currentDir = new File(currentPath);
        }

        if (this.isEditMode) {
            this.bottomBar.setVisibility(LinearLayout.VISIBLE);
        }

        // mkdir creates only the last path level; if it cannot, openPath finds no directory and
        // takes its non-directory branch.
        if (!this.currentDir.exists()) {
            this.currentDir.mkdir();
        }

        this.openPath(this.currentDir);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is created once and reused across start/stop cycles.
        if (this.fileReceiver == null) {
            this.fileReceiver = new FileChangeReceiver(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.updateFileList");
        // Registering here pairs with the unregister in onStop, so list-update broadcasts arrive
        // only while the activity is started.
        this.registerReceiver(this.fileReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.fileReceiver != null) {
            this.unregisterReceiver(this.fileReceiver);
        }
    }

}
