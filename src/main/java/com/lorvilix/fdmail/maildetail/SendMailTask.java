/*
 * Sends a reply by posting a form map to the activity's write URL with the stored cookie, showing
 * a loading dialog while it runs. The voiceReply flag set at construction chooses how the reply is
 * handled. Voice replies clear the voice attachments and recipient list, then refresh their views.
 * Text replies clear the attachment fragment, count label and input box. A reply that isn't JSON
 * goes to the cookie-failure notifier and counts as a failure.
 */
package com.lorvilix.fdmail.maildetail;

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

final class SendMailTask extends AsyncTask {

    final MailDetailActivity activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        // The first execute argument must be the form map; any further arguments are ignored.
        Map<String, String> bodyMap = ((Map<String, String>[]) params)[0];
        String cookie = MailCookieStore.getMailCookie(activity.context);
        return HttpUtil.postFormWithCookie(activity.writeUrl, bodyMap, cookie);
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
            success = jsonObject.optBoolean("success");
            message = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            MailActions.notifyCookieFailure((activity).context, result);
            message = "邮件发送失败！";
        }

        // Voice replies report only through fixed toasts; the server message is not shown on this
        // path.
        if (voiceReply) {
            if (success) {
                ToastUtil.showToast((activity).context, "语音回复成功！");
                // Both lists are cleared before the adapter is notified and the views are rebound,
                // so the screen shows the emptied state.
                activity.voiceAttachments.clear();
                activity.recipientItems.clear();
                activity.recipientAdapter.notifyDataSetChanged();
                activity.bindRecipientViews();
                activity.onAttachmentsChanged();

            } else {
                ToastUtil.showToast((activity).context, "语音回复失败！");
            }
        } else {
            if (success) {
                ToastUtil.showToast((activity).context, "邮件回复成功！");
                // A successful text reply clears the composed content; recipients are rebound but
                // not cleared here.
                activity.attachmentFragment.clearAttachments();
                activity.attachmentCountText.setText("");
                activity.inputEditText.setText("");
                activity.bindRecipientViews();
            } else {
                new DialogBuilder((activity).context).setTitle("提示").setMessage(message)
                        .setFirstButton((DialogCallback) null).show();
            }
            // Any non-empty message is toasted after success or failure, so a failed text reply
            // shows it both in the dialog and as a toast.
            if (message != null && !message.isEmpty()) {
                ToastUtil.showToast((activity).context, message);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        (activity).loadingDialog = new LoadingDialog((activity).context, "正在发送...");
        (activity).loadingDialog.show();
    }

    /**
     * Fixed at construction; true selects the voice-reply handling in onPostExecute.
     */
    private boolean voiceReply;

    /**
     * @param voiceReply true表示语音回复
     */
    public SendMailTask(MailDetailActivity activity, boolean voiceReply) {
        super();
        this.activity = activity;
        this.voiceReply = voiceReply;
    }

}
