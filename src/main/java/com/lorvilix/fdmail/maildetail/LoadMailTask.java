/*
 * Loads one mail's full details as JSON from the URL passed to execute, using the stored cookie.
 * On success it copies the attachment fields and content into both the current mail and the draft
 * mail, and marks the mail read. It persists the state and content, then refreshes the header.
 * When nothing could be loaded, it only hides the progress bar.
 */
package com.lorvilix.fdmail.maildetail;

import java.util.Arrays;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.view.View;

import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.HttpUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

final class LoadMailTask extends AsyncTask {

    final MailDetailActivity activity;

    /**
     * Expects a reply like {"success":true,"result":[{...}]} and deserializes only the first
     * result element with Gson. It returns null when success is false. Any parse or lookup failure
     * also yields null and passes the raw response to the cookie-failure notifier.
     */
    private MailEntity loadMail(String... params) {
        String cookie = MailCookieStore.getMailCookie(activity.context);
        String result = HttpUtil.postWithCookie(params[0], cookie);

        MailEntity mailEntity = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                result = jsonObject.getJSONArray("result").getJSONObject(0).toString();
                // The TypeToken subclass supplies MailEntity as the target type for Gson.
                mailEntity = new Gson().fromJson(result, new MailEntityTypeToken(this).getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            MailActions.notifyCookieFailure((activity).context, result);
        }
        return mailEntity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // AsyncTask hands over an Object[]; copying it into a String[] fits loadMail's varargs,
        // and a non-String element would throw ArrayStoreException.
        return loadMail(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object obj) {
        MailEntity mail = (MailEntity) obj;
        super.onPostExecute(mail);
        if (mail != null) {
            // 原先未读的邮件被读取时计数
            if (activity.currentMail.getIconState() == 0) {
                activity.resultCount++;
            }
            // Only the attachment list, size, adjunct and content come from the fetched entity;
            // every other field of currentMail keeps its existing value.
            activity.currentMail.setAdjList(mail.getAdjList());
            activity.currentMail.setAdjSize(mail.getAdjSize());
            activity.currentMail.setAdjunct(mail.getAdjunct());
            activity.currentMail.setContent(mail.getContent());
            // draftMail takes its values from currentMail after the copies above, so both hold the
            // same adjunct, size and content.
            activity.draftMail.setAdjunct(activity.currentMail.getAdjunct());
            activity.draftMail.setAdjSize(activity.currentMail.getAdjSize());
            activity.draftMail.setContent(activity.currentMail.getContent());
            // This must stay after the unread check; setting the state first would stop
            // resultCount from ever counting this mail.
            activity.currentMail.setIconState(1);

            ContentValues values = new ContentValues();
            values.put("iconState", activity.currentMail.getIconState());
            values.put("content", activity.currentMail.getContent());
            MailDatabase.getInstance(activity.context).updateMail(activity.accountServer,
                    activity.currentMail.getId(), values, activity.currentMail.getMailType());
            MailDatabase.getInstance(activity.context).saveContent(activity.accountServer,
                    activity.currentMail);
            activity.renderMailHeader();
        } else {
            // On a null result only the progress bar is hidden; currentMail and the database stay
            // unchanged.
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    LoadMailTask(MailDetailActivity activity) {
        super();
        this.activity = activity;
    }

}
