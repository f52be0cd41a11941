/*
 * Fetches a mail's body from the URL passed to execute, sending the stored cookie, and shows the
 * progress bar while it runs. A reply that is an HTML page with code 00001 sends the user home,
 * closes all activities and stops the mail service. Any other reply marks the mail read, updates
 * the counter, and opens the body in a web view or renders it in place. It then stores the result
 * in the database and refreshes the header.
 */
package com.lorvilix.fdmail.maildetail;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.URLUtil;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.service.MailService;
import com.lorvilix.util.ActivityStack;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.HttpUtil;
import com.ixretro.util.LogUtil;

/**
 * 获取邮件正文内容
 */
final class ContentFetchTask extends AsyncTask {

    /**
     * The activity whose current mail, counter and progress bar this task reads and updates.
     */
    final MailDetailActivity activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        String cookie = MailCookieStore.getMailCookie(activity.context);
        // params[0] must be the request URL; the raw response text is handed unchanged to
        // onPostExecute.
        return HttpUtil.postWithCookie((String) params[0], cookie);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);
        LogUtil.error("MailDetailActivity", result);
        if (result.endsWith("</html>") && result.contains("code=\"00001\"")) {
            // 返回 code 为 00001 的页面：回到主页，关闭所有界面并停止邮件服务
            MailActions.openHomeActivity((activity).context, MyApplication.logoutUrl);
            ActivityStack.getInstance().closeAllActivities();
            (activity).stopService(new Intent((activity).context, MailService.class));

        } else {
            // 原先未读的邮件被读取时计数
            if (activity.currentMail.getIconState() == 0) {
                activity.resultCount++;
            }

            // A body that is itself a valid URL is opened in a web view instead of being rendered.
            // Otherwise the mail is typed as plain and its content is loaded in place.
            if (URLUtil.isValidUrl(result)) {
                MailActions.openWebView((activity).context, result);
            } else {
                activity.currentMail.setType("普通");
                activity.loadMailContent();
            }

            // This must stay after the unread check above; if the state were set to 1 first,
            // resultCount would never grow.
            activity.currentMail.setIconState(1);
            activity.currentMail.setContent(result);

            // Only iconState and content are written to the mail row, keyed by account server, id
            // and mail type; saveContent stores the whole entity as well.
            ContentValues values = new ContentValues();
            values.put("iconState", activity.currentMail.getIconState());
            values.put("content", activity.currentMail.getContent());
            MailDatabase.getInstance(activity.context).updateMail(activity.accountServer,
                    activity.currentMail.getId(), values, activity.currentMail.getMailType());
            MailDatabase.getInstance(activity.context).saveContent(activity.accountServer,
                    activity.currentMail);
            activity.renderMailHeader();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The progress bar is shown on the UI thread before the request starts on the background
        // thread.
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    ContentFetchTask(MailDetailActivity activity) {
        super();
        this.activity = activity;
    }
}
