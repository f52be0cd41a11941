/*
 * Requests the function list. It posts a fixed query body with a cookie to
 * AppConfig.functionQueryUrl. The response then goes to ApplyDataTask on the title-bar host's
 * thread.
 */
package lorvilix.esion.views;

import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import com.ixretro.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

final class FetchDataTask implements Runnable {
    final TitleBarWebView.EsionPTA owner;
    private final HomeActivity activity;

    FetchDataTask(TitleBarWebView.EsionPTA paramEsionPTA, HomeActivity paramHomeActivity) {
        owner = paramEsionPTA;
        activity = paramHomeActivity;
    }

    @Override
    public final void run() {
        Map<String, String> localHashMap = new HashMap<>();
        // The body queries store eapsjgncd with each filter's type and value left empty, and
        // __pageIndex and __pageSize set to -1. It is sent as the __body form field.
        localHashMap.put("__body", "{\"ps\": {\"PERSON\": {\"type\": \"\",\"value\": \"\"},\"POSITION\": {\"type\": \"\",\"value\": \"\"},\"POSITION2\": {\"type\": \"\",\"value\": \"\"},\"POSITION3\": {\"type\": \"\",\"value\": \"\"},\"DEPT\": {\"type\": \"\",\"value\": \"\"},\"SYSID\": {\"type\": \"\",\"value\": \"\"},\"CLIENTTYPE\": {\"type\": \"\",\"value\": \"\"},\"__pageIndex\": {\"type\": \"int\",\"value\": \"-1\"},\"__pageSize\": {\"type\": \"int\",\"value\": \"-1\"}},\"store\": \"eapsjgncd\"}");
        // The response string goes to ApplyDataTask unchanged, with no check here.
        String json = HttpUtil.postFormWithCookie(AppConfig.functionQueryUrl, localHashMap, AppConfig.emptyText);
        // Posting to titleBarHost moves the UI updates onto that view's thread.
        owner.webView.titleBarHost.post(new ApplyDataTask(this, json, activity));
    }
}
