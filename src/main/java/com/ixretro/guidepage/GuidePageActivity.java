/*
 * Shows a full-screen, swipeable run of images whose URIs come in the launching Intent's
 * "guidearray" string array, and finishes at once when that extra is absent. onCreate builds one
 * center-cropped ImageView per URI through the shared ImageLoader, and GuidePageAdapter serves
 * that pageViews list to the ViewPager. GuidePageChangeListener and GuidePageTouchListener read
 * and write this activity's package fields: one slides guideLayout down into view on the last
 * page, the other slides it up and hides it after a rightward drag.
 */
package com.ixretro.guidepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GuidePageActivity extends Activity {
	ViewPager viewPager;
	ArrayList<View> pageViews;
	Animation showAnimation;
	Animation hideAnimation;
	RelativeLayout guideLayout;
	DisplayImageOptions imageOptions;
	/**
	 * Set false when a drag starts and true on settling or idle; GuidePageChangeListener reads it
	 * at idle.
	 */
	boolean scrolling;
	float touchDownX = 0f;
	float touchUpX = 0f;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClickIn(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guidepage);

		guideLayout = (RelativeLayout) findViewById(R.id.rl);
		guideLayout.setOnTouchListener(new GuidePageTouchListener(this));

		showAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		showAnimation.setDuration(500);
		hideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		hideAnimation.setDuration(500);

		pageViews = new ArrayList<View>();
		String[] guideArray = getIntent().getStringArrayExtra("guidearray");
		if (guideArray != null) {
			String substring = guideArray[0].replace("drawable://", "");
			int resId = Integer.parseInt(substring);
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(resId).build();
			for (int i = 0; i < guideArray.length; i++) {
				ImageView img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(
						guideArray[i], img, imageOptions);
				pageViews.add(img);
			}
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			viewPager.setAdapter(new GuidePageAdapter(this));
			viewPager
					.setOnPageChangeListener(new GuidePageChangeListener(this));
		} else {
			finish();
		}
	}

}
