/*
 * Application entry that reads the mail refresh interval and mail limit from the "FDMAIL"
 * preferences into static fields when the process starts. It also holds static paths under
 * external storage and the server URLs built from AppConfig.
 */
package com.lorvilix.fdmail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import lorvilix.esion.core.AppConfig;

import com.ixretro.util.LogUtil;

public class MyApplication extends Application {

    /**
     * The path of external storage with "/FDMail" appended. recordsDirectory adds "/records" below
     * it.
     */
    public static final String appDirectory = Environment
            .getExternalStorageDirectory() + "/FDMail";

    public static final String recordsDirectory = appDirectory + "/records";
    public static final String serverUrl = AppConfig.mailServiceUrl;
    public static final String logoutUrl = serverUrl + "/webmail/logout.do";

    public static int refreshSpace;// 邮件刷新频率
    public static int mailLimit;// 邮箱邮件

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences setPreferences = getSharedPreferences("FDMAIL",
                Context.MODE_APPEND);
        // The defaults, 5 and 20, apply only when the keys have never been saved.
        refreshSpace = setPreferences.getInt("SPACE_REFRESH", 5);
        mailLimit = setPreferences.getInt("LIMIT_MAIL", 20);
        
        LogUtil.e("MyApplication","onCreate");

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
