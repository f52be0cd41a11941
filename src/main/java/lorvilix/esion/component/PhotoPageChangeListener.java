/*
 * When the photo pager lands on a page, this frees the bitmap of the page being left and puts the
 * loading animation back on it. It then makes the new page current and shows that page's cached
 * image if the download has already finished.
 */
package lorvilix.esion.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.widget.ImageView;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.views.HyImageView;

final class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
   final SeePhotosActivity activity;

   PhotoPageChangeListener(SeePhotosActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public final void onPageSelected(int position) {
      if(!(this.activity.current.getDrawable() instanceof AnimationDrawable)) {
         // Only a page showing a decoded image is released here; a page still animating is left as
         // it is.
         this.activity.current.getBitmap2().recycle();
         this.activity.current.setImageResource(R.anim.frame_animation_load);
         ((AnimationDrawable)this.activity.current.getDrawable()).start();
         this.activity.current.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      }

      this.activity.current = (HyImageView)this.activity.images.get(position);
      // Example: position 0 of 5 pages shows 1/5.
      this.activity.pageIndicator.setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(this.activity.images.size()).toString());
      String imagePath = AppConfig.cacheDir + this.activity.names[position];
      // decodeFile gives null while the download is unfinished; the page then stays as it is until
      // PhotoDownloadTask posts the bitmap, which it does only for the current view.
      Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
      if(bitmap != null) {
         Display display = this.activity.getWindowManager().getDefaultDisplay();
         HyImageView imageView = this.activity.current;
         SeePhotosActivity photosActivity = this.activity;
         display.getWidth();
         display.getHeight();
         imageView.setBitmapAndFit(bitmap);
         this.activity.current.setBackgroundColor(0);
         this.activity.current.setScaleType(ImageView.ScaleType.MATRIX);
         this.activity.current.reset();
         this.activity.viewPager.postInvalidate();
      }
   }
}
