/*
 * Background task that uploads one attachment file for the logged-in user and then refreshes a
 * list. doInBackground types the params and calls upload, which posts the file with the user
 * parameters, copies the fields of the JSON reply into the entity and marks it done. onPostExecute
 * then notifies the adapter so the list can show the updated entity.
 */
package com.lorvilix.fdmail.upload;

import java.util.Arrays;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交附件
 */
public final class AttachmentUploadTask extends AsyncTask {
    // 上传结束后刷新的列表适配器
    BaseAdapter adapter;
    /**
     * Form field name passed through to HttpUtil.uploadWithCookie for the file part.
     */
    String fieldName;
    // 上下文
    Context context;

    public AttachmentUploadTask(Context context, BaseAdapter adapter,
                                String fieldName) {
        this.adapter = adapter;
        this.fieldName = fieldName;
        this.context = context;
    }

    /**
     * 上传文件附件
     *
     * @param params 参数是附件实体对象
     * @return 未登录时为 false，否则为 true
     */
    private Boolean upload(AttachmentEntity... params) {
        String username = UserPrefs.getUsername(context);

        // Without a stored username, the entity is left untouched and is not marked done.
        if (username == null || username.isEmpty()) {
            return false;
        }

        // 附件实体类
        AttachmentEntity entity = params[0];
        // 附件文件
        File file = new File(entity.getFilePath());

        // 请求URL
        String url =
                MyApplication.serverUrl + "/webmail/file.do?method="
                        + "directUp";

        // 提交参数
        Map<String, String> texts = new HashMap<String, String>();
        // isSpeech is always sent as true.
        texts.put("params", MailActions.uploadParams(username, UserPrefs.getName(context), true,
                entity.getTapeTime()));

        // 提交附件
        Map<String, File> files = new HashMap<String, File>();
        files.put(file.getName(), file);

        String respose;

        try {
            // Any failure in the request or the JSON parsing is only printed; the entity keeps its
            // earlier values but is still marked done below.
            respose = HttpUtil.uploadWithCookie(url, texts, files, fieldName);

            JSONObject jsonObject = new JSONObject(respose);

            // The opt getters never throw on a missing key: they give "" for strings, 0 for
            // adjunctSize and false for success.
            entity.setAdjunctName(jsonObject.optString("adjunctName"));
            entity.setAdjunctSize(jsonObject.optLong("adjunctSize"));
            entity.setFileName(jsonObject.optString("fileName"));
            entity.setPath(jsonObject.optString("filePath"));
            entity.setMessage(jsonObject.optString("message"));
            entity.setSuccess(jsonObject.optBoolean("success"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        entity.setDone(true);

        return true;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Copies the Object[] into an AttachmentEntity[], so a param of another type throws
        // ArrayStoreException, and an empty call makes upload throw on params[0].
        return upload(Arrays.copyOf(params, params.length, AttachmentEntity[].class));
    }

    @Override
    protected final void onPostExecute(Object p) {
        super.onPostExecute((Boolean) p);

        // Runs on the UI thread and refreshes even when upload returned false.
        adapter.notifyDataSetChanged();
    }
}
