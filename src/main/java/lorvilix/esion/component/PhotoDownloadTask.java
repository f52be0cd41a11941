/*
 * Downloads one image url into the cache directory under fileName, then decodes it. The bitmap
 * goes to the UI thread only when the target view is still the viewer's current page. The file is
 * deleted after a failed request, after an undecodable download and when the viewer is destroyed
 * mid-download. PhotoPageChangeListener reads the remaining files back when a page is selected.
 */
package lorvilix.esion.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.CookieManager;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.views.HyImageView;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class PhotoDownloadTask implements Runnable {
   final SeePhotosActivity activity;
   private final String fileName;
   private final String url;
   private final HyImageView view;

   PhotoDownloadTask(SeePhotosActivity activity, String fileName, String url, HyImageView view) {
      this.activity = activity;
      this.fileName = fileName;
      this.url = url;
      this.view = view;
   }

   @Override
   public final void run() {
      File cacheDir = new File(AppConfig.cacheDir);
      if(!cacheDir.exists()) {
         // mkdir creates only the last folder, so the parent of cacheDir must already exist.
         cacheDir.mkdir();
      }

      File file = new File(cacheDir, this.fileName);

      boolean reading;
      BufferedOutputStream output = null;
      InputStream input = null;
      try {
         // The output file is opened before the connection, so it is created or truncated even
         // when the request then fails; the catch blocks delete it again.
         output = new BufferedOutputStream(new FileOutputStream(file));
         HttpURLConnection connection = (HttpURLConnection)(new URL(this.url)).openConnection();
         // Sends the cookies stored for the activity's url with the image request, only when the
         // image is on that page's host.
         String host = Uri.parse(this.url).getHost();
         if (host != null && host.equals(Uri.parse(String.valueOf(this.activity.url)).getHost())) {
            connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(this.activity.url));
         }
         input = connection.getInputStream();
         // reading stays true only when the loop ended because destroyed was set, which the check
         // after the loop relies on.
         reading = true;
         byte[] buffer = new byte[4096];

         // Stops early once the activity is destroyed; the partial file is then removed.
         while(reading && !this.activity.destroyed) {
            int count = input.read(buffer, 0, buffer.length);
            // read returns -1 at the end of the stream, which ends the loop.
            if(count > 0) {
               output.write(buffer, 0, count);
            } else {
               reading = false;
            }
         }

         output.close();
         input.close();
         if(reading) {
            file.delete();
            return;
         }
         Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
         if(bitmap == null) {
            file.delete();
         } else if(this.view == this.activity.current) {
            this.view.post(new PhotoBitmapTask(this, this.view, bitmap));
         } else {
            bitmap.recycle();
         }
      } catch (MalformedURLException e) {
         e.printStackTrace();
         file.delete();
      } catch (IOException e) {
         e.printStackTrace();
         file.delete();
      } finally {
         // These also run after the explicit closes above, covering exceptions thrown before those
         // closes are reached.
         closeQuietly(output);
         closeQuietly(input);
      }

   }

   private static void closeQuietly(Closeable closeable) {
      if(closeable != null) {
         try {
            closeable.close();
         } catch (IOException e) {
         }
      }
   }
}
