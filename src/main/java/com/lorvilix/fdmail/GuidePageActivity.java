/*
 * First-launch guide: four full-screen images are shown in a ViewPager, with an overlay layout on
 * top that a rightward swipe slides away. The activity adds itself to the shared activityStack on
 * create and removes itself on destroy. onClickIn simply finishes it.
 */
package com.lorvilix.fdmail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvilix.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity implements View.OnTouchListener {
	/*
	 * 引导页滑页动画
	 */
	Animation slideInAnimation, slideOutAnimation;
	/*
	 * 引导页显示
	 */
	boolean finishOnSwipe;
	int[] guideImages = new int[] { R.drawable.img_guide_1,
			R.drawable.img_guide_2, R.drawable.img_guide_3,
			R.drawable.img_guide_4 };
	ViewPager viewPager;
	RelativeLayout guideLayout;
	float downX2 = 0, upX = 0;

	public void onClickIn(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		activityStack.add(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		guideLayout = (RelativeLayout) findViewById(R.id.video_guide_layout);
		guideLayout.setOnTouchListener(this);

		List<View> views = new ArrayList<View>();

		// One centre-cropped ImageView per drawable, in array order, makes one page per guide
		// image.
		for (int i = 0; i < guideImages.length; i++) {
			int imgId = guideImages[i];
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(imgId);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(imageView);
		}
		viewPager.setAdapter(new ViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		// Slides the layout in from one parent height above (−1.0) to its own place over 500 ms.
		slideInAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		slideInAnimation.setDuration(500);
		// Moves the layout from its place up by one parent height over 500 ms, and visibility is
		// set to GONE right after the animation starts.
		slideOutAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f);
		slideOutAnimation.setDuration(500);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		activityStack.remove(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 当手指下
			downX2 = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Any rightward movement hides the overlay. A touch going down at x = 100 and up at x
			// = 300 gives 200 > 0, while an equal or smaller x does nothing.
			upX = event.getX();
			// 向右划的时候
			if (upX - downX2 > 0 && guideLayout.getVisibility() == View.VISIBLE) {
				guideLayout.startAnimation(slideOutAnimation);
				guideLayout.setVisibility(View.GONE);
			}
			break;
		default:

		}
		// Returning true for every action keeps this view receiving the whole gesture through to
		// ACTION_UP.
		return true;
	}

}
