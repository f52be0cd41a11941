/*
 * Shows an image file, whose path comes in the intent extra "path", as the window background and
 * lays an AnnotateView over it for drawing. onCreate reads the image's bounds to fix landscape or
 * portrait, decodes the image, loads toolbar icons from the asset folder "toolbar", and hands each
 * icon to a new full-size AnnotateView. That view gets a vertical offset equal to the status bar
 * height plus any title bar height. removeAnnotationViews frees the view's bitmaps and removes
 * every AnnotateView child; back uses it before finishing with RESULT_CANCELED.
 */
package lorvilix.esion.browser;

import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import lorvilix.esion.core.BaseActivity;

import com.lorvilix.annotate.AnnotateView;
import com.ixretro.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class ScreenShotActivity extends BaseActivity {

	FrameLayout rootLayout;
	AnnotateView annotationView;
	private Bitmap colorBitmap, drawbackBitmap, saveBitmap;
	private Bitmap penBitmap, rectangleBitmap, ovalBitmap;
	private Bitmap arrowBitmap, textBitmap, exitBitmap;

	/**
	 * Assets are matched by exact file name: files with other names are decoded and then dropped,
	 * and an expected file that is absent leaves its field null, which is what the matching setter
	 * then gets.
	 */
	private void loadToolbarBitmaps(){
		try{
			AssetManager amanager = this.getAssets();
			String[] subfiles = amanager.list("toolbar");
			InputStream in = null;
			for(int i=0;i<subfiles.length;i++){
				// Each stream is closed before the next is opened, and the last one after the
				// loop.
				if(in!=null){
					in.close();
				}
				in = amanager.open("toolbar/" + subfiles[i]);
				Bitmap bm = null;
				// A decode failure, including an Error such as running out of memory, gives a null
				// icon instead of ending the loop.
				try{
					bm = BitmapFactory.decodeStream(in);
				}catch(Exception e){
					bm = null;
				}
				catch(Error e2){
					bm = null;
				}
				if(subfiles[i].equals("arrow.png")){
					arrowBitmap = bm;
				}else if(subfiles[i].equals("color.png")){
					colorBitmap = bm;
				}else if(subfiles[i].equals("drawback.png")){
					drawbackBitmap = bm;
				}else if(subfiles[i].equals("exit.png")){
					exitBitmap = bm;
				}else if(subfiles[i].equals("oval.png")){
					ovalBitmap = bm;
				}else if(subfiles[i].equals("pen.png")){
					penBitmap = bm;
				}else if(subfiles[i].equals("rectangle.png")){
					rectangleBitmap = bm;
				}else if(subfiles[i].equals("save.png")){
					saveBitmap = bm;
				}else if(subfiles[i].equals("text.png")){
					textBitmap = bm;
				}
			}
			in.close();
		}catch(IOException e){
			e.printStackTrace();
		}catch(Exception e1){
			e1.printStackTrace();
		}catch(Error e2){
			
		}
		
	}
	/**
	 * The top of the visible display frame equals the status bar height when the bar is shown, and
	 * 0 when it is not.
	 */
	private int getStatusBarHeight() {     
	      Rect frame = new Rect();     
	      getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);     
	      return frame.top;     
	}     
	
	@Override
	public final void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
	
	public final boolean removeAnnotationViews(){
		boolean result = false;
		if(annotationView!=null){
			annotationView.releaseBitmaps();
		}
		int childCount = rootLayout.getChildCount()-1;
		// Walks from the last child down, so removing index i does not shift the indices still to
		// visit; returns true if at least one view was removed.
		for(int i=childCount;i>=0;i--){
			if (rootLayout.getChildAt(i) instanceof AnnotateView){
				rootLayout.getChildAt(i).setVisibility(View.INVISIBLE);
				rootLayout.removeViewAt(i);
				result = true;
			}
		}
		return result;
	}
	@Override
	public void onBackPressed() {
		this.removeAnnotationViews();
		this.setResult(RESULT_CANCELED);
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String parmer = this.getIntent().getStringExtra("path");
		Bitmap sourcebm = null;
		try{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
			// held; an image with equal sides goes portrait.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(parmer, opts);
			if(opts.outWidth>opts.outHeight){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			sourcebm = BitmapFactory.decodeFile(parmer);
		}catch(Exception exp){
			LogUtil.e("异常", "截屏Activity从本地获取图片发生异常。" + exp.toString());
		}
		rootLayout = new FrameLayout(this);
		if(sourcebm!=null){
			Drawable d = new BitmapDrawable(sourcebm);
			rootLayout.setBackgroundDrawable(d);
		}
		this.loadToolbarBitmaps();
		this.setContentView(rootLayout);

		// Clears any AnnotateView children before the new view is added.
		this.removeAnnotationViews();
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		int statusexpand = getStatusBarHeight();
		int titleexpand = 0;
		int offset = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// offset is the content view's top; if it is nonzero, the part below the status bar counts
		// as title bar, clamped at 0. Example: offset 75 with a 25 px status bar gives titleexpand
		// 50 and chagedy 75.
		if (offset != 0) {
			titleexpand = offset - getStatusBarHeight();
			if(titleexpand<0){
				titleexpand = 0;
			}
		}
		int chagedy = statusexpand + titleexpand;
		annotationView = new AnnotateView(this, chagedy);
		annotationView.setColorIcon(colorBitmap);
		annotationView.setPenIcon(penBitmap);
		annotationView.setRectIcon(rectangleBitmap);
		annotationView.setOvalIcon(ovalBitmap);
		annotationView.setArrowIcon(arrowBitmap);
		annotationView.setTextIcon(textBitmap);
		annotationView.setUndoIcon(drawbackBitmap);
		annotationView.setSaveIcon(saveBitmap);
		annotationView.setCloseIcon(exitBitmap);
		annotationView.setOnHierarchyChangeListener(new ScreenShotChildAddedListener(this));
		rootLayout.addView(annotationView, params);
	}
	
	

}
