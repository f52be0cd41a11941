/*
 * Lets the user pick images from the device gallery. onCreate queries MediaStore for every image
 * path, groups the paths into albums by parent folder and shows them in a list. showImageGrid
 * switches to a grid, and the back button returns to the list or closes the screen. Confirm runs
 * ConfirmSelectionTask, and compressImages recompresses chosen files to JPEG at a given quality.
 */
package lorvilix.esion.component;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.image.BitmapUtil;

import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePickerActivity extends BaseActivity implements View.OnClickListener {
    List<ImageFolder> albums;
    ListView albumListView;
    FolderListAdapter albumAdapter;
    ContentResolver contentResolver;
    List<String> selectedPaths;
    ImageButton backButton;
    TextView titleText;
    /**
     * True while the album list is visible; onClick uses it to choose between returning to the
     * list and finishing.
     */
    boolean inAlbumList;
    ImageButton closeButton;
    ImageButton confirmButton;
    TextView hintText;
    GridView imageGridView;
    ImageGridAdapter imageAdapter;
    LinearLayout selectedBar;
    boolean returnResult;
    HorizontalScrollView selectedScroll;
    LoadingDialog loadingDialog;
    /**
     * JPEG quality from the "imageQuality" extra, 40 when absent.
     */
    int imageQuality;
    DisplayImageOptions displayOptions;
    /**
     * Upper limit shown in the hint text.
     */
    int maxSelection = 9;

    public ImagePickerActivity() {
        this.inAlbumList = true;
    }

    /**
     * Refreshes the grid adapter and swaps the album list for the grid. inAlbumList turns false,
     * so back returns to the list.
     */
    static void showImageGrid(ImagePickerActivity activity) {
        activity.inAlbumList = false;
        activity.imageAdapter.notifyDataSetChanged();
        activity.titleText.setText("选择图片");
        activity.albumListView.setVisibility(View.GONE);
        activity.imageGridView.setVisibility(View.VISIBLE);
    }

    // Recompresses each image; a path whose image can't be processed is kept unchanged
    static ArrayList<String> compressImages(ArrayList<String> imgs, int quality) {
        ArrayList<String> newList = new ArrayList<String>();
        Iterator<String> iterator = imgs.iterator();

        while(iterator.hasNext()) {
            String img = iterator.next();
            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeFile(img);
                Bitmap compressed = BitmapUtil.compressJpeg(bitmap, quality);
                // The substring keeps the leading separator, so "/a/b/c.jpg" yields "/c.jpg" as
                // the name passed to saveJpeg.
                String filename = img.substring(img.lastIndexOf("/"));
                img = BitmapUtil.saveJpeg(compressed, filename);
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // Each input adds exactly one entry, so the result keeps the input's size and order.
            newList.add(img);
        }

        return newList;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.image_picker_back:
                if(this.inAlbumList) {
                    this.finish();
                } else {
                    this.inAlbumList = true;
                    this.titleText.setText("选择相册");
                    this.albumListView.setVisibility(View.VISIBLE);
                    this.imageGridView.setVisibility(View.GONE);
                }
                break;
            case R.id.image_picker_close:
                this.finish();
                break;
            // Confirm hands all further work to ConfirmSelectionTask.
            case R.id.image_picker_confirm:
                (new ConfirmSelectionTask(this)).execute(new Void[0]);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_picker);
        Intent intent = this.getIntent();
        this.imageQuality = intent.getIntExtra("imageQuality", 40);
        this.contentResolver = this.getContentResolver();
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        // Only the DATA column is read, sorted by path.
        Cursor cursor = this.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATA);
        List<ImageFolder> folders = new ArrayList<>();
        ImageFolder parentFolder = new ImageFolder(this);
        // A null or empty cursor leaves the album list empty.
        if(cursor != null && cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            // Rows are sorted by path; files of one folder may be interleaved with subfolder files
            do {
                String path = cursor.getString(idx);
                int end = path.lastIndexOf(File.separator);

                // Example: "/a/b/c.jpg" becomes folder path "/a/b" and album name "b". A value
                // without any separator would make this substring throw.
                path = path.substring(0, end);
                int start = path.lastIndexOf(File.separator) + 1;
                String name = path.substring(start);
                // Albums are keyed by full folder path, so each folder forms exactly one album.
                if(!path.equals(parentFolder.path)) {
                    // Linear search over the albums found so far, run only when the folder changes
                    // from the previous row.
                    ImageFolder match = null;
                    for(ImageFolder f : folders) {
                        if(path.equals(f.path)) {
                            match = f;
                            break;
                        }
                    }
                    if(match == null) {
                        match = new ImageFolder(this);
                        folders.add(match);
                    }
                    parentFolder = match;
                }

                // For a new album, this is where name and path are first set; for an existing one
                // they are rewritten with the same values.
                parentFolder.name = name;
                parentFolder.path = path;
                // The column is read again because path now holds the folder, not the file.
                parentFolder.images.add(cursor.getString(idx));
            } while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }

        this.albums = folders;
        this.selectedPaths = new ArrayList<>();
        this.albumListView = (ListView)this.findViewById(R.id.image_picker_folders);
        this.albumAdapter = new FolderListAdapter(this, (byte)0);
        this.albumListView.setAdapter(this.albumAdapter);
        this.imageGridView = (GridView)this.findViewById(R.id.image_picker_grid);
        this.imageAdapter = new ImageGridAdapter(this, (byte)0);
        this.imageGridView.setAdapter(this.imageAdapter);
        this.backButton = (ImageButton)this.findViewById(R.id.image_picker_back);
        this.closeButton = (ImageButton)this.findViewById(R.id.image_picker_close);
        this.confirmButton = (ImageButton)this.findViewById(R.id.image_picker_confirm);
        this.backButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.titleText = (TextView)this.findViewById(R.id.image_picker_title);
        this.hintText = (TextView)this.findViewById(R.id.image_picker_hint);
        this.hintText.setText("请选择图片（最多只能选择" + this.maxSelection + "张）");
        this.selectedBar = (LinearLayout)this.findViewById(R.id.image_picker_selected_bar);
        this.selectedScroll = (HorizontalScrollView)this.findViewById(R.id.image_picker_selected_scroll);
        this.returnResult = intent.getBooleanExtra("out", false);
        // Grid thumbnails use in-memory caching.
        this.displayOptions = (new DisplayImageOptions.Builder()).cacheInMemory(true).build();
    }
}
