package lorvilix.esion.browser;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import lorvilix.esion.core.AppConfig;

final class IconChromeClient extends WebChromeClient {
  final AddHomePageSaveClickListener host;
  private final int index;


  IconChromeClient(AddHomePageSaveClickListener host, int index) {
    this.host = host;
    this.index = index;
  }

  /**
   * Fetches the page's touch icon, saves it as "app<index>.png" in the home directory, then stores
   * the entry, returns result 1 and closes the activity.
   */
  public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
    super.onReceivedTouchIconUrl(view, url, precomposed);
    String appImg = "app" + index + ".png";
    String appTitle = host.activity.titleEdit.getText().toString();
    String url2 = url;
    File fileImg = new File(AppConfig.homeDir + appImg);

    // An old icon under the same name is removed first, so a failed download leaves no stale image
    // behind.
    if (fileImg.exists()) {
      fileImg.delete();
    }

    BufferedInputStream inStream = null;
    BufferedOutputStream outStream = null;
    try {
      URL urlFile = new URL(url2);

      // The page's cookies are sent along so icons that need a session can still be fetched.
      String cookies = CookieManager.getInstance().getCookie(url2);
      HttpURLConnection conn = (HttpURLConnection) urlFile.openConnection();
      conn.setRequestProperty("Cookie", cookies);
      InputStream is = conn.getInputStream();

      // This is -1 when the length is unknown; then the buffer stays at 4096 and reading runs
      // until read reports the end.
      int fileSize = conn.getContentLength();
      inStream = new BufferedInputStream(is);
      outStream = new BufferedOutputStream(new FileOutputStream(fileImg));

      byte[] buffData = new byte[4096];
      boolean loading = true;
      int loaded = 0;

      while (loading) {
        // shrink the buffer for the last chunk of a known content length
        if (fileSize - loaded < 4096 && fileSize - loaded > 0) {
          buffData = new byte[fileSize - loaded];
        }
        int length = inStream.read(buffData);
        if (length <= 0) {
          loading = false;
        } else {
          outStream.write(buffData, 0, length);
          loaded += length;
        }
      }

    } catch (MalformedURLException e) {
      // the entry is still saved, only without a downloaded icon
    } catch (IOException ie) {
      // the entry is still saved, only without a downloaded icon
    } catch (RuntimeException re) {
      // the platform refuses a network read on the main thread, where this runs: the entry is
      // still saved, only without a downloaded icon
    } finally {
        if (inStream != null) {
          try {
            inStream.close();
          } catch (IOException ignored) {
          }
        }
        if (outStream != null) {
          try {
            outStream.close();
          } catch (IOException ignored) {
          }
        }
    }

    StringBuffer buffer = new StringBuffer();
    // Entries are stored as title;url;image, with the page's URL as the url part.
    buffer.append(appTitle).append(";").append(view.getUrl()).append(";").append(appImg);
    String appInfo = buffer.toString();

    host.activity.urlFileStore.append2(appInfo);
    host.activity.homeFileStore.append2(appInfo);

    Intent intent = new Intent();
    intent.putExtra("itemImage", appImg);
    intent.putExtra("itemText", view.getUrl());
    intent.putExtra("itemName", appTitle);

    host.activity.setResult(1, intent);
    // The hidden page is stopped and its view destroyed before the activity closes.
    view.stopLoading();
    view.destroy();
    host.activity.finish();
  }
}
