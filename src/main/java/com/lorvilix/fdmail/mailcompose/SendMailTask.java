/*
 * Sends the mail in three ordered steps. onPreExecute stores a new LoadingDialog in the activity.
 * doInBackground posts the fields with the stored mail cookie. onPostExecute dismisses that dialog
 * and reads the JSON reply. On success it toasts and finishes the activity, but sets RESULT_OK
 * with a count only when resultCount is positive. On failure the activity stays open.
 */
package com.lorvilix.fdmail.mailcompose;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.ToastUtil;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.fdmail.log.MailActions;
import com.ixretro.util.HttpUtil;

/**
 * Posts the compose form with the mail cookie to writeUrl. params[0] must be the HashMap of form
 * fields.
 */
final class SendMailTask extends AsyncTask {
    final MailComposeActivity activity;

    SendMailTask(MailComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        HashMap<String, String> paramsMap = (HashMap) params[0];

        String oauthCookString = MailCookieStore.getMailCookie(this.activity.context);
        return HttpUtil.postFormWithCookie(this.activity.writeUrl, paramsMap, oauthCookString);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String string = (String) result;
        super.onPostExecute(string);
        this.activity.loadingDialog.dismiss();
        String message = "";
        boolean success = false;
        // Non-JSON replies fall to the catch with success false and a fixed failure message. A
        // JSON reply without 'message' also lands there, but keeps any success already read.
        try {
            JSONObject obj = new JSONObject(string);
            success = obj.optBoolean("success");
            message = obj.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            MailActions.notifyCookieFailure(this.activity.context, string);
            message = "邮件发送失败！";
        }
        if (success) {
            ToastUtil.show(this.activity.context, "已发送！");
            if (this.activity.resultCount > 0) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("count", this.activity.resultCount);
                this.activity.setResult(-1, resultIntent);
            }
            this.activity.finish();
        }
        // Also runs after a successful finish, so a non-empty server message is toasted after the
        // sent notice.
        if ((message != null) && (!message.isEmpty())) {
            ToastUtil.show(this.activity.context, message);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.loadingDialog = new LoadingDialog(this.activity.context, "正在发送...");
        this.activity.loadingDialog.show();
    }
}
