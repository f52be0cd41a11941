/*
 * Fetches a mail's full content in the background and merges it into the activity's open mail.
 * doInBackground posts to the address given in the first argument, sending the stored mail cookie.
 * It parses the JSON reply and turns the first element of "result" into a MailEntity, or returns
 * null on failure. onPostExecute runs on the UI thread: it copies the content, and the CC list
 * when openType is 2, sets iconState to 1, writes the mail to MailDatabase and fills the
 * attachments.
 */
package com.lorvilix.fdmail.mailcompose;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.HttpUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

final class ContentLoadTask extends AsyncTask<String,Integer,MailEntity> {
    final MailComposeActivity activity;

    ContentLoadTask(MailComposeActivity composeActivity) {
        super();
        activity = composeActivity;
    }

    /**
     * 根据地址下载MailEntity
     *
     * */
    private MailEntity loadMailEntity(String... params){
        
        // Only the first argument is used, as the request address; json is then reused to hold the
        // response body.
        String json = params[0];

		json = HttpUtil.postWithCookie(json, MailCookieStore.getMailCookie(activity.context));
		try {
			JSONObject obj = new JSONObject(json);
            // A reply whose "success" is false falls through to return null without the
            // cookie-failure report.
            if (obj.getBoolean("success")) {
            	json = obj.getJSONArray("result").getJSONObject(0).toString();
            	return (new Gson()).fromJson(json, new MailEntityTypeToken(this).getType());
            }
		} catch (Exception e) {
			e.printStackTrace();
			MailActions.notifyCookieFailure(activity.context, json);
		}
		return null;
    }

    /**
     * 在后台资源下载邮件实体
     */
    @Override
    protected final MailEntity doInBackground(String... args) {
        return loadMailEntity(args);
    }

    @Override
    protected final void onPostExecute(MailEntity me) {
    	
        super.onPostExecute(me);
        // A null entity, from any failure above, leaves the activity and the database untouched.
        if (me != null) {
        	// resultCount grows only when the open mail's iconState is still 0, which means only
        	// once per mail, because iconState is set to 1 below. SaveAndFinishCallback later
        	// returns it as the "count" result.
        	if (activity.mailEntity.getIconState() == 0) {
        		activity.resultCount++;
        	}
        	activity.mailContent = me.getContent();
        	activity.mailEntity.setContent(me.getContent());
            // For openType 2 the CC list is taken from the server copy, and the appender is posted
            // so it runs on the CC editor's queue after this method returns.
            if (activity.openType == 2) {
            	activity.mailEntity.setCcPsn(me.getCcPsn());
        		if (!activity.mailEntity.getCcPsn().isEmpty()) 
        			activity.ccEditor.post(new CcAddressAppender(this));
            }

        	// iconState is set before the ContentValues are built, so the database row gets state
        	// 1 together with the new content.
        	activity.mailEntity.setIconState(1);
     		ContentValues values = new ContentValues();
     		values.put("iconState", activity.mailEntity.getIconState());
     		values.put("content", activity.mailEntity.getContent());
     		MailDatabase.getInstance(activity.context).updateMail(activity.accountServer, activity.mailEntity.getId(), values, activity.mailEntity.getMailType());
     		MailDatabase.getInstance(activity.context).saveContent(activity.accountServer, activity.mailEntity);
     		
            activity.fillAttachments(me);
            
        }
    }
}
