/*
 * Full-screen image gallery. It takes an array of image URIs and a start position through extras,
 * pages through them in a ViewPager loaded by Universal Image Loader, and shows a "current/total"
 * label. After recreation, the position saved in onSaveInstanceState overrides the start position.
 * It also keeps, in a field, the WebView cookie for the page named by the "url" extra.
 */
package lorvilix.esion.component;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.views.HyImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity
{
    private final int stateNone;
    private final int stateLoading;
    private final int stateLoaded;
    private final int stateError;
    int currentPosition;
    HyImageView imageView;
    ViewPager pager;
    ArrayList<View> pageViews;
    int imageCount;
    float downX;
    boolean controlsVisible;
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    TextView positionText;
    final long animationDuration;
    long lastTime;
    String cookie;
    
    /**
     * Gives the four load-state constants the values 0 to 3, starts at position 0 with controls
     * visible, and sets a 300 ms animation duration.
     */
    public ImagePagerActivity() {
        this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        this.stateNone = 0;
        this.stateLoading = 1;
        this.stateLoaded = 2;
        this.stateError = 3;
        this.currentPosition = 0;
        this.downX = 0.0f;
        this.controlsVisible = true;
        this.animationDuration = 300L;
    }

    /**
     * Plain subtraction, first minus second; a negative result means second was larger.
     */
    static float difference(float first, float second) {
        return first - second;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_image_pager);
        final Bundle extras = this.getIntent().getExtras();
        // Extras must be present and hold "lorvilix.esion.IMAGES"; assertions are usually off at
        // runtime, so missing extras fail with NullPointerException on the next lines.
        assert extras != null;
        final String[] stringArray = extras.getStringArray("lorvilix.esion.IMAGES");
        int currentItem = extras.getInt("lorvilix.esion.IMAGE_POSITION", 0);
        final int imageCount = stringArray.length;
        this.imageCount = imageCount;
        // CookieManager returns null when it holds no cookie for that URL.
        this.cookie = CookieManager.getInstance().getCookie(this.getIntent().getStringExtra("url"));
        // A saved state wins over the extra, so recreation keeps the page the user was on.
        if (bundle != null) {
            currentItem = bundle.getInt("STATE_POSITION");
        }
        this.pageViews = new ArrayList<View>();
        // Missing URIs show ic_empty and failures show ic_error. Images are cached on disk,
        // decoded as RGB_565 at exact scale, and rotated by EXIF.
        this.displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
        (this.positionText = (TextView)this.findViewById(R.id.image_pager_position)).setText(new StringBuilder(String.valueOf(currentItem + 1)).append("/").append(this.imageCount).toString());
        ((ImageView)this.findViewById(R.id.image_pager_close)).setOnClickListener(new ImageCloseClickListener(this));
        // The label above is set by hand because the change listener is attached only after
        // setCurrentItem, so the initial jump is not reported to it; position 0 of 5 shows "1/5".
        this.pager = ((ViewPager)this.findViewById(R.id.viewPager));
        this.pager.setAdapter(new ImagePagerAdapter(this, stringArray));
        this.pager.setCurrentItem(currentItem);
        this.pager.setOnPageChangeListener(new ImagePageChangeListener(this));
        this.pager.setOnTouchListener(new ImageTouchListener(this));
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back.
        outState.putInt("STATE_POSITION", this.pager.getCurrentItem());
    }
}
