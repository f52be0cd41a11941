package com.lorvilix.fdmail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixretro.util.LogUtil;

/**
 * Package broadcasts; like BootReceiver it only logs. UninstallListener is its dialog button.
 */
public class PackageReceiver extends BroadcastReceiver
{

  @Override
  public void onReceive(Context context, Intent intent)
  {
    LogUtil.log("Test", "-------------PACKAGE     " + intent.getAction());
  }

}
