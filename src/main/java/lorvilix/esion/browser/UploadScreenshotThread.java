/*
 * Background thread that sends a multipart upload built from the two captured maps and then checks
 * the reply text. A reply that is empty or lacks the captured keyword posts UploadFailedToast to
 * the main handler; any other reply opens FeedBackActivity with the file name and the reply text
 * as extras.
 */
package lorvilix.esion.browser;

import android.content.Intent;

import com.ixretro.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

final class UploadScreenshotThread
        extends Thread {
    final HomeActivity activity;
    private final Map headers;
    private final Map params;
    private final String keyword;
    private final String fileName;

    UploadScreenshotThread(HomeActivity paramHomeActivity, Map paramMap1, Map paramMap2, String paramString1, String paramString2) {
        super();
        this.activity = paramHomeActivity;
        this.headers = paramMap1;
        this.params = paramMap2;
        this.keyword = paramString1;
        this.fileName = paramString2;
    }

    public final void run() {
        super.run();
        // The upload blocks only this thread; the reply must not be null, since equals is called
        // on it directly.
        String str1 = HttpUtil.uploadMime("http://feedback.example:12580/botAssist/upload.jsp", this.headers, this.params);
        // Success is judged by substring: with keyword ok, a reply of upload ok passes, while an
        // empty reply or one lacking ok fails.
        if ((str1.equals("")) || (!str1.contains(this.keyword))) {
            // The failure toast is posted to mainHandler because this code runs off the main
            // thread.
            HomeActivity.mainHandler.post(new UploadFailedToast(this));
            return;
        }
        String str2 = str1;
        try {
            str2 = new String(str1.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
        }
        Intent localIntent = new Intent(this.activity, FeedBackActivity.class);
        localIntent.putExtra("fileName", this.fileName);
        localIntent.putExtra("fileInfo", str2);
        this.activity.startActivity(localIntent);
    }
}
