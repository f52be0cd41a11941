/*
 * Dialog click listener that opens the system uninstall screen for this app. It builds a
 * "package:" URI from the context's own package name, starts an android.intent.action.DELETE
 * activity with it, and logs the URI path.
 */
package com.lorvilix.fdmail.receiver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixretro.util.LogUtil;

final class UninstallListener
  implements DialogInterface.OnClickListener
{
  private final Context context;
  final PackageReceiver receiver;

  UninstallListener(PackageReceiver paramPackageReceiver, Context paramContext)
  {
    this.receiver = paramPackageReceiver;
    this.context = paramContext;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The button index is not checked, so any button this listener is attached to starts the
    // uninstall.
    Uri localUri = Uri.parse("package:" + this.context.getPackageName());
    Intent localIntent = new Intent("android.intent.action.DELETE", localUri);
    localIntent.setFlags(268435456);
    this.context.startActivity(localIntent);
    LogUtil.log("Test", "-------------PACKAGE     " + localUri.getPath());
  }
}
