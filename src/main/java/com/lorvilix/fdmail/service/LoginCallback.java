/*
 * Handles the login result for MailService. On success it loads the mail list and unread count,
 * starts the tag, contact-sync and contact-list tasks, and schedules the periodic refresh. On
 * failure it shows an error dialog that cannot be dismissed.
 */
package com.lorvilix.fdmail.service;

import android.view.WindowManager;


import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.MessageDialog;

final class LoginCallback implements lorvilix.esion.login.LoginCallback {
    final MailService service;

    LoginCallback(MailService paramMailService) {
        this.service = paramMailService;
    }

    @Override
    public final void onLoginResult(boolean success, String message) {
        if (success) {
            this.service.loadMailList();
            this.service.fetchUnreadCount();
            MailService service = this.service;
            MailTagFetchTask localMailTagFetchTask = new MailTagFetchTask(service);
            localMailTagFetchTask.execute(new String[0]);
            // Each task is added to service.tasks after execute; ContactSyncTask removes itself
            // again in onPostExecute.
            this.service.tasks.add(localMailTagFetchTask);

            ContactSyncTask task = new ContactSyncTask(this.service);
            task.execute(new String[0]);
            this.service.tasks.add(task);

            String preUrl = String.format(this.service.contactsUrl, new Object[]{"0", Integer.valueOf(0), Integer.valueOf(1)});
            ContactListTask localContactListTask = new ContactListTask(this.service);
            localContactListTask.execute(new String[]{preUrl});
            this.service.tasks.add(localContactListTask);
            this.service.scheduleRefresh();
        } else {
            // The first button, labelled by action_exit, runs RetryCallback, which logs out; the
            // second, labelled by msg_retry, has no callback.
            MessageDialog dialog = new DialogBuilder(MailService.instance).setTitle(R.string.prompt_today_mail_refresh)
                    .setMessage(message).setSecondButton(R.string.msg_retry, null)
                    .setFirstButton(R.string.action_exit, new RetryCallback(this.service)).create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // With cancelable off, the back key and touches outside the dialog do not dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
