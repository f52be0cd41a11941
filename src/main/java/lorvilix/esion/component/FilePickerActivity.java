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

/**
 * Lists one directory with type icons and opens files in an external viewer; back walks up to the
 * external storage root.
 */
public class FilePickerActivity extends BaseActivity {
    List<Map<String, Object>> fileItems = new ArrayList<>();
    boolean isEditMode;
    boolean returnResult;
    TextView pathText;
    LinearLayout bottomBar;
    Button selectAllButton;
    Button confirmButton;
    ImageButton backButton;
    TextView selectedCountText;
    ArrayList<String> selectedFiles;
    ArrayList<String> filePaths;
    CheckBox selectAllCheckBox;
    File currentDir;
    TextView createFolderText;
    boolean selectionEnabled = false;
    FileListAdapter fileAdapter;
    private ListView fileListView;
    private FileChangeReceiver fileReceiver;

    // Scales the size by 1024 until it fits and appends the matching unit
    private static String formatFileSize(double size, int unit) {
        // Example: 1536 bytes with unit 0 is divided once to 1.5, unit becomes 1, result "1.5KB";
        // 1024 gives "1KB". No space is put between number and unit.
        while (!(size < 1024.0D)) {
            size /= 1024.0D;
            ++unit;
        }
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
     * The rename listener sits on the negative button and the cancel listener on the positive one;
     * keep that pairing if the labels change.
     */
    static void showRenameDialog(FilePickerActivity activity, int position, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        EditText input = new EditText(activity);
        input.setSingleLine();
        input.setText(name);
        builder.setTitle(2131099897).setView(input);
        builder.setNegativeButton(2131099807, new FileRenameDialogListener(activity, name, input, position));
        builder.setPositiveButton(2131099811, new FileDialogCancelListener(activity));
        builder.create().show();
    }

    /**
     * The positive button has no listener and only dismisses; deletion runs from the negative
     * button.
     */
    static void showDeleteDialog(FilePickerActivity activity, int position, String path, File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(2131099898);
        builder.setMessage(path);
        builder.setPositiveButton(2131099811, null);
        builder.setNegativeButton(2131099807, new FileDeleteDialogListener(activity, path, file, position));
        builder.create().show();
    }

    static void showFileInfo(FilePickerActivity activity, File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(2131099903);
        StringBuffer info = new StringBuffer();
        info.append("文件名：\n").append(file.getName()).append("\n");
        info.append("文件路径：\n").append(file.getPath()).append("\n");
        // file.length() is used as a byte count and formatting starts at unit 0.
        String size = formatFileSize(Double.parseDouble(String.valueOf(file.length())), 0);
        info.append("文件大小：\n").append(size).append("\n");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(file.lastModified());
        info.append("修改时间：\n").append(format.format(date)).append("\n");
        builder.setMessage(info.toString());
        builder.setPositiveButton(2131099807, null);
        builder.create().show();
    }

    static void removeFile(FilePickerActivity activity, String path, File file) {
        // Inside the download folder the download record and any matching task are dropped as well
        if (new File(AppConfig.downloadDir).getPath().equals(activity.currentDir.getPath())) {
            BrowserDatabase db = new BrowserDatabase(activity);
            db.deleteDownload(path);
            db.close();
            // Only the first task with that path is removed, and the loop ends right after
            // removal, so changing the list during the index loop skips nothing.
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
            // Sent after the task list has changed so receivers of action.updateDownloadProgress
            // can refresh.
            Intent intent = new Intent();
            intent.setAction("action.updateDownloadProgress");
            activity.sendBroadcast(intent);
        }
        if (file != null) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory.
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
     * Suffix match is case-sensitive; an empty extension array gives false.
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
     * Deletes the contents but not dir itself; callers delete dir afterwards. Failed deletions are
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
     * Same button pairing as the rename dialog: the create listener is on the negative button.
     */
    static void showCreateFolderDialog(FilePickerActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        EditText input = new EditText(activity);
        input.setSingleLine();
        builder.setTitle(2131099896).setView(input);
        builder.setNegativeButton(2131099807, new NewFolderDialogListener(activity, input));
        builder.setPositiveButton(2131099811, new FileDialogClickListener(activity));
        builder.create().show();
    }

    /**
     * A directory whose listFiles returns null leaves all current state unchanged; anything that
     * is not a directory is handed to a VIEW intent.
     */
    @SuppressWarnings("deprecation")
	protected final void openPath(File path) {
        File[] files;
        if (path.isDirectory()) {
            files = path.listFiles();
            if (files != null) {
            	// currentDir changes only after the listing succeeded.
            	this.currentDir = path;
            	pathText.setText(this.currentDir.getAbsolutePath());
            	this.currentDir = path;

                // Items, selection and file paths are cleared together so all of them describe the
                // new directory.
                this.fileItems.clear();

                this.selectedFiles.clear();
                this.filePaths.clear();
                this.selectedCountText.setText("选择了" + selectedFiles.size() + "个文件");
                this.selectAllCheckBox.setChecked(false);

                String filename;
                for (File file : files) {
                    Map<String, Object> item = new HashMap<>();
                    Drawable icon;
                    // The first matching type list wins, so an extension present in several arrays
                    // gets the earlier icon.
                    if (file.isDirectory()) {
                        icon = getResources().getDrawable(2130837908);
                    } else {
                        filename = file.getName();
                        String[] audioFiles = getResources().getStringArray(2131427334);
                        if (endsWithAny(filename, audioFiles)) {
                            icon = this.getResources().getDrawable(2130837939);
                        } else {
                            String[] videoFiles = getResources().getStringArray(2131427335);
                            if (endsWithAny(filename, videoFiles)) {
                                icon = getResources().getDrawable(2130837931);
                            } else {
                                String[] picFiles = getResources().getStringArray(2131427336);
                                if (endsWithAny(filename, picFiles)) {
                                    icon = getResources().getDrawable(2130837912);
                                } else {
                                    String[] docFiles = getResources().getStringArray(2131427338);
                                    if (endsWithAny(filename, docFiles)) {
                                        icon = getResources().getDrawable(2130837891);
                                    } else {
                                        String[] archiveFiles = getResources().getStringArray(2131427337);
                                        if (endsWithAny(filename, archiveFiles)) {
                                            icon = getResources().getDrawable(2130837938);
                                        } else {
                                            String[] apkFiles = getResources().getStringArray(2131427339);
                                            if (endsWithAny(filename, apkFiles)) {
                                                // Within that group only names ending in ".apk" get
                                                // a separate icon.
                                                if (filename.endsWith(".apk")) {
                                                    icon = this.getResources().getDrawable(2130837889);
                                                } else {
                                                    icon = this.getResources().getDrawable(2130837895);
                                                }
                                            } else {
                                                icon = getResources().getDrawable(2130837936);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Only files are added, not directories, so indices in filePaths differ
                        // from fileItems when the folder has subdirectories.
                        this.filePaths.add(file.getPath());
                    }

                    // Strips the shown directory and its separator; relies on file.getPath()
                    // starting with pathText. Example: pathText "/sdcard/Download" (16 chars)
                    // gives offset 17, so "/sdcard/Download/a.txt" shows "a.txt".
                    int offset1 = pathText.getText().toString().length() + 1;
                    filename = file.getPath().substring(offset1);
                    item.put("icon", icon);
                    item.put("filename", filename);
                    this.fileItems.add(item);
                }

                this.fileAdapter = new FileListAdapter(this);
                this.fileListView.setAdapter(this.fileAdapter);
            }
        } else {
        	String filename = path.getName();
            // With no dot, lastIndexOf gives -1, so the whole name is used as the extension; an
            // unknown extension gives a null MIME type.
            String extension = filename.substring(filename.lastIndexOf(".")+1);
            String e = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if(path != null && path.isFile()) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2130903049);
        this.selectAllButton = (Button) findViewById(2131230771);
        this.confirmButton = (Button) findViewById(2131230801);
        this.backButton = (ImageButton) findViewById(2131230795);
        this.pathText = (TextView) findViewById(2131230798);
        this.selectedCountText = (TextView) findViewById(2131230796);
        this.selectAllCheckBox = (CheckBox) findViewById(2131230797);
        this.bottomBar = (LinearLayout) findViewById(2131230794);
        this.fileListView = (ListView) findViewById(2131230800);
        this.createFolderText = (TextView) findViewById(2131230799);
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
        // Without a "path" extra the download directory is used.
        if (currentPath == null) {
            this.currentDir = new File(AppConfig.downloadDir);
        } else {
            this.currentDir = new File(currentPath);
        }

        if (this.isEditMode) {
            this.bottomBar.setVisibility(LinearLayout.VISIBLE);
        }

        // mkdir creates only the last level; if it fails, openPath takes the non-directory branch
        // and shows a toast.
        if (!this.currentDir.exists()) {
            this.currentDir.mkdir();
        }

        this.openPath(this.currentDir);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver object is reused across start and stop cycles.
        if (this.fileReceiver == null) {
            this.fileReceiver = new FileChangeReceiver(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.updateFileList");
        // Pairs with unregisterReceiver in onStop, so file list updates arrive only between
        // onStart and onStop.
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
