/*
 * Saves the compose form as a draft in three ordered steps. onPreExecute stores a new
 * LoadingDialog in the activity. doInBackground posts the fields with the stored mail cookie.
 * onPostExecute dismisses that same dialog and reads the reply as JSON with 'success' and
 * 'message'. On success it toasts, sets the result and finishes the activity; otherwise it shows a
 * dialog with the message.
 */
package com.lorvilix.fdmail.mailcompose;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.ToastUtil;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.fdmail.log.MailActions;
import com.ixretro.util.HttpUtil;

/**
 * Posts the form with the mail cookie to draftSaveUrl. params[0] must be the HashMap of form fields.
 */
final class SaveDraftTask extends AsyncTask {
    final MailComposeActivity activity;

    SaveDraftTask(MailComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        HashMap<String, String> paramsMap = (HashMap) params[0];

        String oauthCookString = MailCookieStore.getMailCookie(this.activity.context);
        return HttpUtil.postFormWithCookie(this.activity.draftSaveUrl, paramsMap, oauthCookString);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String string = (String) result;
        super.onPostExecute(string);
        this.activity.loadingDialog.dismiss();
        String message = "";
        boolean success = false;
        // A reply that is not JSON ends in the catch with success false. The raw reply goes to the
        // cookie-failure notice and a fixed message is shown. A JSON reply lacking 'message' also
        // lands there, but keeps the success value already read.
        try {
            JSONObject obj = new JSONObject(string);
            success = obj.optBoolean("success");
            message = obj.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            MailActions.notifyCookieFailure(this.activity.context, string);
            message = "保存草稿箱失败！";
        }
        if (success) {
            ToastUtil.show(this.activity.context, "已保存至草稿箱！");
            // -1 is Activity.RESULT_OK. The plain result is replaced by one carrying 'count' only
            // when resultCount is positive.
            this.activity.setResult(-1);
            if (this.activity.resultCount > 0) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("count", this.activity.resultCount);
                this.activity.setResult(-1, resultIntent);
            }
            this.activity.finish();
        } else {
            new DialogBuilder(this.activity.context).setTitle("提示").setMessage(message).setFirstButton(null).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.loadingDialog = new LoadingDialog(this.activity.context, "正在保存...");
        this.activity.loadingDialog.show();
    }
}
