/*
 * Timer task that, on each run, starts an UnreadCountNotifyTask for unreadInfoUrl, adds it to
 * service.tasks, and calls scheduleRefresh again, as LoginCallback does after a successful login.
 */
package com.lorvilix.fdmail.service;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{
  final MailService service;

  RefreshTask(MailService paramMailService)
  {
    this.service = paramMailService;
  }

  @Override
  public final void run()
  {
    UnreadCountNotifyTask localUnreadCountNotifyTask = new UnreadCountNotifyTask(this.service);
    String str = this.service.unreadInfoUrl;
    localUnreadCountNotifyTask.execute(new String[] { str });
    this.service.tasks.add(localUnreadCountNotifyTask);
    this.service.scheduleRefresh();
  }
}
