/*
 * Saves a draft by posting a form map to the activity's draft URL with the stored cookie, showing
 * a loading dialog while it runs. On a JSON reply with success true, it shows a toast, returns the
 * read count to the caller when positive, and finishes the activity. Otherwise it shows the server
 * message in a dialog, or a fixed failure text when the reply isn't JSON.
 */
package com.lorvilix.fdmail.maildetail;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.ToastUtil;
import com.ixretro.util.HttpUtil;

final class SaveDraftTask extends AsyncTask {

    final MailDetailActivity activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        // The first execute argument must be the form map; any further arguments are ignored.
        Map<String, String> bodyMap = ((Map<String, String>[]) params)[0];
        String cookie = MailCookieStore.getMailCookie(activity.context);
        return HttpUtil.postFormWithCookie(activity.draftSaveUrl, bodyMap, cookie);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);

        (activity).loadingDialog.dismiss();

        String message = null;
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optBoolean treats a missing success field as false. A missing message makes
            // getString throw: success keeps the value already read, and the fixed failure text is
            // used.
            success = jsonObject.optBoolean("success");
            message = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            MailActions.notifyCookieFailure((activity).context, result);
            message = "保存草稿箱失败！";
        }

        if (success) {
            ToastUtil.showToast((activity).context, "已保存至草稿箱！");
            // resultCount, the number of previously unread mails read here, is returned only when
            // above zero; otherwise the caller gets the activity's default result.
            if (activity.resultCount > 0) {
                Intent data = new Intent();
                data.putExtra("count", activity.resultCount);
                activity.setResult(Activity.RESULT_OK, data);
            }
            activity.finish();
        } else {
            new DialogBuilder((activity).context).setTitle("提示").setMessage(message)
                    .setFirstButton((DialogCallback) null).show();
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        (activity).loadingDialog = new LoadingDialog((activity).context, "正在保存...");
        (activity).loadingDialog.show();
    }

    SaveDraftTask(MailDetailActivity activity) {
        super();
        this.activity = activity;
    }

}
