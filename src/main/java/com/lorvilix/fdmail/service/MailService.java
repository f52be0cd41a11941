package com.lorvilix.fdmail.service;

import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.login.LoginAsyncTask;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.entity.MailAsync;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Logs in with the stored mail cookie, then starts the mail, contact and unread-count tasks and a
 * polling timer. Each task it starts is added to tasks so onDestroy can cancel it.
 */
public class MailService extends Service {
    /**
     * Set in onStartCommand. Other classes reach the service through it, so it is null until the
     * first start command.
     */
    public static MailService instance = null;
    public static int pollCount = 3;
    public static int failCount = 0;
    MailDatabase mailCache;
    MailReceiver mailReceiver;
    Timer refreshTimer;
    boolean started;
    ArrayList<AsyncTask> tasks;
    TimerTask refreshTask;
    String mailListUrl;
    String unreadCountUrl;
    String unreadInfoUrl;
    String markUrl;
    String signUrl;
    String deleteUrl;
    String queryAgainUrl;
    String writeUrl;
    String tagsUrl;
    String advancedSearchUrl;
    String searchMailUrl;
    String keepUrl;
    String historyUrl;
    String mgrInfoUrl;
    String queryPersonUrl;
    String contactsUrl;
    String lastUrl;
    Dialog dialog;
    int counter;


    /**
     * URLs are built once from MyApplication.serverUrl when the service is constructed. The %s, %d
     * and %f placeholders are filled later with String.format by the callers.
     */
    public MailService() {
        this.mailListUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/mail.do?method=getList&type=%s&start=%d&limit=%d&round=%f";
        this.unreadCountUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/mail.do?method=unreadcount";
        this.unreadInfoUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/mail.do?method=getUnreadMailInfo";
        this.markUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/mail.do?method=mark";
        this.signUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/mail.do?method=sign";
        this.deleteUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/mail.do?method=delete";
        this.queryAgainUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/search.do?method=queryAgain&searchText=%s&location=%s&queryID=%d&type=%d&start=%d&limit=%d&round=%f";
        this.writeUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/mail.do?method=write";
        this.tagsUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/tags.do?method=getAll";
        this.advancedSearchUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/search.do?method=advanceMail&%s&start=%d&limit=%d&round=%f";
        this.searchMailUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/search.do?method=mail&searchText=%s&mailType=%s&queryText=%s&queryID=%d&type=%d&start=%d&limit=%d";
        this.keepUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/mail.do?method=keep";
        this.historyUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/mail.do?method=history";
        this.mgrInfoUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/search.do?method=getMgrInfoById";
        this.queryPersonUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/search.do?method=queryPersonFast&searchText=%s&start=%d&limit=%d";
        this.contactsUrl = String.valueOf(MyApplication.serverUrl) + "/webmail/module/contacts.do?method=getcustom&pid=%s&type=%d&opType=%d";
        this.started = false;
        this.tasks = new ArrayList<>();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        if (this.mailReceiver == null) {
            this.mailReceiver = new MailReceiver(this);
        }
        // A mail action not listed here is never delivered to MailReceiver, so the strings must
        // match what senders broadcast.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("mail.action.REFRESH_MAILLIST");
        localIntentFilter.addAction("mail.action.MORE_MAILLIST");
        localIntentFilter.addAction("mail.action.SING_MAIL");
        localIntentFilter.addAction("mail.action.DELETE_MAIL");
        localIntentFilter.addAction("mail.action.MARK_MAIL");
        localIntentFilter.addAction("mail.action.WRITE_MAIL");
        localIntentFilter.addAction("mail.action.KEEP_MAIL");
        localIntentFilter.addAction("mail.action.HISTORY_MAIL");
        localIntentFilter.addAction("mail.action.USER_PROXY");
        registerReceiver(this.mailReceiver, localIntentFilter);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only once, because unregistering the same receiver twice throws
        // IllegalArgumentException.
        if (this.mailReceiver != null) {
            unregisterReceiver(this.mailReceiver);
            this.mailReceiver = null;
        }
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        // Cancels, with interrupt, every task still in the list. Tasks that removed themselves on
        // finishing are not touched.
        Iterator localIterator = tasks.iterator();
        while (localIterator.hasNext()) {
            ((AsyncTask) localIterator.next()).cancel(true);
        }
        if(this.dialog != null) {
            this.dialog.dismiss();
        }
        // Restarts itself when keepServiceAlive is set. instance is used as the context here, so
        // onStartCommand must have run.
        if (AppConfig.keepServiceAlive)
            startService(new Intent(instance, MailService.class));
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No mail cookie means no session, so the service stops without logging in.
        String str = MailCookieStore.getMailCookie(this);
        if (str == null) {
            stopSelf();
        } else {
        	List<MailAsync> localList = null;
            instance = this;
            mailCache = new MailDatabase(this);
            String str2 = UserPrefs.getUsernameProxy(instance);
            // Cache maintenance runs only for a non-empty proxy username.
            if ((str2 != null) && (!str2.isEmpty())) {
            	localList = mailCache.queryAsyncs(str2);
            	// Replays each pending async record: its change is applied to the cached mail, and
            	// the record is dropped through deleteAsync.
            	Iterator localIterator = localList.iterator();
                while (localIterator.hasNext()) {
                	MailAsync mailAsync = (MailAsync) localIterator.next();
                    int i = mailAsync.getMailID();
                    String str3 = mailAsync.getOpType();
                    String localString2 = mailAsync.getChangedValue();
                    String str4 = mailAsync.getMailType();
                    ContentValues localContentValues = MailActions.buildUpdateValues(this, i, str3, localString2, str4, true);
                    mailCache.updateMail(str2, i, localContentValues, str4);
                    mailCache.deleteAsync(str2, i, str3, str4);
                }
            	// Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. The cutoff is therefore
            	// the start of today in local time, while milliseconds keep their current value.
            	Calendar cal = Calendar.getInstance();
				cal.set(11, 0);
				cal.set(12, 0);
				cal.set(13, 0);
				mailCache.deleteContents(str2, cal.getTimeInMillis());
                mailCache.deleteBeanAndMails(str2, "%,%");
                mailCache.clearContacts(str2);
            }
            // Login runs on every start command, even without a proxy username. LoginCallback
            // continues from its result.
            new LoginAsyncTask(instance, new LoginCallback(this)).execute(new String[]{""});
        }
        return super.onStartCommand(intent, flags, startId);
    }

    final void fetchUnreadCount() {
        // Tracked in tasks so onDestroy can cancel it.
        UnreadCountUpdateTask localUnreadCountUpdateTask = new UnreadCountUpdateTask(this);
        localUnreadCountUpdateTask.execute(new String[]{this.unreadCountUrl});
        this.tasks.add(localUnreadCountUpdateTask);
    }

    // Runs a mail change request, then refreshes the unread count
    final void runMailChange(String paramString1, String paramString2) {
        MailChangeTask localMailChangeTask = new MailChangeTask(this);
        localMailChangeTask.execute(new String[]{paramString1, paramString2});
        this.tasks.add(localMailChangeTask);
        // The count request starts alongside the change, not after it, so it can read the count
        // before the change is applied.
        fetchUnreadCount();
    }

    /**
     * The four arguments reach the task as its params in this order.
     */
    final void runMailQuery(String paramString1, String paramString2, String paramString3, String paramString4) {
        MailQueryTask localMailQueryTask = new MailQueryTask(this);
        localMailQueryTask.execute(new String[]{paramString1, paramString2, paramString3, paramString4});
        this.tasks.add(localMailQueryTask);
    }

    final void runMailUpdate(String paramString1, String paramString2, String paramString3, String paramString4) {
        MailUpdateTask localMailUpdateTask = new MailUpdateTask(this);
        localMailUpdateTask.execute(new String[]{paramString1, paramString2, paramString3, paramString4});
        this.tasks.add(localMailUpdateTask);
    }
    
    /**
     * Drops the list requests still running, so that a late reply to an earlier one cannot
     * overwrite the page about to be asked for.
     */
    final void prepareRefresh() {
        Iterator<AsyncTask> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            AsyncTask task = iterator.next();
            if (task instanceof MailChangeTask) {
                task.cancel(true);
                iterator.remove();
            }
        }
    }

    /**
     * The mailbox changed (USER_PROXY): the search results and contacts kept for the session are
     * dropped, and the new mailbox's tags and contacts are fetched, as after the login.
     */
    final void clearSession() {
        String proxy = UserPrefs.getUsernameProxy(this);
        if (proxy == null || proxy.isEmpty()) {
            return;
        }
        mailCache.deleteBeanAndMails(proxy, "%,%");
        mailCache.clearContacts(proxy);
        MailTagFetchTask tagTask = new MailTagFetchTask(this);
        tagTask.execute(new String[0]);
        tasks.add(tagTask);
        ContactSyncTask syncTask = new ContactSyncTask(this);
        syncTask.execute(new String[0]);
        tasks.add(syncTask);
        ContactListTask listTask = new ContactListTask(this);
        listTask.execute(new String[]{String.format(contactsUrl, "0", 0, 1)});
        tasks.add(listTask);
    }

    /**
     * One-shot timer. Any pending run is cancelled, and RefreshTask schedules the next one after
     * each run. refreshSpace is in minutes, e.g. 5 gives 5*60*1000 = 300000 ms.
     */
    public final void scheduleRefresh() {
        if (this.refreshTimer != null)
            this.refreshTimer.cancel();
        long l = MyApplication.refreshSpace * 60 * 1000;
        this.refreshTimer = new Timer();
        this.refreshTask = new RefreshTask(this);
        this.refreshTimer.schedule(this.refreshTask, l);
    }

    /**
     * Needs a non-empty username. Without one, a cookie failure is reported instead of loading the
     * list.
     */
    public final void loadMailList() {
        UserNameTask localUserNameTask = new UserNameTask(this);
        String str = UserPrefs.getUsername(instance);
        if ((str != null) && (!str.isEmpty())) {
            localUserNameTask.execute(new String[]{str, "1", "1"});
            this.tasks.add(localUserNameTask);
            
        } else {
            MailActions.notifyCookieFailure(instance, str);
        }
    }
}
