/*
 * Shows a set of guide images in a ViewPager; the set is chosen by the "index" extra and loaded
 * through ImageLoader. onCreate builds one center-cropped ImageView per bitmap and records in
 * shared preferences that this guide was shown. When the index is at or beyond the loader's count,
 * leaving by back or by onClickIn deletes the directory named AppConfig.guidePageDir plus the
 * index.
 */
package lorvilix.esion.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class GuidePageActivity extends BaseActivity {
    Animation slideInAnimation;
    Animation slideOutAnimation;
    ViewPager viewPager;
    boolean guideShown;
    ArrayList<View> pageViews;
    int currentIndex;
    int pageCount;
    float touchStartX = 0.0F;
    float touchStartY = 0.0F;
    RelativeLayout rootLayout;

    /**
     * Also deletes dir itself at the end, so nested directories are removed by their own recursive
     * call. A dir whose listFiles returns null still gets the final delete attempt.
     */
    private void deleteRecursively(File dir) {
        File[] files = dir.listFiles();
        if(files != null) {
            File[] arr = files;
            int len = files.length;

            for(int i = 0; i < len; ++i) {
            	File file = arr[i];
                if(file.isFile()) {
                    file.delete();
                } else if(file.isDirectory()) {
                    deleteRecursively(file);
                }
            }
        }

        dir.delete();
    }

    @Override
    public void onBackPressed() {
        String pathname;
        File f;
        // Example: with pageCount 3 and currentIndex 3, the folder guidePageDir + "3" is deleted;
        // indexes below pageCount keep their folder.
        if (this.currentIndex >= this.pageCount) {
            pathname = AppConfig.guidePageDir + this.currentIndex;
            f = new File(pathname);
            if (f.isDirectory()) {
                deleteRecursively(f);
            }
        }

        super.onBackPressed();
    }

    public void onClickIn(View view) {
        String pathname;
        File f;
        if (this.currentIndex >= this.pageCount) {
            // Same rule as onBackPressed, applied before finishing from the view click.
            pathname = AppConfig.guidePageDir + this.currentIndex;
            f = new File(pathname);
            if (f.isDirectory()) {
                deleteRecursively(f);
            }
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_guidepage);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rl);
        this.rootLayout.setOnTouchListener(new GuideSwipeTouchListener(this));
        // Both animations move only vertically over 500 ms: the first from -1.0 to 0.0, the second
        // from 0.0 to -1.0.
        this.slideInAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
        this.slideInAnimation.setDuration(500L);
        this.slideOutAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1.0F);
        this.slideOutAnimation.setDuration(500L);
        int index = this.getIntent().getIntExtra("index", 0);

        this.currentIndex = index;
        ImageLoader imageLoader = new ImageLoader(this);
        this.pageViews = new ArrayList<>();
        Bitmap[] bitmaps = imageLoader.loadBitmaps(currentIndex);
        // With no bitmaps there is nothing to show, so the activity finishes and pageCount stays
        // 0.
        if(bitmaps == null) {
            this.finish();
        } else {
        	final int len = bitmaps.length;

            for(int i = 0; i < len; ++i) {
                ImageView view = new ImageView(this);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(bitmaps[i]);
                this.pageViews.add(view);
            }

            this.viewPager = (ViewPager) findViewById(R.id.viewPager);
            this.viewPager.setAdapter(new GuidePagerAdapter(this));
            this.viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
            SharedPreferences prefs = getSharedPreferences("EsionHD_M", Context.MODE_APPEND);
            SharedPreferences.Editor ed = prefs.edit();
            this.pageCount = imageLoader.getCount();
            // The preference key follows the same index-versus-count split used when leaving:
            // in-range guides use the plain key, others the key with the extra suffix.
            if (currentIndex < this.pageCount) {
                ed.putBoolean("ISSHOWGUIDEPAGE" + currentIndex, false);
            } else {
                ed.putBoolean("ISSHOWGUIDEPAGE" + currentIndex + "221", false);
            }

            // commit writes synchronously, so the flag is stored before onCreate returns.
            ed.commit();
        }
    }

}
