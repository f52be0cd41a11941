/*
 * Runs the mail compose screen for new mail, reply, reply-all, forward and editing a stored mail,
 * with recorded-voice and file attachments. onCreate wires the views and listeners, and onStart
 * runs once to load the mail from MailDatabase by the intent's id and location and pre-fill the
 * subject, editors and body. Typing in the two AutoEditors feeds onSnippetChanged, which drives a
 * paged person search shown in a popup and filled through onLoaded. Sending goes onClickSend,
 * validateMail, sendMail, buildSendParams and then SendMailTask. validateMail writes the form into
 * mailEntity, and buildSendParams reads it back, swapping names through recipientMap.
 */
package com.lorvilix.fdmail.mailcompose;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.SlidingBaseActivity;
import com.lorvilix.fdmail.adapter.PagedPersonAdapter;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.fragment.AttachmentChangeListener;
import com.lorvilix.fdmail.fragment.AttachmentFragment;
import com.lorvilix.fdmail.fragment.MailPersonListener;
import com.lorvilix.fdmail.fragment.PageCountListener;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.log.PersonListCallback;
import com.lorvilix.fdmail.log.PersonListLoadTask;
import com.lorvilix.fdmail.mailcontact.MailContactActivity;
import com.lorvilix.fdmail.maildetail.AttachmentAdapter;
import com.lorvilix.fdmail.maildetail.AttachmentsChangeListener;
import com.lorvilix.fdmail.maildetail.MailDetailActivity;
import com.lorvilix.fdmail.upload.AttachmentUploadTask;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.ToastUtil;
import com.lorvilix.util.UserPrefs;
import com.lorvilix.view.KeyboardLinearLayout;
import com.ixretro.record.RecordButton;
import com.ixretro.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the callback target for the person search, the auto editors, the attachment fragment and
 * the voice attachment adapter, so its fields are shared state across all of these callbacks.
 */
public class MailComposeActivity extends SlidingBaseActivity implements PersonListCallback, MailPersonListener,
                PageCountListener, AttachmentChangeListener, EditorListener, AttachmentsChangeListener {
        // text views
        TextView titleView;// title text view
        TextView attachmentCount;// attachment count
        TextView pageIndicator;
        TextView hintView;
        TextView toSummary; // "to" summary
        TextView ccSummary; // "cc" summary
        // variables
        int openType = 0; // 0:create mail 1:reply 2:reply all 3:transmit
        MailEntity mailEntity;
        int sensorDelay;
        /**
         * Original body HTML of the mail being replied to or edited. It is either taken from the
         * stored entity or loaded by ContentLoadTask. validateMail (for type 4) and saveDraft put
         * it in front of the newly typed text, and onClickLookContent shows it.
         */
        String mailContent; // mail content
        /**
         * Space-stripped editor snippet from onSnippetChanged. searchPersons re-sends it for every
         * page.
         */
        String searchKeyword;
        int resultCount; // result count
        /**
         * Path given to the current MediaPlayer. playAudio compares against it so that tapping the
         * same recording again stops playback instead of restarting it.
         */
        String playingPath; // playing path
        /**
         * searchPersons posts searchFormat to this URL, with the mail cookie, through
         * PersonListLoadTask.
         */
        String searchUrl = MyApplication.serverUrl + "/webmail/search.do?method=queryPersonFast";
        /**
         * Filled with the URI-encoded keyword, the page number and the page size. Keyword "zh" on
         * page 2 gives "searchText=zh&start=2&limit=15", so start carries a page number, not an
         * offset.
         */
        String searchFormat = "searchText=%s&start=%d&limit=%d";
        /**
         * Shared with attachmentAdapter, which is built over the same list in onCreate.
         */
        List<AttachmentUploadTask> uploadTasks; // upload tasks
        MediaPlayer player = null;
        private ListView popupList;
        /**
         * Created in onCreate so that isCancelled, cancel and getStatus elsewhere always have a
         * task. searchPersons replaces it for every search, because an AsyncTask instance can
         * execute only once.
         */
        private PersonListLoadTask personLoadTask;
        /**
         * Starts true and is cleared by the first onStart, so the intent is read and the form
         * pre-filled once, not on every return to the screen.
         */
        private boolean initialized = true;
        PopupWindow popupWindow;
        PagedPersonAdapter personAdapter;
        private RecordButton recordButton;
        private AudioManager audioManager;
        /**
         * Display name to address entries returned by the contact picker under the "map" extra.
         * buildSendParams uses them to swap whole comma-separated names in the receiver and cc
         * strings.
         */
        private HashMap<String, String> recipientMap = new HashMap<String, String>();
        // edit text
        EditText subjectEdit;
        EditText contentEdit;
        // buttons
        ImageButton addReceiverButton;
        ImageButton addCopyButton;
        Button prevButton;
        Button nextButton;
        // progress of the person search
        ProgressBar progressBar;
        // auto editors
        AutoEditor toEditor; // to eidtor
        AutoEditor ccEditor; // cc editor
        // list views
        ListView attachmentList;
        // check box
        CheckBox allAttachmentsCheck;
        // attachment fragments
        AttachmentFragment attachmentFragment;
        // adapter
        AttachmentAdapter attachmentAdapter;
        // sensor
        SensorManager sensorManager;
        Sensor proximitySensor;
        // timer and its task
        Timer timer = new Timer();
        /**
         * Scheduled nowhere in this class; onDestroy cancels the timer that would run it.
         */
        TimerTask timerTask = new NoOpTimerTask(this);
        // linear layout
        View attachmentPanel;
        KeyboardLinearLayout keyboardLayout;
        // dialogs
        LoadingDialog loadingDialog;
        // guide shown over the receiver editor
        com.github.amlcurran.showcaseview.m showcaseView;
        // attachments
        List<AttachmentEntity> attachments;
        // page
        int pageNo = 1;
        /**
         * Number of result pages reported by the last onLoaded. pageNo holds the highest page
         * fetched so far, which onClickNext compares against to decide between local paging and a
         * new fetch.
         */
        int pageCount = 0;
        int pageSize = 15;
        // mail url
        String writeUrl = MyApplication.serverUrl + "/webmail/module/mail.do?method=write";
        String draftSaveUrl = MyApplication.serverUrl + "/webmail/module/draft.do?method=save";
        // content
        final String contentUrlFormat = MyApplication.serverUrl
                        + "/webmail/module/mail.do?method=getMailContentSj&mailId=%s&contentId=%s&location=%s&readed=%d";
        /**
         * Filled in onStart for reply-all when the stored mail has no cc list, with opType 3.
         * readed is 1 only when the mail type is "4".
         */
        final String handleUrlFormat = MyApplication.serverUrl + "/webmail/module/mail.do?"
                        + "method=handleWithTypeSj&mailId=%s&contentId=%s&location=%s&byProxyId=%s&opType=%d&readed=%d&type=0";
        // persons
        List<MailPerson> persons = new ArrayList<MailPerson>();
        /**
         * Set by onStart from the QUICK_COMPOSE preference. While true, the search popup is not
         * shown, and the first contact-picker result either finishes the screen (cancel) or
         * reloads it.
         */
        boolean quickCompose = false;
        /**
         * Registered when voice playback starts and unregistered in stopProximitySensor.
         */
        SensorEventListener proximityListener = new ProximitySensorListener(this);
        // format of audio title
        String audioTitleFormat = "%s于%s(共%s).%s";

        /**
         * 生成录音附件的名称
         */
        String buildAudioTitle(String path, long seconds) {
                // Builds the voice attachment title as account name, "于", the current time in
                // yy-MM-dd HH.mm.ss pattern, "(共" length ")." and extension.
                String time = new SimpleDateFormat("yy-MM-dd HH.mm.ss", Locale.getDefault()).format(new Date());
                // seconds=125 gives 125/60.0F=2.08, cast to 2, and 125%60=5, so the length reads
                // "2分5秒".
                String length = String.valueOf((long) (seconds / 60.0F)) + "分" + seconds % 60L + "秒";
                // Takes the text after the last dot. "/r/a.amr" gives "amr", and a path without a
                // dot gives the whole path.
                String extension = path.substring(path.lastIndexOf(".") + 1);
                return String.format(audioTitleFormat, accountName, time, length, extension);
        }

        /**
         * Removes the playing animation drawable once playback has ended or failed.
         */
        static void clearAudioIcon(TextView view) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        /**
         * Rebuilds already-uploaded attachments of a stored mail into attachmentFragment, pairing
         * each getAdjList entry with the same-index piece of the adjunct string. Each entry
         * supplies file name [0], location [1] and size [2].
         */
        void fillAttachments(MailEntity mail) {
                List<String[]> adjnctList = mail.getAdjList();
                if (adjnctList == null || adjnctList.size() == 0) {
                        return;
                }

                String adjunctName = mail.getAdjunct().replace("%", "");
                String[] adjunctNames = adjunctName.split("/");

                int i = 0;
                for (String[] info : adjnctList) {
                        String fileName = info[0];
                        String location = info[1];
                        // "acct*f1*n1*" becomes "acct/f1/n1/", and element 2 of its split is the
                        // display name "n1".
                        String name = adjunctNames[i].replace("*", "/").split("/")[2];

                        AttachmentEntity entity = new AttachmentEntity();
                        entity.setAdjunctName(name);
                        entity.setAdjunctSize(Integer.parseInt(info[2]));
                        entity.setFileName(fileName);
                        entity.setMessage("");
                        entity.setPath(location);
                        // Marked as already uploaded, so allAttachmentsUploaded and
                        // isUploadComplete do not block sending on it.
                        entity.setSuccess(true);

                        attachmentFragment.addAttachment(entity);
                        i++;
                }
        }

        /**
         * 播放录音，再次点击正在播放的录音时停止
         */
        void playAudio(String path, TextView view) {
                // A playing clip is pushed to its end rather than stopped. If the same path was
                // tapped again, that end is the stop and nothing new starts.
                if (player != null && player.isPlaying()) {
                        player.seekTo(player.getDuration());
                        if (path.equals(playingPath)) {
                                return;
                        }
                }
                // Only an idle player is released here before being replaced by a fresh one.
                if (player != null && !player.isPlaying()) {
                        player.release();
                }
                player = new MediaPlayer();
                try {
                        player.setDataSource(path);
                        playingPath = path;
                        // Prepares synchronously on the UI thread. An IOException from
                        // setDataSource or prepare lands in the catch block.
                        player.prepare();
                        player.start();
                        LogUtil.e("MailDetailActivity", "注册");
                        // The proximity sensor is active only while a clip plays.
                        // stopProximitySensor unregisters it and restores the speaker.
                        sensorManager.registerListener(proximityListener, proximitySensor, sensorDelay);
                        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.aio_ptt_action_r, 0, 0, 0);
                        ((AnimationDrawable) view.getCompoundDrawables()[0]).start();
                        // The completion and error listeners receive the same TextView so that the
                        // animated icon can be cleared on that row.
                        player.setOnCompletionListener(new PlaybackCompletionListener(this, view));
                        player.setOnErrorListener(new PlaybackErrorListener(this, view));
                } catch (IOException e) {
                        ToastUtil.show(this, "语音播放失败");
                        player.release();
                        player = null;
                }
        }

        /**
         * Builds the guide over the "to" editor's parent only once and keeps it in showcaseView.
         * onSnippetChanged removes it from the decor view and nulls the field once the user types
         * a real keyword.
         */
        void showRecipientGuide() {
                if (showcaseView == null) {
                        View parent = (View) toEditor.getParent();
                        com.github.amlcurran.showcaseview.targets.h target = new com.github.amlcurran.showcaseview.targets.h(
                                        parent);
                        showcaseView = new com.github.amlcurran.showcaseview.q(this).b(false).a(true)
                                        .a(parent.getWidth(), parent.getHeight()).a(target).b(R.drawable.guide_pinyin_query).a(5L).a();
                        showcaseView.d();
                        showcaseView.c();
                }
        }

        /**
         * 验证邮件是否合法
         */
        boolean validateMail(boolean validate) {
                // Collects both attachment sources, fragment uploads and voice recordings, so that
                // the upload check and the adjunct string cover both.
                List<AttachmentEntity> localAttachments = new ArrayList<AttachmentEntity>();
                // 内容附件
                localAttachments.addAll(attachmentFragment.getUploadedAttachments());
                // 录音附件
                localAttachments.addAll(attachments);

                // 收件人
                String to = toEditor.getText().toString().trim();
                // 抄送
                String cc = ccEditor.getText().toString().trim();
                // 主题
                String subject = subjectEdit.getText().toString().trim();
                // 正文
                String content = contentEdit.getText().toString().trim();

                // Spaces are removed inside the lists, so "a, b" is checked and stored as "a,b".
                String receivers = to.replace(" ", "");
                String ccs = cc.replace(" ", "");

                // validate=false skips only the empty-receiver and empty-subject checks. The 2000
                // and 500 limits and the upload check still apply.
                if ("".equalsIgnoreCase(receivers) && validate) {
                        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(
                                        R.color.auto_editor_error_background));
                        SpannableStringBuilder ssb = new SpannableStringBuilder("收件人不能为空！");
                        ssb.setSpan(fcs, 0, "收件人不能为空！".length(), 0);
                        toEditor.setError(ssb);
                        toEditor.requestFocus();
                        return false;
                }
                // An empty list still splits into one element, so the limit counts entries, not
                // non-empty names.
                if (receivers.split(",").length > 2000) {
                        new DialogBuilder(context).setTitle("提示").setMessage("最多只能发送2000个人")
                                        .setFirstButton((DialogCallback) null).show();
                        return false;
                }
                if (ccs.split(",").length > 500) {
                        new DialogBuilder(context).setTitle("提示").setMessage("最多只能抄送500个人")
                                        .setFirstButton((DialogCallback) null).show();
                        return false;
                }

                // With an empty subject this returns before any mailEntity field is written. The
                // confirmation goes through SubjectSendCallback.
                if ("".equalsIgnoreCase(subject) && validate) {
                        new DialogBuilder(context).setTitle("主题").setMessage(R.string.mail_no_subject)
                                        .showSecondButton().setFirstButton(new SubjectSendCallback(this))
                                        .show();
                        return false;
                } else {
                        // Typed text becomes HTML: "a b\nc" turns into "<p>a&nbsp;b<br/>c</p>".
                        // Empty text stays "".
                        if (!content.isEmpty()) {
                                content = "<p>" + content.replace(" ", "&nbsp;").replace("\r", "<br/>").replace("\n", "<br/>")
                                                + "</p>";
                        }
                        // an edited draft keeps its body in front of the newly typed text
                        if (openType == 4 && mailContent != null && !"null".equalsIgnoreCase(mailContent)) {
                                // Only for an edited mail (type 4) is the stored body kept in
                                // front of the new text. Replies and forwards send just the typed
                                // part here.
                                content = mailContent + content;
                        }
                        // A single trailing comma left by the editor is dropped: "a,b," is stored
                        // as "a,b".
                        if (!receivers.isEmpty() && receivers.lastIndexOf(",") == receivers.length() - 1) {
                                String receiver = receivers.substring(0, receivers.lastIndexOf(","));
                                mailEntity.setReceiver(receiver);
                        } else {
                                mailEntity.setReceiver(receivers);
                        }
                        if (!ccs.isEmpty() && ccs.lastIndexOf(",") == ccs.length() - 1) {
                                String cps = ccs.substring(0, ccs.lastIndexOf(","));
                                mailEntity.setCcPsn(cps);
                        } else {
                                mailEntity.setCcPsn(ccs);
                        }
                        mailEntity.setSubject(subject);
                        mailEntity.setContent(content);

                        if (localAttachments.size() != 0) {

                                // Attachments are written into mailEntity only when every upload
                                // has finished. Otherwise the user is told and sending stops.
                                if (!allAttachmentsUploaded()) {
                                        new DialogBuilder(context).setTitle("提示").setMessage("还有附件未上传完成")
                                                        .setFirstButton((DialogCallback) null).show();
                                        return false;
                                } else {
                                        String full = "";
                                        StringBuffer adjunct = new StringBuffer();
                                        adjunct.append("%");

                                        long size = 0;
                                        for (AttachmentEntity e : localAttachments) {
                                                adjunct.append(accountName).append("*").append(e.getFileName())
                                                                .append("*").append(e.getAdjunctName()).append("*/");
                                                size += e.getAdjunctSize();
                                                full = e.getAdjunctName();
                                        }
                                        String adjunctName = adjunct.toString();
                                        String adjunctSize = String.valueOf(size);

                                        mailEntity.setAdjunct(adjunctName);
                                        mailEntity.setAdjSize(adjunctSize);
                                        mailEntity.setRarname(full);
                                }
                        }
                }
                return true;
        }

        /**
         * 显示收件人摘要：前三个收件人及总人数
         */
        void updateToSummary() {
                // Shows up to the first three names and the total count. "a,b,c,d" becomes
                // "a,b,c等4人", and "a" becomes "a等1人".
                String to = toEditor.getText().toString().trim();
                String[] names = to.split(",");
                int length = names.length;
                if (!to.isEmpty()) {
                        StringBuffer summary = new StringBuffer();
                        for (int i = 0; i < length && i < 3; i++) {
                                summary.append(",").append(names[i]);
                        }
                        summary.append("等").append(length).append("人");
                        toSummary.setText(summary.substring(1, summary.length()));
                } else {
                        toSummary.setText("");
                }
        }

        /**
         * 显示抄送人摘要：前三个抄送人及总人数
         */
        void updateCcSummary() {
                // Same summary rule as updateToSummary, applied to the cc editor and ccSummary.
                String cc = ccEditor.getText().toString().trim();
                String[] names = cc.split(",");
                int length = names.length;
                if (!cc.isEmpty()) {
                        StringBuffer summary = new StringBuffer();
                        for (int i = 0; i < length && i < 3; i++) {
                                summary.append(",").append(names[i]);
                        }
                        summary.append("等").append(length).append("人");
                        ccSummary.setText(summary.substring(1, summary.length()));
                } else {
                        ccSummary.setText("");
                }
        }

        /**
         * 保存草稿
         */
        void saveDraft() {
                // Receiver, subject and attachments come from mailEntity as last written, for
                // example by validateMail. Only the body is re-read from the editor here.
                HashMap<String, String> params = buildSendParams();
                String content = contentEdit.getText().toString().trim();
                if (!content.isEmpty()) {
                        content = "<p>" + content.replace(" ", "&nbsp;").replace("\r", "<br/>").replace("\n", "<br/>")
                                        + "</p>";
                }
                // keep the original mail content in front of the newly typed text
                if (mailEntity.getContent() != null && mailContent != null && !"null".equalsIgnoreCase(mailContent)) {
                        // The original body is kept only when the entity carries content and
                        // mailContent is neither null nor the text "null".
                        content = mailContent + content;
                }
                // Overrides what buildSendParams chose: opType 0 and group 2 for the draft
                // request, plus the freshly built content.
                params.put("opType", "0");
                params.put("content", content);
                params.put("group", "2");
                new SaveDraftTask(this).execute(params);
        }

        /**
         * 显示离开的对话框
         */
        private void showLeaveDialog() {
                // The confirm button uses ConditionalSaveCallback and the third button
                // SaveAndFinishCallback. Callers reach this only after hasContent returned true.
                new DialogBuilder(context).setTitle(R.string.dlg_mail_leave)
                                .setMessage(R.string.mail_leave_confirm).showSecondButton()
                                .setFirstButton(R.string.ok, new ConditionalSaveCallback(this))
                                .setThirdButton(new SaveAndFinishCallback(this)).show();
        }

        /**
         * True when any of to, cc, subject or body has non-blank text or any attachment exists,
         * counting both fragment attachments and voice recordings. It gates the leave and
         * page-change dialogs.
         */
        private boolean hasContent() {
                // 收件人
                String to = toEditor.getText().toString().trim();
                // 抄送
                String cc = ccEditor.getText().toString().trim();
                // 主题
                String subject = subjectEdit.getText().toString().trim();
                // 正文
                String content = contentEdit.getText().toString().trim();

                // Counts fragment attachments whatever their upload state.
                int count = attachmentFragment.getAttachments().size() + attachments.size();

                return !("".equalsIgnoreCase(to) && "".equalsIgnoreCase(cc) && "".equalsIgnoreCase(subject)
                                && "".equalsIgnoreCase(content) && count <= 0);
        }

        /**
         * Needs every voice attachment marked successful and the fragment reporting all its
         * uploads complete. An empty voice list counts as successful.
         */
        private boolean allAttachmentsUploaded() {
                boolean success = true;
                for (AttachmentEntity e : attachments) {
                        if (!e.isSuccess()) {
                                success = false;
                                break;
                        }
                }
                return attachmentFragment.isUploadComplete() && success;
        }

        /**
         * 发送邮件
         */
        final void sendMail() {
                // Takes its values from mailEntity, so validateMail must have filled it first, as
                // onClickSend does.
                HashMap<String, String> params = buildSendParams();
                new SendMailTask(this).execute(params);
        }

        /**
         * Builds the form fields for SendMailTask and saveDraft from mailEntity, openType and
         * recipientMap.
         */
        final HashMap<String, String> buildSendParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                // Only a mail stored under location "CG" sends its own id. Every other mail sends
                // "0", while mailIds always carries the entity id.
                if ("CG".equalsIgnoreCase(mailEntity.getLocation())) {
                        params.put("id", String.valueOf(mailEntity.getId()));
                } else {
                        params.put("id", "0");
                }
                params.put("contentID", mailEntity.getContentID());
                params.put("location", mailEntity.getLocation());
                params.put("mailIds", String.valueOf(mailEntity.getId()));
                // New mail sends opType 0, forward (3) sends 6, and reply, reply-all and edit send
                // 5.
                if (openType != 0) {
                        if (openType == 3) {
                                params.put("opType", "6");
                        } else {
                                params.put("opType", "5");
                        }
                        params.put("location", mailEntity.getLocation());
                        params.put("contentID", mailEntity.getContentID());
                } else {
                        params.put("opType", "0");
                }
                params.put("reply", String.valueOf(mailEntity.getReply()));
                params.put("rarname", mailEntity.getRarname());
                params.put("adjunct", mailEntity.getAdjunct());
                params.put("iconState", "0");
                params.put("receiveCustomCN", mailEntity.getReceiveCustomCN());
                params.put("mediaAdjunct", mailEntity.getMediaAdjunct());
                params.put("adjSize", mailEntity.getAdjSize());
                params.put("content", mailEntity.getContent());
                params.put("type", mailEntity.getType());
                params.put("level", mailEntity.getLevel());

                // Wrapping both lists in commas makes every name, including the first and last,
                // match as a whole ",name," token.
                String receiver = "," + mailEntity.getReceiver() + ",";
                String ccPsn = "," + mailEntity.getCcPsn() + ",";
                // 去掉以人名传入的组名和个别人名
                for (String key : recipientMap.keySet()) {
                        // With receiver "Sales,bob" and map {Sales→g1}, ",Sales,bob," becomes
                        // ",g1,bob,". substring(1) then sends "g1,bob,", keeping the trailing
                        // comma.
                        receiver = receiver.replace("," + key + ",", "," + recipientMap.get(key) + ",");
                        ccPsn = ccPsn.replace("," + key + ",", "," + recipientMap.get(key) + ",");
                }
                params.put("receiver", receiver.substring(1));
                params.put("ccPsn", ccPsn.substring(1));

                params.put("subject", mailEntity.getSubject());
                params.put("adjunctHandle", mailEntity.getAdjunctHandle());
                params.put("smsTip", String.valueOf(mailEntity.getSmsTip()));
                params.put("keepDay", String.valueOf(mailEntity.getKeepDay()));
                params.put("mailSource", mailEntity.getMailSource());
                params.put("byProxyId", mailEntity.getProxyID());
                return params;
        }

        /**
         * Each call starts a fresh task for searchKeyword at the current pageNo, after cancelling
         * the previous one so that a stale page cannot arrive late.
         */
        private void searchPersons() {
                if (!personLoadTask.isCancelled()) {
                        personLoadTask.cancel(true);
                }
                personLoadTask = new PersonListLoadTask(this, progressBar);

                // Uri.encode keeps characters such as "&" in the keyword from splitting the form
                // body.
                String params = String.format(searchFormat, Uri.encode(searchKeyword), pageNo, pageSize);
                String cookie = MailCookieStore.getMailCookie(context);
                personLoadTask.execute(searchUrl, params, cookie);
        }

        /**
         * Keeps the attachment counter in step with the fragment's list after a reset.
         */
        @Override
        public final void onReset() {
                int count = attachmentFragment.getAttachments().size();
                attachmentCount.setText(count + "");
        }

        @Override
        public final void onSnippetChanged(Editable e, String snippet) {
                LogUtil.e("Test", "snippet:" + snippet + ",editable:" + e);
                // Spaces are stripped first, so " z " counts as one character and only dismisses
                // the popup.
                String keyword = snippet.replace(" ", "");
                // A search needs at least two characters. Anything shorter dismisses the popup.
                if (keyword.length() > 1) {
                        if (showcaseView != null) {
                                showcaseView.b();
                                ViewGroup decor = (ViewGroup) getWindow().getDecorView();
                                decor.removeView(showcaseView);
                                showcaseView = null;
                        }

                        // The popup and its views are built once and reused. prevButton,
                        // nextButton, pageIndicator and progressBar exist only after this, so
                        // onLoaded and the paging handlers rely on it having run.
                        if (popupWindow == null) {
                                View popupView = getLayoutInflater().inflate(R.layout.convenient_popup_list, null);
                                progressBar = (ProgressBar) popupView.findViewById(R.id.pb_progress);
                                prevButton = (Button) popupView.findViewById(R.id.btn_prev);
                                nextButton = (Button) popupView.findViewById(R.id.btn_next);
                                pageIndicator = (TextView) popupView.findViewById(R.id.tv_page_indicator);
                                hintView = (TextView) popupView.findViewById(R.id.tv_hint);
                                hintView.setVisibility(View.GONE);

                                popupList = (ListView) popupView.findViewById(R.id.lv_persons);
                                popupList.setAdapter(personAdapter);
                                popupList.setOnItemClickListener(new PersonPickListener(this));
                                popupList.setOnTouchListener(new PopupTouchListener(this));

                                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Without a background drawable, older platforms do not dismiss
                                // the popup on outside touches despite setOutsideTouchable.
                                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                // Not focusable, so keystrokes keep going to the editor while the
                                // list is shown.
                                popupWindow.setFocusable(false);
                                popupWindow.setOutsideTouchable(true);
                                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }
                        // The popup drops below whichever view has focus, normally the editor
                        // being typed in. Quick compose never shows it.
                        if (!popupWindow.isShowing() && !quickCompose) {
                                View view = getCurrentFocus();
                                if (view != null) {
                                        popupWindow.showAsDropDown(view);
                                }
                        }
                        // A new keyword always restarts from page 1, which makes onLoaded clear
                        // the earlier results.
                        searchKeyword = keyword;
                        pageNo = 1;
                        // Keywords longer than 6 characters keep the popup open but do not trigger
                        // a new search.
                        if (keyword.length() <= 6) {
                                searchPersons();
                        }
                } else {
                        if (popupWindow != null) {
                                popupWindow.dismiss();
                        }
                }
        }

        @Override
        public final void onPersonSelected(MailPerson person) {

        }

        /**
         * Ignores a null list. Page 1 replaces persons, and any other page appends, so persons
         * holds every fetched page and the adapter pages through it by pageNo.
         */
        @Override
        public final void onLoaded(List<MailPerson> list, int pageNo, int pageCount) {
                if (list != null) {
                        this.pageNo = pageNo;
                        this.pageCount = pageCount;
                        personAdapter.setPageCount(this.pageCount);
                        personAdapter.setPageNo(pageNo);
                        if (pageNo == 1) {
                                persons.clear();
                        }
                        persons.addAll(list);
                        // With pageNo=1 and pageCount=3, previous is disabled, next enabled, and
                        // the indicator reads "1/3".
                        prevButton.setEnabled(pageNo > 1);
                        nextButton.setEnabled(pageNo < pageCount);
                        pageIndicator.setText(pageNo + "/" + pageCount);
                        personAdapter.notifyDataSetChanged();
                }
        }

        /**
         * Keeps the attachment counter in step with the fragment's list after a removal.
         */
        @Override
        public final void onRemoved() {
                int count = attachmentFragment.getAttachments().size();
                attachmentCount.setText(count + "");
        }

        /**
         * Switches voice playback between loudspeaker (MODE_NORMAL, speaker on) and earpiece
         * (speaker off, MODE_IN_COMMUNICATION).
         */
        public final void setSpeakerphoneMode(boolean speakerOn) {
                if (speakerOn) {
                        LogUtil.e("MailDetailActivity", "扬声器");
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);
                } else {
                        LogUtil.e("MailDetailActivity", "听筒");
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
        }

        /**
         * Moving to another sliding page asks for confirmation first whenever the form has
         * content. ScrollCallback receives the requested index.
         */
        @Override
        public final void setPage(int index) {
                if (hasContent()) {
                        ScrollCallback callback = new ScrollCallback(this, index);
                        new DialogBuilder(context).setTitle(R.string.dlg_warning)
                                        .setMessage(R.string.note_exit_enterprise).showSecondButton()
                                        .setFirstButton(callback).show();
                } else {
                        super.setPage(index);
                }
        }

        /** The page change that ScrollCallback confirms, without asking again. */
        final void leaveToPage(int index) {
                // Calls the base setPage directly, skipping this class's hasContent check.
                super.setPage(index);
        }

        /**
         * Passes the search failure message to MailActions.notifyCookieFailure.
         */
        @Override
        public final void onError(String message) {
                MailActions.notifyCookieFailure(context, message);
        }

        @Override
        public final void setPageCount(int pageCount) {
        }

        /**
         * Always switches back to speaker mode before unregistering the proximity listener, so
         * playback never stays on the earpiece afterwards.
         */
        public final void stopProximitySensor() {
                LogUtil.e("MailDetailActivity", "取消注册");
                setSpeakerphoneMode(true);
                sensorManager.unregisterListener(proximityListener, proximitySensor);
        }

        /**
         * Refreshes the "all attachments" label with the voice attachment count and hides the box
         * at zero. Nothing here shows it again.
         */
        @Override
        public final void onAttachmentsChanged() {
                allAttachmentsCheck.setText(getString(R.string.mail_all_attachments, attachments.size()));
                if (attachments.size() == 0) {
                        allAttachmentsCheck.setVisibility(View.GONE);
                }
        }

        /**
         * Handles the contact picker: request 15 fills the "to" editor and 16 the cc editor. Both
         * read "contact" as a comma-separated list.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == Activity.RESULT_OK) {
                        switch (requestCode) {
                        case 15:
                                String receiver = data.getStringExtra("contact");
                                // The optional name map is merged into recipientMap, so that
                                // buildSendParams can later replace those names.
                                if (data.getSerializableExtra("map") != null) {
                                        recipientMap.putAll((HashMap<String, String>) data
                                                        .getSerializableExtra("map"));
                                }
                                String[] toContacts = receiver.split(",");
                                // Posted to the editor so that the names are added on the UI
                                // thread after any pending layout.
                                toEditor.post(new RecipientAppendRunnable(this, toContacts));
                                break;
                        case 16:
                                String receivers = data.getStringExtra("contact");
                                if (data.getSerializableExtra("map") != null) {
                                        recipientMap.putAll((HashMap<String, String>) data
                                                        .getSerializableExtra("map"));
                                }
                                String[] ccContacts = receivers.split(",");
                                ccEditor.post(new AddRecipientsRunnable(this, ccContacts));
                                break;
                        default:
                                break;
                        }
                }

                // A quick-compose launch reaches the picker straight from onStart. Cancelling it
                // closes the compose screen, and any other result reloads it once. quickCompose is
                // then cleared.
                if (requestCode == 15 || requestCode == 16) {
                        if (quickCompose) {
                                quickCompose = false;
                                if (resultCode == Activity.RESULT_CANCELED) {
                                        finish();
                                } else {
                                        toEditor.post(new ReloadRunnable(this));
                                }
                        }
                }
        }

        /**
         * Back first cancels a running search, then closes an open popup. Only when no popup is
         * showing does it ask to leave (with content) or finish.
         */
        @Override
        public void onBackPressed() {
                if (!personLoadTask.isCancelled()) {
                        personLoadTask.cancel(true);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                } else {
                        if (hasContent()) {
                                showLeaveDialog();
                        } else {
                                super.onBackPressed();
                        }
                }
        }

        /**
         * Opens the contact picker for cc. The result comes back in onActivityResult under request
         * 16.
         */
        public void onClickAddCarbonCopy(View view) {
                Intent intent = new Intent(MailComposeActivity.this, MailContactActivity.class);
                startActivityForResult(intent, 16);
        }

        /**
         * Opens the contact picker for receivers, request 15. onStart also calls it for quick
         * compose.
         */
        public void onClickAddReceiver(View view) {
                Intent intent = new Intent(MailComposeActivity.this, MailContactActivity.class);
                startActivityForResult(intent, 15);
        }

        /**
         * Toggles the attachment panel. Opening hides the keyboard first and shows the panel
         * through a runnable posted 300 ms later. Closing hides the panel and unchecks the toolbar
         * checkbox.
         */
        public void onClickAttachment(View view) {
                boolean isAttachmentHidden = attachmentPanel.getVisibility() == View.GONE;
                if (isAttachmentHidden) {
                        View focused = getCurrentFocus();
                        if (focused != null) {
                                this.hideKeyboard(focused);
                        }
                        view.postDelayed(new ShowAttachmentCheckRunnable(this), 300);
                } else {
                        attachmentPanel.setVisibility(View.GONE);
                        CheckBox check = (CheckBox) findViewById(R.id.efr_attachment);
                        check.setChecked(false);
                }
        }

        public void onClickCancel(View view) {
                if (!personLoadTask.isCancelled()) {
                        personLoadTask.cancel(true);
                }
                if (hasContent()) {
                        showLeaveDialog();
                } else {
                        // With an empty form, a positive resultCount is returned to the caller as
                        // the "count" extra before finishing.
                        if (resultCount > 0) {
                                Intent data = new Intent();
                                data.putExtra("count", resultCount);
                                setResult(Activity.RESULT_OK, data);
                        }
                        finish();
                }
        }

        /**
         * Shows mailContent in a zoomable WebView inside a dialog. The body is wrapped in a div
         * with id fdmailContent, and links go through LinkOpenClient.
         */
        public void onClickLookContent(View v) {
                WebView wvContent = new WebView(context);
                WebSettings settings = wvContent.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setSaveFormData(true);
                settings.setLoadsImagesAutomatically(true);
                // 设置支持缩放
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                // setDisplayZoomControls exists from API 11, so older versions skip it and keep
                // the default controls.
                if (Build.VERSION.SDK_INT >= 11) {
                        settings.setDisplayZoomControls(false);
                }
                settings.setDomStorageEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Scales the page by the density ratio against 160 dpi: densityDpi 480 gives
                // 480*100/160 = 300 percent.
                wvContent.setInitialScale(dm.densityDpi * 100 / 160);
                wvContent.setWebViewClient(new LinkOpenClient(this));

                Dialog dialog = new Dialog(context, R.style.DialogStyle);
                dialog.setContentView(wvContent);

                String content = "<html><head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" />"
                                + "<script type='text/javascript'>"
                                + "function getContentHeight(){ var height = document.getElementById('fdmailContent').offsetHeight;"
                                + "fdmail.setContentHeight(height)}" + "</script></head>";
                content += "<style type=\"text/css\">" + "img {width: 100%;}" + "</style>";
                content += "<body><div id='fdmailContent'>" + mailContent + "</div></body></html>";
                wvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                // Registering the WebView routes long presses into onCreateContextMenu, which
                // starts text selection on old platforms.
                registerForContextMenu(wvContent);

                // The dialog height is set to the screen width in pixels.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.height = getResources().getDisplayMetrics().widthPixels;
                dialog.getWindow().setAttributes(params);
                dialog.show();
        }

        /**
         * Ignored while a search is still running. Otherwise it advances the adapter one page and
         * fetches only pages not yet in persons.
         */
        public void onClickNext(View view) {
                if (personLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
                        if (!prevButton.isEnabled()) {
                                prevButton.setEnabled(true);
                        }
                        // Reaching the last page disables next. pageCount=3 and adapter page 2
                        // give 3, so the button turns off.
                        int pageNo = personAdapter.getPageNo() + 1;
                        if (pageNo == this.pageCount) {
                                view.setEnabled(false);
                        }

                        // When pages 1 and 2 are fetched (this.pageNo=2) and the adapter shows 1,
                        // next shows page 2 locally. From page 2 it sets pageNo to 3 and searches.
                        if (pageNo <= this.pageNo) {
                                personAdapter.setPageNo(pageNo);
                                personAdapter.notifyDataSetChanged();
                        } else {
                                this.pageNo = pageNo;
                                searchPersons();
                        }

                        pageIndicator.setText(personAdapter.getPageNo() + "/" + this.pageCount);
                        popupList.setSelection(0);
                }
        }

        /**
         * Going back never fetches, because every earlier page is already in persons. Reaching
         * page 1 disables the previous button.
         */
        public void onClickPrevious(View view) {
                if (personLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
                        if (!nextButton.isEnabled()) {
                                nextButton.setEnabled(true);
                        }

                        int index = personAdapter.getPageNo() - 1;
                        if (index == 1) {
                                view.setEnabled(false);
                        }
                        personAdapter.setPageNo(index);
                        personAdapter.notifyDataSetChanged();
                        pageIndicator.setText(personAdapter.getPageNo() + "/" + this.pageCount);
                        popupList.setSelection(0);
                }
        }

        /**
         * After validation, if the logged-in account name differs from the account server (access
         * on behalf of another account), ProcessCallback gets a confirmation first. Otherwise the
         * mail is sent directly.
         */
        public void onClickSend(View view) {
                if (validateMail(true)) {
                        if (!accountName.equalsIgnoreCase(accountServer)) {
                                new DialogBuilder(context).setTitle("发送邮件")
                                                .setMessage(
                                                                "您好" + UserPrefs.getName(context) + "，您当前处于"
                                                                                + accountServer + "访问模式下，请确认是否以" + accountName
                                                                                + "工号发送邮件？").showSecondButton()
                                                .setFirstButton(new ProcessCallback(this)).show();
                        } else {
                                sendMail();
                        }
                }
        }

        /**
         * Voice uses the same panel toggle as attachments.
         */
        public void onClickVoice(View view) {
                onClickAttachment(view);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_compose_mail);
                // The sensor and audio services are fetched before any playback can need them in
                // playAudio or setSpeakerphoneMode.
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                sensorDelay = SensorManager.SENSOR_DELAY_UI;
                // Registers this screen in activityStack. onDestroy removes it.
                activityStack.add(this);

                titleView = (TextView) findViewById(R.id.guide_title);

                toEditor = (AutoEditor) findViewById(R.id.compose_et_to_editor);
                ccEditor = (AutoEditor) findViewById(R.id.compose_et_cc_editor);

                addReceiverButton = (ImageButton) findViewById(R.id.compose_ib_add_to);
                addCopyButton = (ImageButton) findViewById(R.id.compose_ib_add_cc);

                toSummary = (TextView) findViewById(R.id.compose_tv_to_summary);
                ccSummary = (TextView) findViewById(R.id.compose_tv_cc_summary);

                subjectEdit = (EditText) findViewById(R.id.compose_et_subject);
                contentEdit = (EditText) findViewById(R.id.compose_et_content);

                attachmentPanel = findViewById(R.id.compose_ll_attachment);
                keyboardLayout = (KeyboardLinearLayout) findViewById(R.id.compose_kl_layout);
                attachmentCount = (TextView) findViewById(R.id.compose_tv_attachment_count);
                recordButton = (RecordButton) findViewById(R.id.compose_rb_voice);
                // PanelDismissListener receives keyboard events from the root layout.
                keyboardLayout.setListener(new PanelDismissListener(this));
                // person adapter
                personAdapter = new PagedPersonAdapter(persons, context, pageNo, pageCount, pageSize);
                // auto editor
                toEditor.setListener(this);
                ccEditor.setListener(this);
                // 设置焦点事件
                toEditor.setOnFocusChangeListener(new ToFocusListener(this));
                ccEditor.setOnFocusChangeListener(new CcFocusListener(this));

                toSummary.setOnClickListener(new ShowToClickListener(this));
                ccSummary.setOnClickListener(new ShowCcClickListener(this));

                // record callback
                String path = MyApplication.recordsDirectory;
                // The recordings directory is created before RecordButton is told to save into it.
                new File(path).mkdirs();
                recordButton.setSaveDir(path);
                recordButton.setCallback(new RecordListener(this));

                allAttachmentsCheck = (CheckBox) findViewById(R.id.compose_cb_select_all_attachments);
                attachmentList = (ListView) findViewById(R.id.compose_lv_attachment);

                // Listens to every layout pass of the attachment list through
                // AttachmentLayoutListener.
                attachmentList.getViewTreeObserver().addOnGlobalLayoutListener(new AttachmentLayoutListener(this));

                // attachments
                attachments = new ArrayList<AttachmentEntity>();
                // Voice attachments and their upload tasks are created here and handed to
                // AttachmentAdapter, which then works on these same lists.
                uploadTasks = new ArrayList<AttachmentUploadTask>();
                // adapter
                attachmentAdapter = new AttachmentAdapter(context, attachments, uploadTasks);
                // Adapter changes call back into onAttachmentsChanged.
                attachmentAdapter.setChangeListener(this);
                // list view
                attachmentList.setAdapter(attachmentAdapter);
                // event
                attachmentList.setOnItemClickListener(new AttachmentClickListener(this));
                attachmentList.setOnItemLongClickListener(new AttachmentLongClickListener(this));
                allAttachmentsCheck.setOnCheckedChangeListener(new AttachmentToggleListener(this));
                // fragment management
                FragmentManager fragm = getSupportFragmentManager();
                // The fragment goes into the same container that onClickAttachment shows and
                // hides. commit is asynchronous, so the fragment may not be attached when onCreate
                // returns.
                FragmentTransaction transaction = fragm.beginTransaction();
                attachmentFragment = new AttachmentFragment();
                transaction.add(R.id.compose_ll_attachment, attachmentFragment);
                transaction.commit();
                // This placeholder task has no progress bar. searchPersons replaces it on the
                // first search.
                personLoadTask = new PersonListLoadTask(this);
                // AddIntentPersonsRunnable is posted to run after the editor has laid out.
                toEditor.post(new AddIntentPersonsRunnable(this));

        }

        /**
         * For a WebView on API below 10, starts text selection with a chain of fallbacks: the
         * selectText method by reflection, then emulateShiftHeld, then a dispatched left-shift
         * key-down. API 10 and above do nothing here.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                super.onCreateContextMenu(menu, v, menuInfo);
                if (v instanceof WebView) {
                        final WebView webview = (WebView) v;
                        if (Build.VERSION.SDK_INT >= 10) {
                        } else {
                                try {
                                        Method method = WebView.class.getMethod("selectText");
                                        method.invoke(webview);
                                } catch (Exception e) {
                                        try {
                                                Method m = WebView.class.getMethod("emulateShiftHeld");
                                                m.invoke(webview);
                                        } catch (Exception e2) {
                                                KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                                                                KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                                                shiftPressEvent.dispatch(webview);
                                        }
                                }
                        }
                }
        }

        /**
         * Releases everything the screen may hold: the timer, any running search, the popup, the
         * proximity listener (which also restores speaker mode) and the media player.
         */
        @Override
        protected void onDestroy() {
                super.onDestroy();
                activityStack.remove(this);
                timer.cancel();
                personLoadTask.cancel(true);
                if (popupWindow != null) {
                        popupWindow.dismiss();
                }
                stopProximitySensor();
                if (player != null) {
                        player.release();
                        player = null;
                }
        }

        /**
         * Runs its body only on the first start. It loads the mail, sets openType, pre-fills the
         * form by type, fetches the body if it is missing, and finally opens the contact picker
         * for quick compose or posts RefreshRunnable.
         */
        @SuppressWarnings("ResourceType")
        @Override
        protected void onStart() {
                super.onStart();
                if (initialized) {
                        initialized = false;

                        long id = getIntent().getLongExtra("mailId", 0);
                        String location = getIntent().getStringExtra("mailType");
                        // Without a "mailType" extra no lookup happens, and a blank entity is used
                        // for a new mail. The look-content and content-check rows are hidden
                        // because there is no original body.
                        if (location != null) {
                                mailEntity = MailDatabase.getInstance(context).queryMail(accountServer, id, location);
                        }
                        if (mailEntity == null) {
                                mailEntity = new MailEntity();
                                findViewById(R.id.compose_ll_look_content).setVisibility(View.GONE);
                                findViewById(R.id.compose_ll_content_check).setVisibility(View.GONE);
                        } else {
                                attachmentFragment.setMailEntity(mailEntity);

                                // Type 1 and 2 (reply) put "回复" before the subject in the title,
                                // fill the reply subject and post the sender into "to". Type 3
                                // (forward) uses "转发" and the plain subject. Type 4 (edit) uses
                                // "编辑" and restores receiver and cc.
                                openType = getIntent().getIntExtra("type", 0);
                                if (openType == 1 || openType == 2) {
                                        String subject = mailEntity.getSubject();
                                        titleView.setText("回复" + subject);
                                        subjectEdit.setText(MailDetailActivity.buildReplySubject(subject));

                                        toEditor.post(new AddSenderRunnable(this));
                                } else if (openType == 3) {
                                        String subject = mailEntity.getSubject();
                                        titleView.setText("转发" + subject);
                                        subjectEdit.setText(subject);
                                } else if (openType == 4) {
                                        String subject = mailEntity.getSubject();
                                        titleView.setText("编辑" + subject);

                                        if (mailEntity.getReceiver() != null && !mailEntity.getReceiver().isEmpty()) {
                                                toEditor.post(new SetReceiverRunnable(this));
                                        }
                                        if (mailEntity.getCcPsn() != null && !mailEntity.getCcPsn().isEmpty()) {
                                                ccEditor.post(new SetCcRunnable(this));
                                        }

                                        subjectEdit.setText(subject);
                                }
                                // For reply-all, a non-empty stored cc list is copied into the cc
                                // editor. Otherwise handleUrlFormat with opType 3 is requested.
                                // Every other type loads the body through contentUrlFormat only
                                // when the entity has no content.
                                if (openType == 2) {
                                        if (mailEntity.getCcPsn() != null && !mailEntity.getCcPsn().isEmpty()) {
                                                if (!mailEntity.getCcPsn().isEmpty()) {
                                                        ccEditor.post(new AddCcRunnable(this));
                                                }
                                        } else {
                                                // readed is 1 for mail type "4" and 0 otherwise.
                                                int readed = "4".equalsIgnoreCase(mailEntity.getType()) ? 1 : 0;
                                                String url = String.format(handleUrlFormat, mailEntity.getId(),
                                                                mailEntity.getContentID(), mailEntity.getLocation(),
                                                                mailEntity.getProxyID(), 3, readed);
                                                new ContentLoadTask(this).execute(url);
                                        }
                                } else {
                                        // With stored content the body is used as it is, and its
                                        // attachments are rebuilt into the fragment without a
                                        // network call.
                                        if (mailEntity.getContent() == null || "".equals(mailEntity.getContent())) {
                                                int readed = "4".equalsIgnoreCase(mailEntity.getType()) ? 1 : 0;
                                                String url = String.format(contentUrlFormat, mailEntity.getId(),
                                                                mailEntity.getContentID(), mailEntity.getLocation(), readed);
                                                new ContentLoadTask(this).execute(url);
                                        } else {
                                                mailContent = mailEntity.getContent();
                                                fillAttachments(mailEntity);
                                        }
                                }
                        }
                        // The QUICK_COMPOSE flag in the "FDMAIL" preferences decides whether the
                        // contact picker opens at once. onActivityResult handles what follows.
                        SharedPreferences preferences = getSharedPreferences("FDMAIL", Context.MODE_APPEND);
                        boolean quickCompose = preferences.getBoolean("QUICK_COMPOSE", false);
                        if (quickCompose) {
                                this.quickCompose = true;
                                onClickAddReceiver(addReceiverButton);
                        } else {
                                toEditor.post(new RefreshRunnable(this));
                        }
                }
        }

}
