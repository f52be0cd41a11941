/*
 * Saves a named search group to the server and then reloads contacts. onPreExecute shows a loading
 * dialog that cannot be cancelled. doInBackground builds a JSON body from the three parameters and
 * posts it as the form field "data" with the mail cookie. onPostExecute closes the dialog and
 * reports the outcome. On success it uses memberHasSeparator, set in the background step, and the
 * activity's pendingContact to choose which listing to reload. The fields written on the worker
 * thread are read in onPostExecute, which AsyncTask runs after doInBackground.
 */
package com.lorvilix.fdmail.mailcontact;

import android.os.AsyncTask;

import lorvilix.esion.core.AppConfig;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.HttpUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器提交preserveContact请求，成功后重新加载联系人。
 */
final class ContactPreserveTask extends AsyncTask<String, Void, String> {
    /**
     * Created in onPreExecute and dismissed first in onPostExecute, so it is set whenever
     * onPostExecute runs.
     */
    LoadingDialog progressDialog;

    final MailContactActivity activity;

    // request url
    String requestUrl;
    // 是否是邮件方案分组
    boolean memberHasSeparator;

    // 分组名称
    String groupName;

    ContactPreserveTask(MailContactActivity mailActivity) {
        this.activity = mailActivity;
        requestUrl = AppConfig.mailServiceUrl + "/webmail/module/contacts.do?method=preserveContact";
        memberHasSeparator = false;
    }

    /**
     * 同步服务器数据。
     * 
     * @param queryData
     *            服务器需要的请求参数 {groupName, member, opType}
     */
    private String preserveContact(String... queryData) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Expects {groupName, member, opType}. With fewer than three entries an
            // ArrayIndexOutOfBoundsException is thrown, which the JSONException catch does not
            // handle.
            groupName = queryData[0];
            // 服务器请求数据
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupName", queryData[0]);
            jsonObject.put("member", queryData[1]);
            jsonObject.put("opType", queryData[2]);
            // If building the JSON throws, params has no "data" entry and the post is still sent.
            params.put("data", jsonObject.toString());
            // 判断是否是邮件方案分组（是否包含“_”分隔符）
            memberHasSeparator = queryData[1].contains("_");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cookie
        String mailCookie = MailCookieStore.getMailCookie(activity.context);
        // 返回请求服务器获取的反馈
        return HttpUtil.postFormWithCookie(requestUrl, params, mailCookie);
    }

    @Override
    protected final String doInBackground(String... queryData) {
        return preserveContact(queryData);
    }

    @Override
    protected final void onPostExecute(String resultJson) {
        super.onPostExecute(resultJson);
        // 关闭dialog
        progressDialog.dismiss();

        // 服务端返回的json
        try {
            // A reply that is not JSON lands in the catch and shows the failure dialog. A reply
            // with success false shows the server's own "message", and a missing message throws
            // into the same catch.
            JSONObject resultObject = new JSONObject(resultJson);
            if (resultObject.optBoolean("success")) {
                new DialogBuilder(activity.context).setTitle(R.string.dialog_title_info)
                        .setMessage(R.string.alert_save_searching_dataresult).setFirstButton((DialogCallback) null)
                        .show();

                // For example, the member "a_b" with a pending mail-plan group reloads that group
                // with (id, 7, 3), the same values the expand listener uses for mail plans. The
                // member "ab" reloads group "0" with ("0", 0, 1).
                if (memberHasSeparator && activity.pendingContact != null) {
                    // 加载所选邮件方案分组联系人
                    requestUrl = String.format(Locale.getDefault(), activity.contactsUrlFormat,
                            activity.pendingContact.getId(), 7, 3);
                } else {
                    // 刷新ui
                    requestUrl = String.format(Locale.getDefault(), activity.contactsUrlFormat, "0", 0, 1);
                }
                activity.loadContacts(requestUrl);
            } else {
                new DialogBuilder(activity.context).setTitle(R.string.dialog_title_info)
                        .setMessage(resultObject.getString("message")).setFirstButton((DialogCallback) null).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            new DialogBuilder(activity.context).setTitle(R.string.dialog_title_info)
                    .setMessage(R.string.alert_saving_result_failure).setFirstButton((DialogCallback) null).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // 启动dialog
        progressDialog = new LoadingDialog(activity.context, activity.getString(R.string.alert_initing_search_save));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
