/*
 * Lets the user select media files from the intent's "data" path list. Type 0 (images) and type 1
 * (video) use a GridView, and type 2 (audio) uses a ListView; both use a MediaItemAdapter that is
 * given the same clickedItems list the count text reports on. loadThumbnail is a static helper
 * that returns a bitmap sized for a grid cell.
 */
package lorvilix.esion.component;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.image.BitmapUtil;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MediaItemPickerActivity extends BaseActivity {

	ImageButton backButton;
	ImageButton confirmButton;
	MediaItemAdapter adapter;
	CheckBox selectAllBox;
	TextView title;
	/**
	 * Read from the "type" extra, default 0. It picks the title, the count unit, the grid or list
	 * layout, and the thumbnail method.
	 */
	int type;
	String unit;
	ArrayList<String> data;
	ArrayList<String> clickedItems;

	LinearLayout contentLayout;
	LinearLayout bottomLayout;

	boolean notifyAdapter = false;

	private GridView photoGrid;

	static Bitmap loadThumbnail(MediaItemPickerActivity activity, String path) {
		// Cell size is 80dp in pixels: density 2.0 gives 160.
		int size = (int) (activity.getResources().getDisplayMetrics().density * 80.0F);
		Bitmap bitmap = null;
		// Type 0 decodes a downsampled image, type 1 takes a video micro thumbnail, and any other
		// type returns null.
		if (activity.type == 0) {
			bitmap = BitmapUtil.decodeSampled(path, size, size);
		} else if (activity.type == 1) {
			bitmap = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MICRO_KIND);
		}
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_item_picker_layout);

		backButton = (ImageButton) findViewById(R.id.item_back);
		confirmButton = (ImageButton) findViewById(R.id.confirm_btn);

		selectAllBox = (CheckBox) findViewById(R.id.select_all_cb);
		title = (TextView) findViewById(R.id.title);

		// countText is declared at the end of the class.
		countText = (TextView) findViewById(R.id.count);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);

		data = getIntent().getStringArrayListExtra("data");
		type = getIntent().getIntExtra("type", 0);

		// The default unit covers type 0 and any value other than 1 or 2.
		unit = "张图片";

		if (type == 1) {
			title.setText("选择视频");
			unit = "个视频";
		} else if (type == 2) {
			title.setText("选择音频");
			unit = "个音频";
		}

		clickedItems = new ArrayList<String>();

		// Starts at zero because clickedItems was just created.
		countText.setText("选择了" + clickedItems.size() + unit);

		// The adapter receives the same clickedItems instance that the count is based on.
		adapter = new MediaItemAdapter(this, data, clickedItems);

		if (type != 2) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			photoGrid = new GridView(this);
			photoGrid.setHorizontalSpacing(10);
			photoGrid.setVerticalSpacing(10);
			photoGrid.setPadding(10, 10, 10, 10);
			photoGrid.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			contentLayout.addView(photoGrid, lp);
			photoGrid.setAdapter(adapter);

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float screenDensity = metrics.density;

			Display display = getWindowManager().getDefaultDisplay();

			int screenWidth = display.getWidth();

			float columnSpace = 10;
			float columnWidth = 80 * screenDensity;

			// Column count is (screen width - 10) / (80dp), truncated: 1080 px at density 3 gives
			// 1070 / 240 = 4.
			int columnNum = (int) ((screenWidth - columnSpace) / columnWidth);

			photoGrid.setNumColumns(columnNum);

			photoGrid.setOnItemClickListener(new MediaItemClickListener(this));

		} else {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;

			ListView list = new ListView(this);
			contentLayout.addView(list, lp);
			list.setCacheColorHint(0);
			list.setDivider(getResources().getDrawable(
					R.drawable.file_list_div_selected));
			list.setAdapter(adapter);

			list.setOnItemClickListener(new MediaItemToggleListener(this));
		}

		selectAllBox
				.setOnCheckedChangeListener(new SelectAllCheckedListener(this));

		backButton.setOnClickListener(new CloseClickListener(this));
		confirmButton.setOnClickListener(new PickerHomeClickListener(this));

	}

	TextView countText;

}
