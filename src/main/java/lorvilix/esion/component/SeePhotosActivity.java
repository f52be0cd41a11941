/*
 * Full-screen pager over the photos in the "pathArray" extra, with cache file names from
 * "nameArray" and a starting page from "index". Each page is a HyImageView that loadImage fills:
 * it shows a loading animation and, when the cache file is missing, starts PhotoDownloadTask on a
 * new thread. Only the starting page is decoded from the cache here. nameArray must be at least as
 * long as pathArray. onDestroy recycles the current view's getBitmap2 bitmap.
 */
package lorvilix.esion.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorvilix.esion.adapters.MyPagerAdapter;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.views.HyImageView;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class SeePhotosActivity extends BaseActivity {

	final int maxDimension = 4096;

	private final int stateIdle = 0;
	private final int statePressed = 1;
	private final int stateDragging = 2;
	private final int stateZoom = 3;

	private RelativeLayout toolbar;

	HyImageView current;
	ViewPager viewPager;
	ArrayList<View> images;
	TextView pageIndicator;

	int currentPage = 0;

	boolean destroyed = false;

	String url;
	String[] names;

	float lastDistance = 0;

	boolean scaleZoom = true;
	long lastTime;
	final long animDuration = 300;

	static float subtract(float value, float offset) {
		return value - offset;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_photos_layout);

		String[] pathArray = getIntent().getStringArrayExtra("pathArray");
		names = getIntent().getStringArrayExtra("nameArray");
		int index = getIntent().getIntExtra("index", 0);
		url = getIntent().getStringExtra("url");

		images = new ArrayList<View>();

		// Without paths there is nothing to show, so the activity finishes at once.
		if (pathArray == null) {
			finish();
			return;
		}

		for (int i = 0; i < pathArray.length; i++) {
			String path = pathArray[i];
			String name = names[i];
			HyImageView item = new HyImageView(this);
			// If index lies outside pathArray, current stays null.
			if (i == index) {
				current = item;
			}
			loadImage(item, path, name);

			images.add(item);
		}

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new MyPagerAdapter(images));
		viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
		viewPager.setOnTouchListener(new PhotoTouchListener(this));

		pageIndicator = (TextView) findViewById(R.id.page_indicator);
		int len = images.size();

		// The indicator is 1-based: index 2 of 5 pages shows "3/5".
		pageIndicator.setText((index + 1) + "/" + len);
		viewPager.setCurrentItem(index);

		toolbar = (RelativeLayout) findViewById(R.id.tool_bar);

		ImageView back = (ImageView) findViewById(R.id.back_btn);
		back.setOnClickListener(new PhotoCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		// Only the current view's bitmap is recycled here.
		super.onDestroy();

		destroyed = true;

		if (current != null) {
			Bitmap bitmap2 = current.getBitmap2();
			if (bitmap2 != null) {
				bitmap2.recycle();
			}
		}
	}

	/**
	 * The cache file is AppConfig.cacheDir joined directly to name. A cached file that fails to
	 * decode is deleted, and the loop runs again, now taking the download branch, so there are at
	 * most two passes.
	 */
	private void loadImage(final HyImageView iv, String path, String name) {

		while (true) {
			File saveFile = new File(AppConfig.cacheDir + name);

			if (!saveFile.exists()) {

				iv.setImageResource(R.anim.frame_animation_load);
				AnimationDrawable drawable = (AnimationDrawable) iv
						.getDrawable();
				drawable.start();
				iv.setScaleType(ScaleType.CENTER_INSIDE);

				new Thread(new PhotoDownloadTask(this, name, path, iv)).start();

				return;
			}

			iv.setImageResource(R.anim.frame_animation_load);

			AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
			drawable.start();
			iv.setScaleType(ScaleType.CENTER_INSIDE);

			// Pages other than the current one keep the loading animation even when a cached file
			// exists.
			if (iv != current) {
				return;
			}

			final Bitmap bitmap = BitmapFactory.decodeFile(AppConfig.cacheDir
					+ name);

			if (bitmap == null) {
				saveFile.delete();
				continue;
			}

			Display display = getWindowManager().getDefaultDisplay();

			final int architectureWidth = display.getWidth();
			final int architectureHeight = display.getHeight();

			iv.setBitmapAndFit(bitmap);

			return;
		}
	}

}
