/*
 * Sends a voice reply in the background while a loading dialog is shown. The recorded file is
 * first uploaded to the server's directUp endpoint. If the JSON reply reports success, a second
 * form post goes to the activity's sendVoiceUrl, with the uploaded file as the adjunct and the
 * original sender as the receiver. The result is a Boolean, and onPostExecute shows one of two
 * fixed toast messages.
 */
package com.lorvilix.fdmail.maildetail;

import android.os.AsyncTask;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.ToastUtil;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class VoiceReplyTask extends AsyncTask
{
    final MailDetailActivity activity;
    
    VoiceReplyTask(MailDetailActivity maildetailactivity)
    {
        super();
        this.activity = maildetailactivity;
    }
    
    /**
     * Runs both requests in sequence with the same cookie and returns true only when the second
     * reply's success flag is true.
     */
    private Boolean uploadVoiceAndReply()
    {
        String s = activity.recordButton.getCurrentFilePath();
        File file = new File(s);
        // The record duration is divided by 1000, so 4500 becomes 4.
        long l = activity.recordButton.getRecordDuration() / 1000L;
        String s1 = (new StringBuilder()).append(MyApplication.serverUrl).append("/webmail/file.do?method=directUp").toString();
        HashMap hashmap = new HashMap();
        hashmap.put("params", MailActions.uploadParams(activity.accountName, UserPrefs.getName(this.activity.context), true, l));
        HashMap hashmap1 = new HashMap();
        // The file is keyed by its own name in the multipart map.
        hashmap1.put(file.getName(), file);
        AttachmentEntity entity = new AttachmentEntity();
        String s2 = "";
        String s3;
        try
        {
            s3 = MailCookieStore.getMailCookie(this.activity.context);
            String s4 = HttpUtil.uploadWithCookie(s1, hashmap, hashmap1, s3);
            s2 = s4;
            // The reply is kept in s2 so that the failure handlers below can pass it on.
            JSONObject jsonobject = new JSONObject(s2);
            entity.setAdjunctName(jsonobject.optString("adjunctName"));
            entity.setAdjunctSize(jsonobject.optLong("adjunctSize"));
            entity.setFileName(jsonobject.optString("fileName"));
            entity.setPath(jsonobject.optString("filePath"));
            entity.setMessage(jsonobject.optString("message"));
            entity.setSuccess(jsonobject.optBoolean("success"));
            if (entity.isSuccess())
            {
                StringBuffer stringbuffer;
                HashMap hashmap2;
                String s5 = activity.currentMail.getSubject();
                String s6 = MailDetailActivity.buildReplySubject(s5);
                activity.inputEditText.getText().toString().trim().replace(" ", "&nbsp;").replace("\r", "<br/>").replace("\n", "<br/>");
                String s8 = activity.currentMail.getAdjSize();
                // the stored size carries a one-character unit suffix
                if (s8.isEmpty())
                {
                    s8 = "0";
                } else
                {
                    // The last character is cut off, so "1,234x" becomes "1,234".
                    s8 = s8.substring(0, -1 + s8.length());
                }
                stringbuffer = new StringBuffer();
                // The adjunct is encoded as "%", then the account, file name and adjunct name each
                // followed by "*", then "/".
                stringbuffer.append("%");
                stringbuffer.append(activity.accountName).append("*").append(entity.getFileName()).append("*")
                        .append(entity.getAdjunctName()).append("*/");
                hashmap2 = new HashMap();
                hashmap2.put("mailIds", String.valueOf(activity.currentMail.getId()));
                hashmap2.put("opType", "0");
                hashmap2.put("receiver", activity.currentMail.getSender());
                hashmap2.put("subject", s6);
                // Commas are removed before parsing. For example, "1,234" plus an upload of 500
                // gives "1734".
                hashmap2.put("adjSize", String.valueOf(Long.parseLong(s8.replace(",", "")) + entity.getAdjunctSize()));
                hashmap2.put("adjunct", stringbuffer.toString());
                hashmap2.put("contentID", activity.currentMail.getContentID());
                hashmap2.put("location", activity.currentMail.getLocation());
                s2 = HttpUtil.postFormWithCookie(activity.sendVoiceUrl, hashmap2, s3);
                boolean flag = (new JSONObject(s2)).optBoolean("success");
                return Boolean.valueOf(flag);
            } else
            {
                return Boolean.valueOf(false);
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            MailActions.notifyCookieFailure(this.activity.context, s2);
            return Boolean.valueOf(false);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // An IOException ends up here as well, and the notifier gets whatever reply text was
        // received last.
        MailActions.notifyCookieFailure(this.activity.context, s2);
        return Boolean.valueOf(false);
    }
    
    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // Parameters are ignored, because everything is read from the activity.
        return uploadVoiceAndReply();
    }
    
    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        // The dialog dismissed here is the one stored on the activity in onPreExecute, so the two
        // calls must be paired.
        this.activity.loadingDialog.dismiss();
        if (((Boolean)obj).booleanValue())
            ToastUtil.show(this.activity.context, "\u8BED\u97F3\u56DE\u590D\u6210\u529F\uFF01");
        else
            ToastUtil.show(this.activity.context, "\u8BED\u97F3\u56DE\u590D\u5931\u8D25\uFF01");
    }
    
    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        // The dialog is stored on the activity so that onPostExecute can dismiss it.
        this.activity.loadingDialog = new LoadingDialog(this.activity.context, "\u6B63\u5728\u53D1\u9001...");
        this.activity.loadingDialog.show();
    }
}
