/*
 * Web view client that saves a page as a home entry once it finishes loading. The entry's title
 * comes from the activity's title field. The client then returns the entry to the caller as the
 * activity result and closes the activity.
 */
package lorvilix.esion.browser;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageFinishClient extends WebViewClient {
  final AddHomePageSaveClickListener activity;

  PageFinishClient(AddHomePageSaveClickListener host) {
    this.activity = host;
  }

  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    String appTitle = activity.activity.titleEdit.getText().toString();

    // Every entry saved here uses the same fixed image name.
    String appImg = "app.png";
    String url2 = url;

    StringBuffer buffer = new StringBuffer();
    // The entry format is title;url;image, so a title of News gives News;<url>;app.png.
    buffer.append(appTitle).append(";").append(url2).append(";").append(appImg);
    String appInfo = buffer.toString();

    // The same entry is appended to both stores.
    activity.activity.urlFileStore.append2(appInfo);
    activity.activity.homeFileStore.append2(appInfo);

    Intent intent = new Intent();
    intent.putExtra("itemImage", appImg);
    intent.putExtra("itemText", url);
    intent.putExtra("itemName", appTitle);

    // Result code 1 carries extras itemImage, itemText (the URL) and itemName (the title).
    activity.activity.setResult(1, intent);
    activity.activity.finish();
    view.destroy();
  }
}
