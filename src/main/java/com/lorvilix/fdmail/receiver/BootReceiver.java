/*
 * Responds to each broadcast it receives only by writing one log line through LogUtil; it changes
 * no state.
 */
package com.lorvilix.fdmail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixretro.util.LogUtil;

public class BootReceiver extends BroadcastReceiver
{

  @Override
  public void onReceive(Context context, Intent intent)
  {
    LogUtil.log("Test", "-------------Boot");
  }

}
