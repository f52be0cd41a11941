/*
 * Posted to the image view by PhotoDownloadTask once a download decodes. It shows the bitmap
 * fitted to the view, switches to matrix scaling, resets the transform and redraws the pager.
 */
package lorvilix.esion.component;

import android.graphics.Bitmap;
import android.view.Display;
import android.widget.ImageView;

import lorvilix.esion.views.HyImageView;

final class PhotoBitmapTask implements Runnable {
   final PhotoDownloadTask task;
   private final HyImageView view;
   private final Bitmap bitmap;

   PhotoBitmapTask(PhotoDownloadTask task, HyImageView view, Bitmap bitmap) {
      this.task = task;
      this.view = view;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      Display display = this.task.activity.getWindowManager().getDefaultDisplay();
      HyImageView imageView = this.view;
      SeePhotosActivity photosActivity = this.task.activity;
      display.getWidth();
      display.getHeight();
      imageView.setBitmapAndFit(this.bitmap);
      // 0 sets the view's background to fully transparent.
      this.view.setBackgroundColor(0);
      this.view.setScaleType(ImageView.ScaleType.MATRIX);
      this.view.reset();
      this.task.activity.viewPager.postInvalidate();
   }
}
