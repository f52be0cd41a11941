/*
 * Tracks the page load progress of the login web view and logs only when a page reaches 100
 * percent; no other progress value is acted on.
 */
package lorvilix.esion.login;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixretro.util.LogUtil;

final class ProgressChromeClient extends WebChromeClient {
   final LoginActivity activity;

   ProgressChromeClient(LoginActivity a) {
      activity = a;
   }

   @Override
   public final void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      if (newProgress == 100) {
         LogUtil.e("Login", "progress" + newProgress);
      }

   }
}
