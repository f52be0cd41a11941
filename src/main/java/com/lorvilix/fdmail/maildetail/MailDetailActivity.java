/*
 * Shows one mail from a list loaded out of the local mail database, and lets the user reply to it
 * by text or recorded voice, move to the neighbouring mails, tag it and open its attachments.
 * onCreate loads the list and the start position, then loadCurrentMail copies the shown mail into
 * draftMail, renders the header, attachments and body into a WebView, and starts a background
 * fetch when the body is not cached; onClickNext and onClickPrevious repeat that path for a new
 * position. A reply goes through prepareReplyMail, which fills draftMail from the input box and
 * the attachments, and then buildMailParams turns draftMail and the recipient strings into the
 * request map for SendMailTask or SaveDraftTask. Voice attachments play through one shared
 * MediaPlayer while a proximity listener is registered. Page changes, refresh and leaving first
 * show a dialog while unsent text or attachments remain.
 */
package com.lorvilix.fdmail.maildetail;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import lorvilix.esion.core.AppConfig;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.SlidingBaseActivity;
import com.lorvilix.fdmail.adapter.ItemAdapter;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.entity.MailBean;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.entity.MailTag;
import com.lorvilix.fdmail.fragment.AttachmentChangeListener;
import com.lorvilix.fdmail.fragment.AttachmentFragment;
import com.lorvilix.fdmail.item.ListItem;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.mailcontact.MailContactActivity;
import com.lorvilix.fdmail.mailfolder.adapter.TagItem;
import com.lorvilix.fdmail.upload.AttachmentUploadTask;
import com.lorvilix.util.ToastUtil;
import com.lorvilix.view.KeyboardLinearLayout;
import com.lorvilix.view.MarqueeTextView;
import com.lorvilix.view.MyWebView;
import com.lorvilix.view.OnsetColorListener;
import com.ixretro.record.RecordButton;
import com.ixretro.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity for the detail screen. As AttachmentChangeListener and AttachmentsChangeListener it
 * keeps the attachment counters in step with the fragment and the voice list, and as
 * OnsetColorListener it receives keyboardLayout's state through setColor.
 */
public class MailDetailActivity extends SlidingBaseActivity implements
        AttachmentChangeListener,
        AttachmentsChangeListener, OnsetColorListener {
    /**
     * Builds a reply subject by counting replies in a 回复［N次］： prefix. When the prefix is found, N
     * is read from it and the first run of digits in the input is replaced by N+1, so 回复［2次］：Hi
     * becomes 回复［3次］：Hi. Otherwise the prefix with a count of 1 is put in front, so Hi becomes
     * 回复［1次］：Hi. The brackets and colon in the pattern are full-width, so a subject written with
     * ASCII brackets gets a fresh prefix.
     */
    public static String buildReplySubject(String input) {
        Matcher replyCountMatcher = Pattern.compile("回复［(\\d+)次］：").matcher(input);
        String result;
        if (replyCountMatcher.find()) {
            String replyText = replyCountMatcher.group(0);

            Matcher numberMatcher = Pattern.compile("\\d+").matcher(replyText);
            // find() succeeds here because group 0 of the outer match already contains the \d+
            // digits.
            numberMatcher.find();
            String num = numberMatcher.group(0);
            StringBuilder incremented = new StringBuilder();
            incremented.append((Integer.valueOf(num) + 1));
            result = input.replaceFirst("(\\d+)", incremented.toString());
        } else {
            result = "回复［1次］：" + input;
        }
        return result;
    }

    /**
     * Comma-joined names and ids of the voice attachments. addAttachmentViews sets them without a
     * trailing comma, and attachmentOnClick passes them to the playback dialog.
     */
    String attachmentNames;
    String attachmentIds;
    /**
     * Builders for attachmentNames and attachmentIds, created anew on each addAttachmentViews
     * call.
     */
    StringBuffer audioNamesBuffer;
    StringBuffer audioIdsBuffer;
    /**
     * Maps an attachment id to its 1-based place among the voice attachments of the shown mail;
     * addAttachmentViews fills it. onCreate creates it before the first mail is rendered, because
     * rendering writes to it.
     */
    HashMap<String, Integer> audioIndexMap;
    View headerView;
    RelativeLayout topBar;
    RelativeLayout bottomBar;
    /**
     * Natural heights measured in onCreate; loadCurrentMail subtracts them from screenHeight to
     * size the WebView.
     */
    int bottomBarHeight;
    int topBarHeight;
    int headerHeight;
    int extraHeight;
    TextView titleView;
    MailBean mailBean;
    /**
     * currentMail is the mail on screen, taken from mailBean at currentPosition. draftMail is the
     * reply built from it by loadCurrentMail and completed by prepareReplyMail, and
     * buildMailParams reads it.
     */
    MailEntity currentMail;
    MailEntity draftMail;
    TextView receiverText;
    TextView carbonCopyText;
    /**
     * Holds only currentMail when setupTagMenu or onClickClean fills it; onClickClean hands it to
     * MailActions.showConfirmDialog.
     */
    List<MailEntity> mailList;
    private ContentFetchTask contentLoadTask;
    TextView subjectView;
    TextView senderView;
    TextView receiverView;
    TextView levelView;
    TextView sizeView;
    TextView timeView;
    MyWebView contentWebView;
    LinearLayout footerLayout;
    ProgressBar progressBar;
    TextView attachmentCountView;
    LinearLayout bottomAttachmentLayout;
    ToggleButton flagToggle;
    TableLayout detailTable;
    LinearLayout topAttachmentLayout;
    EditText inputEditText;
    AttachmentFragment attachmentFragment;
    TextView attachmentCountText;
    FrameLayout attachmentPanel;
    KeyboardLinearLayout keyboardLayout;
    RecordButton recordButton;
    RelativeLayout morePanel;
    Button sendVoiceButton;
    Button replyButton;
    LoadingDialog loadingDialog;
    LinearLayout quickRecordLayout;
    TextView recordHintView;
    CheckBox quickRecordCheckBox;
    ListView recipientListView;
    /**
     * Recorded voice clips waiting to go out with a voice reply. The list is shared with
     * recipientAdapter, and allAttachmentsUploaded, hasUnsavedChanges and onAttachmentsChanged all
     * read it.
     */
    List<AttachmentEntity> voiceAttachments;
    /**
     * Upload task list handed to recipientAdapter together with voiceAttachments.
     */
    List<AttachmentUploadTask> recipientItems;
    AttachmentAdapter recipientAdapter;
    /**
     * True when renderMailHeader found at least one audio attachment; it gates attachmentOnClick
     * and sets flagToggle.
     */
    boolean hasAudio;
    ListView toolListView;
    ListView optionListView;
    ImageButton previousButton;
    ImageButton nextButton;
    /**
     * Index of currentMail in mailBean.getResult(). previousButton is disabled at 0 and nextButton
     * at the last index.
     */
    int currentPosition;
    /**
     * Request URL templates, built in the constructor from MyApplication.serverUrl. readUrlFormat
     * takes mailId, contentId, location, readed and owner for ContentFetchTask, contentUrlFormat
     * takes the same values without owner for LoadMailTask, and downloadUrlFormat takes a file
     * name.
     */
    final String webType;
    final String readUrlFormat;
    final String contentUrlFormat;
    final String downloadUrlFormat;
    public static final String audioUrlPrefix; // 预览附件地址
    String audioPath;
    String audioTitle;
    ImageButton receiverButton;
    ImageButton carbonCopyButton;
    /**
     * Sampling rate for the proximity listener. onCreate sets it to 2, the value of
     * SensorManager.SENSOR_DELAY_UI.
     */
    int sensorDelay;
    String writeUrl;
    String draftSaveUrl;
    final String sendVoiceUrl;
    /**
     * Editable recipient lists. bindRecipientViews seeds them from the mail, onActivityResult
     * replaces or extends them, and buildMailParams sends them.
     */
    String receiverInput;
    String carbonCopyInput;
    protected com.github.amlcurran.showcaseview.m showcaseView;
    /**
     * Last state reported by keyboardLayout through setColor; it stays -1 until the first report.
     */
    int keyboardState;
    Sensor proximitySensor;
    SensorManager sensorManager;
    ScrollView scrollView;
    private LoadMailTask replyLoadTask;
    /**
     * When above 0, onClickBack returns this value to the caller as the count extra, with result
     * code -1 (RESULT_OK).
     */
    public int resultCount;
    boolean needsReload;
    /**
     * Delay in ms before UpdateTimesRunnable runs after the recipient panel is shown again.
     */
    final long delayMillis;

    int screenWidth, screenHeight;

    /**
     * Path of the clip last handed to mediaPlayer. playAudio compares against it to tell a second
     * tap on the playing clip from a tap on another clip.
     */
    String currentAudioPath;

    String audioTitleFormat; // 语音附件标题拼接格式

    private AudioManager audioManager;

    MediaPlayer mediaPlayer;

    /**
     * Number of audio attachments seen so far in the current addAttachmentViews call; it also
     * gives the insert position of each audio row.
     */
    int mediaCount;

    View recipientPanel;

    /**
     * Name-to-value substitutions returned by the contact screens. buildMailParams swaps each
     * recipient entry equal to a key for that key's value.
     */
    private HashMap<String, String> contactMap;

    /**
     * Proximity listener created in the constructor. playAudio registers it when playback starts,
     * and stopProximitySensor removes it.
     */
    SensorEventListener sensorListener;
    static {
        // Built once when the class loads, from AppConfig.mailServiceUrl. The instance URLs are
        // different: they read MyApplication.serverUrl each time an activity is constructed.
        audioUrlPrefix = AppConfig.mailServiceUrl + "/"
                + "webmail/file.do?method=getEapAudioFilePath&file=";
    }

    /**
     * Sets the URL templates and defaults before onCreate runs. The templates are final strings,
     * so a later change to MyApplication.serverUrl only reaches activities created after it.
     */
    public MailDetailActivity() {
        hasAudio = false;
        webType = "web";
        readUrlFormat = MyApplication.serverUrl
                + "/webmail/module/mail.do?method=readUrl&mailId=%d&contentId=%s&location=%s&readed=%d&owner=%s";
        contentUrlFormat = MyApplication.serverUrl + "/"
                + "webmail/module/mail.do?method=getMailContentSj&mailId=%s&contentId=%s&location=%s&readed=%d";
        downloadUrlFormat = MyApplication.serverUrl + "/"
                + "webmail/file.do?method=down&file=%s";
        writeUrl = MyApplication.serverUrl + "/"
                + "webmail/module/mail.do?method=write";
        draftSaveUrl = MyApplication.serverUrl + "/"
                + "webmail/module/draft.do?method=save";
        sendVoiceUrl = MyApplication.serverUrl +"/"
                + "webmail/mobile.do?method=sendVoiceMail";
        keyboardState = -1;
        resultCount = 0;
        needsReload = true;
        delayMillis = 300;
        mediaPlayer = null;
        audioTitleFormat = "%s于%s(共%s).%s";
        contactMap = new HashMap<String, String>();
        sensorListener = new ProximityListener(this);
    }

    // Shows the recipients in the view, shortened with a count suffix when they do not fit
    String showRecipients(TextView view, String recipients) {
        // Width is estimated as character count times text size in pixels. With a 40 px text size
        // and a 400 px wide view, 10 or more characters take the shortened path. Spaces are
        // removed before splitting, and every return path gives back the trimmed list rather than
        // the text shown.
        String trimmed = recipients.replaceAll(" ", "");
        String[] names = trimmed.split(",");
        // On the shortened path, names are added while buffer, name and suffix together still fit.
        // The first name that would overflow ends the text with the recipients_more suffix, which
        // carries the total count of names.
        if (!(trimmed.length() * view.getTextSize() < view.getWidth())) {
            String suffix = getString(R.string.recipients_more,
                    Integer.valueOf(names.length));
            StringBuffer buffer = new StringBuffer();
            for (String name : names) {
                if ((buffer.length() + name.length() + suffix.length())
                        * view.getTextSize() > view.getWidth()) {
                    view.setText(buffer + suffix);
                    return trimmed;
                }
                if (buffer.length() != 0) {
                    buffer.append(",");
                }
                buffer.append(name);
            }
            return trimmed;
        }
        // A list short enough to fit loses its trailing comma before display.
        if (trimmed.endsWith(",")) {
            view.setText(trimmed.substring(0, trimmed.lastIndexOf(",")));
        } else {
            view.setText(trimmed);
        }
        return trimmed;
    }

    /**
     * Builds a voice attachment title from audioTitleFormat: the account name, the current local
     * time as yy-MM-dd HH.mm.ss, the length in minutes and seconds, and the extension after the
     * last dot. For seconds = 65 the length is 1分5秒. With a five-digit account name and an MP4
     * path, the result has the shape that the second MP4 pattern in isAudioFile accepts.
     */
    String formatAudioTitle(String filePath, long seconds) {
        Object[] args = new Object[4];
        args[0] = accountName;
        args[1] = new SimpleDateFormat("yy-MM-dd HH.mm.ss", Locale.getDefault())
                .format(new Date());
        args[2] = String.valueOf((long) (seconds / 60.0F)) + "分"
                + seconds % 60L + "秒";
        args[3] = filePath.substring(filePath.lastIndexOf(".") + 1);
        return String.format(audioTitleFormat, args);
    }

    /**
     * Inflates one row into layout for each {name, id, size in bytes} entry, picks an icon by
     * upper-cased extension and wires the open and download listeners. Audio rows are counted,
     * recorded in audioIndexMap and the two buffers, and inserted at position mediaCount-1, so
     * they sit above the other rows in list order; other rows are appended. renderMailHeader calls
     * it once per layout, and each call restarts the buffers and mediaCount, so the second call
     * rebuilds the same values.
     */
    private void addAttachmentViews(LinearLayout layout, List<String[]> list) {
        audioNamesBuffer = new StringBuffer();
        audioIdsBuffer = new StringBuffer();
        mediaCount = 0;
        for (String[] element : list) {
            String attachmentName = element[0];
            String attachmentId = element[1];
            String sizeStr = element[2];
            // Size arrives in bytes. 2097152 gives 2048 KB and shows as 2.00M; 512000 gives 500 KB
            // and shows as 500.00KB.
            float sizeKB = Float.parseFloat(sizeStr) / 1024;

            View rootView = LayoutInflater.from(this.context)
                    .inflate(R.layout.item_attachment, null);

            ImageView iconView = (ImageView) rootView
                    .findViewById(R.id.item_attachment);
            MarqueeTextView nameView = (MarqueeTextView) rootView
                    .findViewById(R.id.item_header_title);
            TextView sizeView = (TextView) rootView
                    .findViewById(R.id.item_attachment_size);
            TextView downloadView = (TextView) rootView
                    .findViewById(R.id.item_attachment_download);

            nameView.setText(attachmentName);
            if (sizeKB >= 1024) {
                float sizeMB = sizeKB / 1024;
                sizeView.setText(String.valueOf((String.format("%.2f", sizeMB)))
                        + "M");
            } else {
                sizeView.setText(String.valueOf((String.format("%.2f", sizeKB)))
                        + "KB");
            }

            // The extension tests compare against upper-case suffixes. A fixed locale keeps the
            // upper-casing the same whatever the device language.
            String upperCaseName = attachmentName.toUpperCase(Locale.US);
            if (isImageFile(upperCaseName)) {
                iconView.setBackgroundResource(R.drawable.attachment_img);
            } else {
                if (isPptFile(upperCaseName)) {
                    iconView.setBackgroundResource(R.drawable.attachment_ppt);
                } else {
                    if (isDocFile(upperCaseName)) {
                        iconView.setBackgroundResource(R.drawable.attachment_word);
                    } else {
                        if (isTextFile(upperCaseName)) {
                            iconView.setBackgroundResource(R.drawable.attachment_txt);
                        } else {
                            // Audio rows hide the download link and are also collected for the
                            // voice playback dialog.
                            if (isAudioFile(upperCaseName)) {
                                hasAudio = true;
                                audioIdsBuffer.append(String.valueOf(attachmentId) + ",");
                                audioNamesBuffer.append(String.valueOf(attachmentName) + ",");
                                mediaCount += 1;
                                audioIndexMap.put(attachmentId, Integer.valueOf(mediaCount));
                                downloadView.setVisibility(8);
                                iconView.setBackgroundResource(R.drawable.attachment_voice);
                            } else {
                                // An MP4 that reaches this branch failed both voice name patterns
                                // in isAudioFile. The first pattern therefore cannot match here
                                // either, and the name gets the video icon.
                                boolean isMp4 = upperCaseName.endsWith(".MP4");
                                boolean isMp4Video = false, isVideoFile = false;
                                if (isMp4) {
                                    Pattern audioPattern = Pattern
                                            .compile("[\\s\\S]+\\(\\d{5}\\)于\\d{2}-\\d{2}-\\d{2}\\s+\\d{2}：\\d{2}：\\d{2}语音[\\s\\S]+\\.MP4");
                                    Matcher audioMatcher = audioPattern.matcher(upperCaseName);
                                    if (!audioMatcher.matches()) {
                                        isMp4Video = true;
                                    }
                                } else {
                                    boolean isMp4Format = (upperCaseName
                                            .endsWith(".M4V")
                                            || upperCaseName.endsWith(".3GP")
                                            || upperCaseName.endsWith(".3GPP")
                                            || upperCaseName.endsWith(".RM")
                                            || upperCaseName.endsWith(".MKV")
                                            || upperCaseName.endsWith(".WMV")
                                            || upperCaseName.endsWith(".AVI")
                                            || upperCaseName.endsWith(".RMVB")
                                            || upperCaseName.endsWith(".MPG") || upperCaseName
                                            .endsWith(".MPEG"));
                                    isVideoFile = isMp4Format;
                                }
                                // Any remaining name ends with the PDF icon, the Excel icon or the
                                // fallback icon.
                                if (isMp4Video || isVideoFile) {
                                    iconView.setBackgroundResource(R.drawable.attachment_audio);
                                } else {
                                    boolean isPdf = upperCaseName.endsWith(".PDF");
                                    if (isPdf) {
                                        iconView.setBackgroundResource(R.drawable.attachment_pdf);
                                    } else {
                                        if (isExcelFile(upperCaseName)) {
                                            iconView.setBackgroundResource(R.drawable.attachment_excel);
                                        } else {
                                            iconView.setBackgroundResource(R.drawable.attachment_unknow);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String[] tagData = { attachmentName, attachmentId };
            downloadView.setTag(tagData);
            // String[] uses identity equality, so indexOf returns this entry's own position even
            // when another entry holds the same name and id.
            int index = list.indexOf(element);
            downloadView.setOnClickListener(new AttachmentActionListener(this,
                    index));

            // Both the download view and the row carry {name, id}; AttachmentOpenListener reads
            // the tag from the row.
            rootView.setTag(tagData);
            rootView.setOnClickListener(new AttachmentOpenListener(this));
            if (isAudioFile(upperCaseName)) {
                layout.addView(rootView, mediaCount - 1);
            } else {
                layout.addView(rootView);
            }
        }
        // The trailing commas are dropped only when at least one audio row was seen. With none,
        // attachmentNames and attachmentIds keep the values they held before.
        if (audioNamesBuffer.length() > 0 && audioIdsBuffer.length() > 0) {
            attachmentNames = audioNamesBuffer.deleteCharAt(
                    audioNamesBuffer.length() - 1).toString();
            attachmentIds = audioIdsBuffer.deleteCharAt(
                    audioIdsBuffer.length() - 1).toString();
        }
    }

    /**
     * Removes all four compound drawables, including the playing animation that playAudio sets.
     */
    static void clearDrawables(TextView view) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Plays the clip at path with a new MediaPlayer, shows an animated icon on view, and hands
     * view to the completion and error listeners. If a clip is already playing, it is first moved
     * to its end; when that clip is the one requested, the method returns there, so a second tap
     * on the playing clip starts nothing new. prepare() is synchronous, so the calling thread
     * waits until the source is ready. On IOException the player is released and nulled, and a
     * toast reports the failure.
     */
    void playAudio(String path, TextView view) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(mediaPlayer.getDuration());
            if (path.equals(currentAudioPath)) {
                return;
            }
        }
        // A player that is not playing is released before it is replaced.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            currentAudioPath = path;
            mediaPlayer.prepare();
            mediaPlayer.start();
            LogUtil.e("MailDetailActivity", "注册");
            // The proximity listener is registered only after start() has returned.
            sensorManager.registerListener(sensorListener, proximitySensor,
                    sensorDelay);
            // voice_playing_anim must be an animation-list drawable, because the next statement
            // casts the left compound drawable to AnimationDrawable to start it.
            view.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.voice_playing_anim, 0, 0, 0);
            ((AnimationDrawable) view.getCompoundDrawables()[0]).start();
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(
                    this, view));
            mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this, view));
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentAudioPath = null;
            Toast.makeText(this.context, "语音播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a downloaded attachment with an app that handles its MIME type, or offers a download
     * when nothing exists at filePath. The name is URL-encoded first because
     * getFileExtensionFromUrl parses URL text, where spaces or non-ASCII characters can stop it
     * finding the extension; an unknown extension leaves mimeType null.
     */
    void openAttachment(String fileName, String fileId, String filePath) {
        File file = new File(filePath);
        // A missing file opens a two-button dialog whose first button runs OpenDownloadCallback
        // with the path, name and id. A path that exists but is not a file only shows a toast.
        if (file.exists()) {
            try {
                String extension = MimeTypeMap.getFileExtensionFromUrl(URLEncoder
                        .encode(fileName, "UTF-8"));
                String mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(extension);
                if (file.isFile()) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), mimeType);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // When no app handles the type, the exception is caught below and shown as
                        // a toast.
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this.context, "无法打开，请安装相应的软件！",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this.context, "对不起，这不是文件！",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            (new DialogBuilder(this.context)).setTitle("下载")
                    .setMessage("是否下载该附件?").showSecondButton()
                    .setFirstButton(new OpenDownloadCallback(this,
                            filePath, fileName, fileId))
                    .show();
        }
    }

    /**
     * Expects an upper-cased name, like the other is*File helpers; a lower-case .jpg would not
     * match.
     */
    static boolean isImageFile(String fileName) {
        if (!fileName.endsWith(".JPG") && !fileName.endsWith(".JPEG")
                && !fileName.endsWith(".GIF") && !fileName.endsWith(".PNG")
                && !fileName.endsWith(".BMP") && !fileName.endsWith(".TIF")) {
            return false;
        }
        return true;
    }

    static boolean isPptFile(String fileName) {
        return fileName.endsWith(".PPT") || fileName.endsWith(".PPTX");
    }

    static boolean isDocFile(String fileName) {
        return fileName.endsWith(".DOC") || fileName.endsWith(".DOCX");
    }

    static boolean isExcelFile(String fileName) {
        return fileName.endsWith(".XLS") || fileName.endsWith(".XLSX");
    }

    static boolean isTextFile(String fileName) {
        return fileName.endsWith(".TXT") || fileName.endsWith(".RTF");
    }

    /**
     * True for the listed audio extensions. An MP4 counts only when its name fits one of two
     * voice-clip patterns. The first is any text, five digits in parentheses, 于, a yy-MM-dd date,
     * spaces, a time with full-width colons, 语音, more text and .MP4. The second is five digits, 于,
     * the date, spaces, three two-digit groups each followed by any single character, and a
     * non-space run in parentheses before MP4. The name must already be upper case.
     */
    static boolean isAudioFile(String fileName) {
        if (!fileName.endsWith(".MP3")
                && !fileName.endsWith(".M4A")
                && !fileName.endsWith(".WAV")
                && !fileName.endsWith(".AMR")
                && !fileName.endsWith(".AWB")
                && !fileName.endsWith(".WMA")
                && !fileName.endsWith(".OGG")
                && (!fileName.endsWith(".MP4")
                        || !(Pattern
                                .compile(
                                        "[\\s\\S]+\\(\\d{5}\\)于\\d{2}-\\d{2}-\\d{2}\\s+\\d{2}：\\d{2}：\\d{2}语音[\\s\\S]+\\.MP4")
                                .matcher(fileName).matches() || Pattern
                                .compile(
                                        "\\d{5}于\\d{2}-\\d{2}-\\d{2}\\s+\\d{2}.\\d{2}.\\d{2}\\(\\S+\\).MP4")
                                .matcher(fileName).matches()))) {
            return false;
        }
        return true;
    }

    /**
     * Fills draftMail with the reply subject and the typed text. When attachments exist it also
     * sets the merged attachment list and the total size. It returns false only when an upload is
     * unfinished, after showing a notice. needVoice adds the recorded clips and turns the text
     * into HTML inside one <p>, with spaces as &nbsp; and line breaks as <br/>; a text reply keeps
     * the raw text. It must run before buildMailParams, which reads draftMail.
     */
    final boolean prepareReplyMail(boolean needVoice) {
        List<AttachmentEntity> list = new ArrayList<AttachmentEntity>();
        list.addAll(attachmentFragment.getUploadedAttachments());
        if (needVoice) {
            list.addAll(voiceAttachments);
        }
        String currentTitle = currentMail.getSubject();
        String msgContent = inputEditText.getText().toString().trim();
        if (needVoice && !msgContent.isEmpty()) {
            msgContent = "<p>"
                    + msgContent.replace(" ", "&nbsp;")
                            .replace("\r", "<br/>").replace("\n", "<br/>")
                    + "</p>";
        }
        String newTitle = buildReplySubject(currentTitle);
        draftMail.setSubject(newTitle);
        draftMail.setContent(msgContent);
        boolean prepared = true;
        if (list.size() != 0) {
            // allAttachmentsUploaded also checks the voice clips, so for a text reply with
            // attachments an unfinished recording still returns false.
            if (allAttachmentsUploaded()) {
                StringBuffer attachmentBuffer = new StringBuffer();
                // Example: an adjSize of 1,024K becomes 1,024, then 1024, then 1048576 bytes, and
                // each new attachment's size is added to that. An empty or null size counts as 0.
                String sizeStr = currentMail.getAdjSize();
                // size is stored in KB with a one-character unit suffix
                long byteSize = Long.parseLong((sizeStr == null || sizeStr.isEmpty() ? "0"
                        : sizeStr.substring(0, sizeStr.length() - 1))
                        .replace(",", "")) * 1024;
                String adjunct = currentMail.getAdjunct();
                if ("".equalsIgnoreCase(adjunct))
                    adjunct = "%";
                else
                    adjunct = currentMail.getAdjunct();
                attachmentBuffer.append(adjunct);
                for (AttachmentEntity attachment : list) {
                    attachmentBuffer
                            .append(accountName)
                            .append("*")
                            .append(attachment.getFileName())
                            .append("*")
                            .append(attachment.getAdjunctName())
                            .append("*/");
                    byteSize += (long) attachment.getAdjunctSize();
                }
                String adjunctValue = attachmentBuffer.toString();
                String sizeValue = String.valueOf(byteSize);
                draftMail.setAdjunct(adjunctValue);
                draftMail.setAdjSize(sizeValue);
            } else {
                (new DialogBuilder(this.context)).setTitle("提示")
                        .setMessage("还有附件未上传完成").setFirstButton((DialogCallback) null)
                        .show();
                prepared = false;
            }
        } else {
            // With no attachments only the size is rewritten, in bytes. adjunct keeps its earlier
            // value, first copied from currentMail by loadCurrentMail.
            String sizeStr = currentMail.getAdjSize();
            String byteSizeStr = String.valueOf(Long.parseLong((sizeStr == null || sizeStr
                    .isEmpty() ? "0" : sizeStr.substring(0,
                    sizeStr.length() - 1)).replace(",", "")) * 1024);
            draftMail.setAdjSize(byteSizeStr);
        }
        return prepared;

    }

    /**
     * The params are built on the calling thread before the task starts, so the map holds
     * draftMail and the recipient fields as they are at this call; hasVoice is passed on to
     * SendMailTask.
     */
    private void sendMail(boolean hasVoice) {
        Map<String, String> params = buildMailParams();
        (new SendMailTask(this, hasVoice)).execute(new Map[] {
                params });
    }

    /**
     * Saves the reply as a draft. It starts from buildMailParams, then replaces content with the
     * mail's existing content plus the typed text wrapped as HTML; an existing content equal to
     * the text null counts as no content. opType 0 and group 2 replace draftMail's values.
     */
    void saveDraft() {
        Map<String, String> params = buildMailParams();
        String msgContent = inputEditText.getText().toString().trim();
        if (!msgContent.isEmpty()) {
            msgContent = "<p>"
                    + msgContent.replace(" ", "&nbsp;")
                            .replace("\r", "<br/>").replace("\n", "<br/>")
                    + "</p>";
        }
        String oldContent = currentMail.getContent();
        params.put("content", oldContent != null
                && !"null".equalsIgnoreCase(oldContent) ? oldContent
                + msgContent : msgContent);
        params.put("opType", "0");
        params.put("group", "2");
        (new SaveDraftTask(this)).execute(new Map[] { params });
    }

    /**
     * Fills the reply's To and Cc boxes from currentMail, hides the recipient panel and copies the
     * trimmed texts into receiverInput and carbonCopyInput. This overwrites any recipients picked
     * for the previous mail. It runs after setContentView, because it looks the views up in the
     * layout.
     */
    final void bindRecipientViews() {
        recipientPanel = findViewById(R.id.detail_bv_lv2);
        receiverButton = (ImageButton) findViewById(R.id.detail_bv_t3);
        carbonCopyButton = (ImageButton) findViewById(R.id.detail_bv_t2);
        receiverText = (TextView) findViewById(R.id.detail_bv_et2);
        carbonCopyText = (TextView) findViewById(R.id.detail_bv_et3);
        receiverText.setText(getDisplayRecipient());
        carbonCopyText.setText(currentMail.getCcPsn());
        recipientPanel.setVisibility(View.GONE);
        receiverInput = receiverText.getText().toString().trim();
        carbonCopyInput = carbonCopyText.getText().toString().trim();
    }

    /**
     * Mail type 4 replies to the mail's receiver; every other type replies to its sender.
     */
    private String getDisplayRecipient() {
        String sender = currentMail.getSender();
        return "4".equalsIgnoreCase(currentMail.getMailType()) ? currentMail
                .getReceiver() : sender;
    }

    /**
     * Fills optionListView with the account's tags from MailDatabase under a menu_tag header. A
     * tag is checked when its name appears in the current mail's comma-separated receiver mark. A
     * tag whose isAgent() is true is listed only if the mail already carries it. addHeaderView
     * adds another header on each call; onCreate is the only caller here. TagItemClickListener
     * gets the item list and the adapter.
     */
    private void setupTagMenu() {
        mailList = new ArrayList<MailEntity>();
        mailList.add(currentMail);
        String msgTag = "";
        if (mailList.size() == 1)
            msgTag = mailList.get(0).getReceiverMark();
        String maxTagName = "";
        List<ListItem> localList = new ArrayList<ListItem>();
        MailDatabase db = new MailDatabase(this.context);
        List<MailTag> tagslist = db.queryTags(accountServer);
        for (MailTag tag : tagslist) {
            String tagName = tag.getTagName();
            if (maxTagName.length() < tagName.length())
                maxTagName = tagName;

            TagItem tagItem = new TagItem(tag, currentMail.getMailType());
            boolean tagged = false;
            // Matching is exact for each entry, so a mark of a,b checks tags a and b but not ab.
            String[] msgTags = msgTag.split(",");
            int i = 0;
            while (i < msgTags.length) {
                if (msgTags[i].equals(tagName)) {
                    tagged = true;
                    break;
                }
                i++;
            }
            if (!tag.isAgent() || tagged) {
                tagItem.setChecked(tagged);
                localList.add(tagItem);
            }
        }
        ItemAdapter adapter = new ItemAdapter(this.context, localList);
        View headerView = this.getLayoutInflater().inflate(
                R.layout.item_tag_header, this.optionListView, false);
        headerView.findViewById(R.id.fragment).setVisibility(8);
        ((TextView) headerView.findViewById(R.id.item_header_title))
                .setText(R.string.menu_tag);
        this.optionListView.addHeaderView(headerView);
        this.optionListView.setAdapter(adapter);
        this.optionListView.setOnItemClickListener(new TagItemClickListener(
                this, localList, adapter));
    }

    /**
     * Resets draftMail to a reply to currentMail: the receiver is the original sender, opType is
     * 5, and the id and proxy are kept. It then sets the title bar, configures contentWebView and
     * renders the header. For a mail of type web with no cached content it starts ContentFetchTask
     * on readUrlFormat with an empty owner. For web with content it hands the content to
     * MailActions.openWebView, and for any other type with no content it calls loadMailContent.
     * onClickNext and onClickPrevious cancel the earlier tasks before calling it.
     */
    private void loadCurrentMail() {
        draftMail = new MailEntity();

        draftMail.setAdjunctHandle(currentMail.getAdjunctHandle());
        draftMail.setType(currentMail.getType());
        draftMail.setLevel(currentMail.getLevel());
        draftMail.setReceiveCustom(currentMail.getReceiveCustom());
        draftMail.setReceiver(currentMail.getSender());
        draftMail.setAdjunct(currentMail.getAdjunct());
        draftMail.setAdjSize(currentMail.getAdjSize());
        draftMail.setContent(currentMail.getContent());
        draftMail.setOpType("5");
        draftMail.setId(currentMail.getId());
        draftMail.setProxyID(currentMail.getProxyID());
        // Title: type 8 shows the receiver alone, type 4 shows receiver/receiverName, and other
        // types show sender/senderName.
        if ("8".equalsIgnoreCase(currentMail.getMailType())) {
            titleView.setText(currentMail.getReceiver());
        } else {
            if ("4".equalsIgnoreCase(currentMail.getMailType())) {
                String vRight = new StringBuilder(String.valueOf(currentMail
                        .getReceiver())).append("/").append(
                        currentMail.getReceiverName()).toString();
                titleView.setText(vRight);
            } else {
                String vRight = new StringBuilder(String.valueOf(currentMail
                        .getSender())).append("/").append(
                        currentMail.getSenderName()).toString();
                titleView.setText(vRight);
            }
        }
        WebSettings webSettings = contentWebView.getSettings();
        // The mail body comes from its sender, so its script does not run beside the HTMLOUT bridge.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // densityDpi*100/160 sets the scale in percent to the density factor: 160 dpi gives 100,
        // 320 gives 200 and 480 gives 300.
        contentWebView.setInitialScale(metrics.densityDpi * 100 / 160);
        // Height left for the WebView: the screen minus the top bar, the header, the bottom bar
        // counted twice and extraHeight, using the heights measured in onCreate. For example, 1920
        // - 150 - 300 - 2×120 - 0 = 1230 px.
        int height = screenHeight - topBarHeight - headerHeight
                - bottomBarHeight - bottomBarHeight - extraHeight;

        contentWebView.setWebChromeClient(new WebChromeClient());
        contentWebView.setWebViewClient(new MailWebViewClient(this));
        contentWebView.addJavascriptInterface(new ActivityHolder(this),
                "HTMLOUT");
        contentWebView.setLayoutParams(new FrameLayout.LayoutParams(-1, height));
        contentWebView
                .setScrollListener(new ActivityHolder2(this));
        // Long presses on the body reach onCreateContextMenu.
        registerForContextMenu(contentWebView);

        // The header and any cached body are drawn before a fetch starts, so the screen is filled
        // while the task runs.
        renderMailHeader();

        if (webType.equalsIgnoreCase(currentMail.getType())) {
            if (currentMail.getContent() == null
                    || "".equals(currentMail.getContent())) {

                String owner = "";
                long id = currentMail.getId();
                String contentID = currentMail.getContentID();
                String location = currentMail.getLocation();
                int readed = currentMail.getIconState();
                String contentUrl = String.format(readUrlFormat, id, contentID,
                        location, readed, owner);
                contentLoadTask = new ContentFetchTask(this);
                contentLoadTask
                        .execute(new String[] { contentUrl });
            } else {
                MailActions.openWebView(this.context,
                        currentMail.getContent());
            }
        } else {
            if (currentMail.getContent() == null
                    || "".equals(currentMail.getContent()))
                loadMailContent();
        }

    }

    /**
     * Writes the subject, sender, receiver, level, size and time into the header, rebuilds both
     * attachment lists and loads the body into contentWebView as HTML. The sender line is
     * sender/name/group, or the bare sender for type 8, after a leading space; a missing size
     * shows as 0K. hasAudio is reset before the attachments are scanned, so flagToggle reflects
     * only this mail.
     */
    final void renderMailHeader() {
        subjectView.setText(currentMail.getSubject());
        String senderInfo = new StringBuilder(String.valueOf(currentMail.getSender())).append("/").append(currentMail.getSenderName()).append("/").append(currentMail.getSenderGroup()).toString();
        senderView.setText(" ");
        if (!"8".equalsIgnoreCase(currentMail.getMailType())) {
            senderView.append(senderInfo);
        } else {
            senderView.append(currentMail.getSender());
        }
        receiverView.setText(currentMail.getReceiver());
        levelView.setText(currentMail.getLevel());
        String str2 = currentMail.getAdjSize();
        if(str2 == null || str2.isEmpty())
            str2= "0K";
        sizeView.setText(str2);
        timeView.setText(currentMail.getSendTime());
        List<String[]> adjList = currentMail.getAdjList();
        hasAudio = false;
        if (adjList != null && adjList.size() > 0) {
            attachmentCountView.setText("" + adjList.size());
            attachmentCountView.setVisibility(0);
            topAttachmentLayout.removeAllViews();
            bottomAttachmentLayout.removeAllViews();
            // The same list is rendered into both the top and the bottom attachment areas.
            addAttachmentViews(topAttachmentLayout, adjList);
            addAttachmentViews(bottomAttachmentLayout, adjList);
            flagToggle.setChecked(hasAudio);
        } else {
            attachmentCountView.setVisibility(8);
            flagToggle.setChecked(false);
            bottomAttachmentLayout.removeAllViews();
            topAttachmentLayout.removeAllViews();
        }

        // resumeTimers resumes layout and JavaScript timers for every WebView in the process, not
        // just this one.
        contentWebView.resumeTimers();

        String bodyContent = "";
        if (currentMail.getContent() != null) {
            bodyContent = currentMail.getContent();
        }

        if (bodyContent != null && !bodyContent.isEmpty()) {
            // A body that is nothing but a valid URL becomes an anchor whose href and text are
            // that URL.
            if (URLUtil.isValidUrl(bodyContent)) {
                bodyContent = new StringBuilder().append("<a href='")
                        .append(bodyContent).append("'>").append(bodyContent)
                        .append("</a>").toString();
            }
        }
        // The body goes inside a div with id fdmailContent, in a page with a device-width viewport
        // that allows zoom up to 2x. A null base URL loads it with about:blank as its base.
        String mailHtml = new StringBuilder(
                "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=2,user-scalable=yes\" /></head><body><div id='fdmailContent'>")
                .append(bodyContent).append("</div></body></html>").toString();

        contentWebView
                .loadDataWithBaseURL(null, mailHtml, "text/html", "utf-8", null);
    }

    /**
     * Requests the body through contentUrlFormat with the mail id, content id and location. readed
     * is 1 only when the mail's type is 4, and 0 otherwise. The task is kept in replyLoadTask so
     * that cancelLoadTasks can stop it.
     */
    final void loadMailContent() {

        String vRight = "";
        long id = currentMail.getId();
        String vContentID = currentMail.getContentID();
        String vLocation = currentMail.getLocation();
        boolean readed = "4".equalsIgnoreCase(currentMail.getType()) ? true
                : false;
        int intValue = readed ? 1 : 0;
        vRight = String.format(contentUrlFormat, String.valueOf(id),
                vContentID, vLocation, intValue);
        replyLoadTask = new LoadMailTask(this);
        replyLoadTask.execute(vRight);
    }

    /**
     * True when every voice clip reports success and attachmentFragment says its uploads are
     * complete. An empty voice list passes the first test.
     */
    private boolean allAttachmentsUploaded() {
        boolean done = true;
        Iterator<AttachmentEntity> iterator = voiceAttachments.iterator();
        while (true) {
            if (iterator.hasNext()) {
                if (!iterator.next().isSuccess()) {
                    done = false;
                    break;
                }
            }
            else {
                done = true;
                break;
            }
        }
        if (!attachmentFragment.isUploadComplete() || !done)
            return false;
        else
            return true;
    }

    /**
     * Copies draftMail's fields into the form map for send and draft requests, adds location and
     * contentID from currentMail, and builds receiver and ccPsn from the editable recipient
     * strings. Example: a receiverInput of x, y with contactMap {x=7} becomes x,y, and then 7,y,.
     * Spaces are removed, a trailing comma is added, and each whole entry equal to a map key is
     * replaced.
     */
    final Map<String, String> buildMailParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("adjunct", draftMail.getAdjunct());
        params.put("adjunctHandle", draftMail.getAdjunctHandle());
        params.put("adjSize", draftMail.getAdjSize());
        params.put("content", draftMail.getContent());
        params.put("type", draftMail.getType());
        params.put("level", draftMail.getLevel());
        params.put("receiveCustom", draftMail.getReceiveCustom());

        String receiverString = receiverInput.replaceAll(" ", "") + ",";
        String ccString = carbonCopyInput.replaceAll(" ", "") + ",";
        // Every key is applied to both lists in HashMap order. A value substituted for one key
        // that equals another key can be replaced again by that later key.
        Iterator keys = contactMap.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            receiverString = replaceContact(receiverString, key);
            ccString = replaceContact(ccString, key);
        }

        params.put("receiver", receiverString);
        params.put("ccPsn", ccString);
        params.put("subject", draftMail.getSubject());
        params.put("opType", draftMail.getOpType());
        params.put("mailIds", String.valueOf(draftMail.getId()));
        params.put("mailSource", draftMail.getMailSource());
        params.put("byProxyId", draftMail.getProxyID());
        params.put("location", currentMail.getLocation());
        params.put("contentID", currentMail.getContentID());
        return params;
    }

    /**
     * split with limit -1 keeps the empty piece after the trailing comma, so the rebuilt string
     * still ends with a comma. Only whole entries equal to key are swapped, never substrings.
     */
    private String replaceContact(String list, String key) {
        String[] names = list.split(",", -1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                result.append(",");
            }
            result.append(names[i].equals(key) ? contactMap.get(key) : names[i]);
        }
        return result.toString();
    }

    /**
     * Cancels both body fetches before another mail is loaded. The interrupt flag is true only for
     * a task that is not yet cancelled.
     */
    private void cancelLoadTasks() {
        if (replyLoadTask != null)
            replyLoadTask.cancel(!replyLoadTask.isCancelled());
        if (contentLoadTask != null)
            contentLoadTask.cancel(!contentLoadTask.isCancelled());
    }

    /**
     * Asks whether to store the reply as a draft. The first button runs ConditionalActionCallback,
     * the third runs FinishWithResultCallback, and the second button is shown as well.
     */
    private void showDiscardDialog() {
        (new DialogBuilder(this.context))
                .setTitle(R.string.store_to_draft_title)
                .setMessage(R.string.store_to_draft_msg)
                .showSecondButton()
                .setFirstButton(R.string.ok,
                        new ConditionalActionCallback(this))
                .setThirdButton(new FinishWithResultCallback(this))
                .show();
    }

    /**
     * Unsaved means typed text left after trimming, or at least one attachment in the fragment or
     * among the voice clips. Back, page change and refresh all check it.
     */
    private boolean hasUnsavedChanges() {
        String messageText = inputEditText.getText().toString().trim();
        boolean unsaved = !("").equalsIgnoreCase(messageText)
                || attachmentFragment.getAttachments().size()
                        + voiceAttachments.size() > 0;

        return unsaved;
    }

    /**
     * Keeps the attachment badge equal to the fragment's attachment count after the list is reset.
     */
    @Override
    public final void onReset() {
        int size = attachmentFragment.getAttachments().size();
        attachmentCountText.setText("" + size);
    }

    /**
     * Stores each state report from keyboardLayout. On -3, the value that onClickMore,
     * onClickAttachment and onClickVoice test before hiding the keyboard, both panels are closed
     * and their buttons deselected, but only while the input box has focus and either panel is
     * open. Other values change nothing beyond keyboardState.
     */
    @Override
    public final void setColor(int level) {
        keyboardState = level;
        switch (level) {
        case -3:
            if (getCurrentFocus() == inputEditText
                    && (morePanel.getVisibility() == 0 || attachmentPanel
                            .getVisibility() == 0)) {
                morePanel.setVisibility(8);
                attachmentPanel.setVisibility(8);
                findViewById(R.id.detail_more).setSelected(false);
                findViewById(R.id.detail_attach).setSelected(false);
            }
            break;
        default:
            getCurrentFocus();
            break;
        }

    }

    /**
     * Refreshes the badge the same way as onReset, after an attachment is removed.
     */
    @Override
    public final void onRemoved() {
        int size = attachmentFragment.getAttachments().size();
        attachmentCountText.setText("" + size);

    }

    /**
     * Opens the voice playback dialog for this mail's audio attachments. It passes the preview
     * prefix, audioPath, audioTitle and the comma-joined names and ids, and hides a float view
     * first if one is showing. It does nothing when the mail has no audio attachment.
     */
    public void attachmentOnClick(View view) {
        if (hasAudio) {
            if (!floatShowing) {
                showMessageDialog(context, true, "播放语音", audioUrlPrefix,
                        audioPath, audioTitle, attachmentNames, attachmentIds,1);
            } else {
                hideFloatView();
                showMessageDialog(context, true, "播放语音", audioUrlPrefix,
                        audioPath, audioTitle, attachmentNames, attachmentIds,1);
            }
        }
    }

    /**
     * With unsaved input it asks first and leaves the page change to PositionCallback with the
     * same step; otherwise it changes page at once.
     */
    @Override
    public final void setPage(int step) {
        if (hasUnsavedChanges()) {
            (new DialogBuilder(this.context))
                    .setTitle(R.string.save_draft_title)
                    .setMessage(R.string.save_draft_msg).showSecondButton()
                    .setFirstButton(new PositionCallback(this, step)).show();
        } else {
            super.setPage(step);
        }
    }

    /** The page change that PositionCallback confirms, without asking again. */
    final void leaveToPage(int step) {
        super.setPage(step);
    }

    /**
     * true routes sound to the speaker in normal mode; false routes it to the earpiece in
     * communication mode.
     */
    public final void setSpeakerphoneMode(boolean on) {
        if (on) {
            LogUtil.e("MailDetailActivity", "扬声器");
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            LogUtil.e("MailDetailActivity", "听筒");
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Uses the same guard as setPage; RefreshCallback performs the refresh after confirmation.
     */
    @Override
    public final void refresh() {
        if (hasUnsavedChanges()) {

            (new DialogBuilder(this.context))
                    .setTitle(R.string.save_draft_title)
                    .setMessage(R.string.save_draft_msg).showSecondButton()
                    .setFirstButton(new RefreshCallback(this)).show();
        } else {
            super.refresh();
        }
    }

    /** The refresh that RefreshCallback confirms, without asking again. */
    final void refreshWithoutAsking() {
        super.refresh();
    }

    /**
     * Switches output back to the speaker and stops proximity updates; onDestroy calls it.
     * Unregistering a listener that was never registered has no effect.
     */
    public final void stopProximitySensor() {
        LogUtil.e("MailDetailActivity", "取消注册");
        setSpeakerphoneMode(true);
        sensorManager.unregisterListener(sensorListener, proximitySensor);
    }

    /**
     * Puts the number of voice clips into the quick record label, and hides the box when no clips
     * remain.
     */
    @Override
    public final void onAttachmentsChanged() {
        quickRecordCheckBox.setText(getString(R.string.quick_record_hint,
                (new Object[] { Integer.valueOf(voiceAttachments.size()) })));
        if (voiceAttachments.size() == 0)
            quickRecordCheckBox.setVisibility(8);
    }

    /**
     * Handles the three recipient screens. Request 17 with RESULT_OK (-1) replaces both recipient
     * strings with what MailReceiverCarbonCopyActivity returned; any other result for 17 only
     * shows the panel that onClickReceiverCarbonCopy hid. In both OK branches the panel is shown,
     * UpdateTimesRunnable is posted after delayMillis, and any returned name map is merged into
     * contactMap for buildMailParams.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode == 17) {
            recipientPanel.setVisibility(0);
            receiverInput = data.getStringExtra("mactv_receiver");
            carbonCopyInput = data.getStringExtra("mactv_carbon_copy");
            recipientPanel.postDelayed(new UpdateTimesRunnable(this), delayMillis);
            if (data.getSerializableExtra("map") != null) {
                contactMap.putAll((HashMap<String, String>) data
                        .getSerializableExtra("map"));
            }

        } else if (resultCode == -1 && (requestCode == 15 || requestCode == 16)) {
            // The contact picker (onClickAddReceiver 15, onClickAddCarbonCopy 16) adds its picks.
            String picked = data.getStringExtra("contact");
            if (requestCode == 15) {
                // Example: a receiverInput of a and a pick of b give a,b; an empty receiverInput
                // gives just b.
                receiverInput = receiverInput.isEmpty() ? picked : receiverInput + "," + picked;
            } else {
                carbonCopyInput = carbonCopyInput.isEmpty() ? picked : carbonCopyInput + "," + picked;
            }
            recipientPanel.setVisibility(0);
            recipientPanel.postDelayed(new UpdateTimesRunnable(this), delayMillis);
            if (data.getSerializableExtra("map") != null) {
                contactMap.putAll((HashMap<String, String>) data.getSerializableExtra("map"));
            }
        } else if (requestCode == 17) {
            recipientPanel.setVisibility(0);
        }
    }

    /**
     * Back with unsent text or attachments shows the draft dialog instead of leaving.
     */
    @Override
    public void onBackPressed() {

        if (hasUnsavedChanges()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Request code 16 routes the picked contact to the Cc list in onActivityResult.
     */
    public void onClickAddCarbonCopy(View view) {
        this.startActivityForResult(new Intent(this.context,
                MailContactActivity.class), 16);
    }

    /**
     * Request code 15 routes the picked contact to the receiver list in onActivityResult.
     */
    public void onClickAddReceiver(View view) {
        this.startActivityForResult(new Intent(this.context,
                MailContactActivity.class), 15);
    }

    /**
     * Toggles the attachment panel. Opening it unchecks quick record. In keyboard state -3 it
     * hides the keyboard and posts ShowSecondMenuRunnable for 300 ms later instead of changing the
     * panels now. Otherwise it closes the more panel and opens this one at once.
     */
    public void onClickAttachment(View view) {
        if (attachmentPanel.getVisibility() == View.VISIBLE) {
            attachmentPanel.setVisibility(View.GONE);
            view.setSelected(false);
        } else {
            quickRecordCheckBox.setChecked(false);
            if (keyboardState == -3) {
                hideKeyboard(inputEditText);
                view.postDelayed(new ShowSecondMenuRunnable(this,
                        view), 300L);
            } else {
                view.setSelected(true);
                morePanel.setVisibility(View.GONE);
                findViewById(R.id.detail_more).setSelected(false);
                attachmentPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With unsaved input it shows the draft dialog and stays. Otherwise it returns resultCount as
     * the count extra with RESULT_OK when resultCount is above 0, removes this activity from
     * activityStack and finishes.
     */
    @Override
    public void onClickBack(View view) {
        if (hasUnsavedChanges()) {
            showDiscardDialog();
            return;
        } else {

            if (resultCount > 0) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("count", resultCount);
                setResult(-1, resultIntent);
            }
            System.out.println("onClickBack" + activityStack.size());
            activityStack.remove(this);
            System.out.println(activityStack.size() + "");
            finish();
            return;
        }
    }

    /**
     * Resets mailList to the current mail only and asks MailActions to confirm action 3 on it.
     */
    public void onClickClean(View view) {
        mailList.clear();
        mailList.add(currentMail);
        MailActions
                .showConfirmDialog(this.context, this.mailList, 3);
    }

    /**
     * Hands the current mail to MailActions.openCompose with 4 as its third argument.
     */
    public void onClickEdit(View view) {
        MailActions.openCompose(this, currentMail, 4);
    }

    /**
     * Works like onClickAttachment, but for the more panel, and uses ShowFirstMenuRunnable.
     */
    public void onClickMore(View view) {
        if (morePanel.getVisibility() == View.VISIBLE) {
            morePanel.setVisibility(View.GONE);
            view.setSelected(false);
        } else {
            quickRecordCheckBox.setChecked(false);
            if (keyboardState == -3) {
                hideKeyboard(inputEditText);
                view.postDelayed(new ShowFirstMenuRunnable(this,
                        view), 300L);
            } else {
                view.setSelected(true);
                morePanel.setVisibility(View.VISIBLE);
                findViewById(R.id.detail_attach).setSelected(false);
                attachmentPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves to the next mail in mailBean. It re-enables previous and disables next at the last
     * index; with 5 mails, going from index 3 to 4 disables next. Pending body loads for the old
     * mail are cancelled before currentMail changes.
     */
    public void onClickNext(View view) {
        if (!previousButton.isEnabled()) {
            previousButton.setEnabled(true);
        }

        ++currentPosition;
        if (currentPosition == mailBean.getResult().size() - 1) {
            view.setEnabled(false);
        }

        cancelLoadTasks();
        currentMail = (MailEntity) mailBean.getResult().get(currentPosition);
        loadCurrentMail();
        bindRecipientViews(); // the reply goes to this mail's people, not the last one's
        needsReload = true;
    }

    /**
     * Works like onClickNext in the other direction; reaching index 0 disables previous.
     */
    public void onClickPrevious(View view) {
        if (!nextButton.isEnabled()) {
            nextButton.setEnabled(true);
        }

        --currentPosition;
        if (currentPosition == 0) {
            view.setEnabled(false);
        }

        cancelLoadTasks();
        currentMail = (MailEntity) mailBean.getResult().get(currentPosition);
        loadCurrentMail();
        bindRecipientViews(); // the reply goes to this mail's people, not the last one's
        needsReload = true;
    }

    /**
     * Closes both panels and opens the recipient editor with the title and the current lists.
     * is_receiver is false only when the tapped view is the Cc text, and the result comes back as
     * request 17.
     */
    public void onClickReceiverCarbonCopy(View view) {
        morePanel.setVisibility(View.GONE);
        attachmentPanel.setVisibility(View.GONE);
        findViewById(R.id.detail_more).setSelected(false);
        findViewById(
                R.id.detail_attach)
                .setSelected(false);
        Intent it = new Intent(this.context,
                MailReceiverCarbonCopyActivity.class);
        it.putExtra("title", titleView.getText().toString().trim());
        it.putExtra("mactv_receiver", receiverInput);
        it.putExtra("mactv_carbon_copy", carbonCopyInput);
        it.putExtra("is_receiver",view !=carbonCopyText);
        startActivityForResult(it, 17);
        recipientPanel.setVisibility(View.GONE);
    }

    /**
     * Sends a text reply. It stops only when the text is empty and the fragment holds no
     * attachments; voice clips do not count in this check. prepareReplyMail(false) can still
     * refuse while uploads are running.
     */
    public void onClickSend(View view) {
        String messageText = inputEditText.getText().toString().trim();
        int attachmentCount = attachmentFragment.getAttachments().size();
        boolean isEmpty = ("").equalsIgnoreCase(messageText)
                && attachmentCount <= 0;
        if (isEmpty) {
            ToastUtil.show(context, R.string.msg_null);
            return;
        }
        if (prepareReplyMail(false)) {
            sendMail(false);
        }
    }

    /**
     * Sends the voice clips with a fixed notice text as the body. The typed text is swapped out
     * only during the synchronous prepareReplyMail and sendMail calls, which read the box and
     * build the request map, and is then put back.
     */
    public void onClickSendRecord(View view) {
        if (voiceAttachments.size() == 0) {
            (new DialogBuilder(this.context)).setTitle("提示")
                    .setMessage("您还没有录制语音，请录制后再发送！")
                    .setFirstButton((DialogCallback) null).show();
        } else {
            String savedInput = inputEditText.getText().toString().trim();
            inputEditText.setText("详细内容请听语音附件。");
            if (prepareReplyMail(true)) {
                sendMail(true);
            }
            inputEditText.setText(savedInput);
        }
    }

    /**
     * Switches the input row between typing and recording. Back to typing: it shows the text box
     * and send button, focuses the box with the soft keyboard, and hides the recorder and quick
     * record controls. To recording: it shows the recorder and, when the QUICK_RECORD preference
     * (default true) is on, the quick record area, plus the box checked if clips already exist.
     * The keyboard is hidden in state -3.
     */
    public void onClickVoice(View view) {
        attachmentPanel.setVisibility(View.GONE);
        morePanel.setVisibility(View.GONE);
        findViewById(R.id.detail_more).setSelected(false);
        findViewById(
                R.id.detail_attach)
                .setSelected(false);
        if (recordButton.getVisibility() == View.VISIBLE) {
            ((ImageButton) view).setImageResource(R.drawable.btn_voice_selector);
            inputEditText.setVisibility(View.VISIBLE);
            sendVoiceButton.setVisibility(View.VISIBLE);
            inputEditText.requestFocus();
            ((InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE)).showSoftInput(inputEditText, 0);
            recordButton.setVisibility(View.GONE);
            quickRecordCheckBox.setVisibility(View.GONE);
            quickRecordCheckBox.setChecked(false);
            quickRecordLayout.setVisibility(View.GONE);
        } else {
            ((ImageButton) view)
                    .setImageResource(R.drawable.btn_keyboard_selector);
            recordButton.setVisibility(View.VISIBLE);
            if (getSharedPreferences("FDMAIL", MODE_APPEND)
                    .getBoolean("QUICK_RECORD", true)) {
                if (voiceAttachments.size() > 0) {
                    quickRecordCheckBox.setVisibility(View.VISIBLE);
                    quickRecordCheckBox.setChecked(true);
                }
                quickRecordLayout.setVisibility(View.VISIBLE);
            }
            inputEditText.setVisibility(View.GONE);
            sendVoiceButton.setVisibility(View.GONE);
            if (keyboardState == -3) {
                hideKeyboard(inputEditText);
            }
        }
    }

    /**
     * Order matters here. The bars are measured before loadCurrentMail uses their heights,
     * audioIndexMap exists before rendering writes to it, and mailBean and currentPosition are set
     * before currentMail is read. bindRecipientViews runs after currentMail is known.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        activityStack.add(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Sensor type 8 is Sensor.TYPE_PROXIMITY.
        proximitySensor = sensorManager.getDefaultSensor(8);
        sensorDelay = 2;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        audioIndexMap = new HashMap<String, Integer>();
        final LinearLayout flagLayout = (LinearLayout) findViewById(R.id.activity_detail_bottom_actions);
        replyButton = (Button) findViewById(R.id.activity_detail_bottom_reply);
        topBar = (RelativeLayout)findViewById(R.id.topbar);
        // Measuring with UNSPECIFIED gives each bar's natural height now, before the first layout
        // pass, while getHeight() would still return 0.
        topBar.measure( View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) );
        topBarHeight = topBar.getMeasuredHeight();

        headerView = findViewById(R.id.activity_detail_header);
        headerView.measure( View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) );
        headerHeight = headerView.getMeasuredHeight();
        footerLayout = (LinearLayout) findViewById(R.id.activity_detail_bottom_bar);

        bottomBar = (RelativeLayout) findViewById(R.id.activity_detail_bottom_layout);
        bottomBar.measure( View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) );
        bottomBarHeight = bottomBar.getMeasuredHeight();
        titleView = (TextView) findViewById(R.id.item_header_title);
        subjectView = (TextView) findViewById(R.id.activity_detail_subject);
        senderView = (TextView) findViewById(R.id.activity_detail_sender);
        attachmentCountView = (TextView) findViewById(R.id.activity_detail_attachment_count);
        flagToggle = (ToggleButton) findViewById(R.id.activity_detail_flag);
        detailTable = (TableLayout) findViewById(R.id.activity_detail_table);
        topAttachmentLayout = (LinearLayout) findViewById(R.id.activity_detail_attachment);
        receiverView = (TextView) findViewById(R.id.activity_detail_receiver);
        levelView = (TextView) findViewById(R.id.activity_detail_level);
        sizeView = (TextView) findViewById(R.id.activity_detail_size);
        timeView = (TextView) findViewById(R.id.activity_detail_time);
        contentWebView = (MyWebView) findViewById(R.id.activity_detail_content);
        progressBar = (ProgressBar) findViewById(R.id.activity_detail_loading);
        bottomAttachmentLayout = (LinearLayout) findViewById(R.id.activity_detail_bottom_attachment);
        scrollView = (ScrollView) findViewById(R.id.activity_detail_scroller);
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        attachmentPanel = (FrameLayout) findViewById(R.id.detail_attach_panel);
        morePanel = (RelativeLayout) findViewById(R.id.detail_more_panel);
        keyboardLayout = (KeyboardLinearLayout) findViewById(R.id.detail_bottom_layout);
        sendVoiceButton = (Button) findViewById(R.id.detail_bv_c);
        inputEditText = (EditText) findViewById(R.id.detail_bv_et);
        inputEditText.setOnClickListener(new HideMenusClickListener(this));
        String phnum = getIntent().getStringExtra("prefix");
        String mailType = getIntent().getStringExtra("mailType");

        MailDatabase mDatabase = new MailDatabase(context);
        // Without a prefix extra the list is every mail of mailType for the account; with one, the
        // query is narrowed by that prefix.
        if (phnum == null) {
            mailBean = mDatabase.queryBean(accountServer, mailType);
        } else {
            mailBean = mDatabase.queryBeanWithMails(accountServer, mailType,
                    phnum);
        }

        currentPosition = getIntent().getIntExtra("position", 0);
        previousButton = (ImageButton) findViewById(R.id.activity_detail_previous);
        nextButton = (ImageButton) findViewById(R.id.activity_detail_next);
        optionListView = (ListView) findViewById(R.id.activity_detail_option_list);
        toolListView = (ListView) findViewById(R.id.activity_detail_tool_list);

        String prevTab = getIntent().getStringExtra("back");
        if (prevTab != null) {
            ((Button) findViewById(R.id.goback)).setText(prevTab);
        }

        // Both paging buttons start disabled at their own end of the list.
        previousButton.setEnabled(currentPosition != 0);
        nextButton
                .setEnabled(currentPosition != mailBean.getResult().size() - 1);
        currentMail = (MailEntity) mailBean.getResult().get(currentPosition);
        // Mails of type 8 replace the bottom reply bar with the flag actions. The reply button
        // there is shown only when accountName equals accountServer.
        if (accountName.equals(accountServer)) {
            if ("8".equals(currentMail.getMailType())) {
                bottomBar.setVisibility(View.GONE);
                flagLayout.setVisibility(View.VISIBLE);
                replyButton.setVisibility(View.VISIBLE);
            }
        } else {
            if ("8".equals(currentMail.getMailType())) {
                bottomBar.setVisibility(View.GONE);
                flagLayout.setVisibility(View.VISIBLE);
                replyButton.setVisibility(View.GONE);
            }
        }

        flagToggle.setOnCheckedChangeListener(new ToggleVisibilityListener(this));

        loadCurrentMail();

        keyboardLayout.setOnsetColorListener(this);
        // The attachment fragment goes into the attachment panel. commit() is asynchronous, so the
        // fragment's view does not exist yet when onCreate returns.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        attachmentFragment = new AttachmentFragment();
        fragmentTransaction.add( R.id.detail_attach_panel, attachmentFragment);
        fragmentTransaction.commit();

        setupTagMenu();
        // Five tool entries, each a name and an icon resource. The name and icon keys are bound,
        // in that order, to R.id.fragment and R.id.item_header_title in each row.
        List<Map<String, Object>> tools = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;

        item = new HashMap<String, Object>();
        item.put("name", R.string.label_receiver);
        item.put("icon", R.drawable.ic_action_print);
        tools.add(item);

        item = new HashMap<String, Object>();
        item.put("name", R.string.op_forward);
        item.put("icon", R.drawable.ic_action_contact);
        tools.add(item);

        item = new HashMap<String, Object>();
        item.put("name", R.string.op_delete);
        item.put("icon", R.drawable.ic_action_accounts);
        tools.add(item);

        item = new HashMap<String, Object>();
        item.put("name", R.string.op_completedelete);
        item.put("icon", R.drawable.ic_action_content_trash);
        tools.add(item);

        item = new HashMap<String, Object>();
        item.put("name", R.string.op_keep);
        item.put("icon", R.drawable.ic_action_discard);
        tools.add(item);

        String mailHeaderItems[] = new String[] { "name", "icon" };
        int mailHeaderItemsIds[] = new int[] { R.id.fragment,
                R.id.item_header_title };
        MailHeaderAdapter toolItemAdapter = new MailHeaderAdapter(this,
                context, tools, mailHeaderItems, mailHeaderItemsIds, tools);
        toolListView.setAdapter(toolItemAdapter);
        toolListView.setOnItemClickListener(new ReceiverItemClickListener(
                this));

        recordButton = (RecordButton) findViewById(R.id.record_button);
        // Recordings are saved under MyApplication.recordsDirectory, which is created here if
        // missing. mkdirs returns false without error when the folder already exists.
        String savePath = MyApplication.recordsDirectory;
        (new File(savePath)).mkdirs();
        recordButton.setSaveDir(savePath);
        recordButton.setCallback(new RecordingCallback(this));
        inputEditText.setOnFocusChangeListener(new FocusChangeListener(this));
        attachmentCountText = (TextView) findViewById(R.id.attachment_count);
        quickRecordLayout = (LinearLayout) findViewById(R.id.record_after_save);
        recordHintView = (TextView) findViewById(R.id.record_after_save_hint);
        quickRecordCheckBox = (CheckBox) findViewById(R.id.detail_bv_cb);

        recipientListView = (ListView) findViewById(R.id.detail_bv_lv);
        recipientListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new AttachmentListHeightListener(this));
        // The voice clip list and its upload tasks are shared with AttachmentAdapter, which has
        // this activity as its change listener.
        voiceAttachments = new ArrayList<AttachmentEntity>();
        recipientItems = new ArrayList<AttachmentUploadTask>();
        recipientAdapter = new AttachmentAdapter(this.context,
                voiceAttachments, recipientItems);
        recipientAdapter.setChangeListener(this);
        recipientListView.setAdapter(recipientAdapter);

        recipientListView.setOnItemClickListener(new AttachmentItemClickListener(this));
        recipientListView.setOnItemLongClickListener(new AttachmentLongClickListener(this));
        quickRecordCheckBox.setOnCheckedChangeListener(new ReceiptCheckedChangeListener(this));
        bindRecipientViews();
    }

    /**
     * On platforms below API 10, a long press on the body tries to enter text selection. It calls
     * WebView.selectText by reflection, then emulateShiftHeld, and finally dispatches a left-shift
     * key-down. Newer platforms get only the default menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v instanceof WebView) {
            WebView webView = (WebView) v;
            if (Build.VERSION.SDK_INT < 10) {// API < 10
                try {
                    Method m = WebView.class.getMethod("selectText");// 选中文字
                    m.invoke(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Method m = WebView.class.getMethod("emulateShiftHeld");// 触发键盘事件
                        m.invoke(webView);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                        shiftPressEvent.dispatch(webView);
                    }
                }
            }
        }
    }

    /**
     * Stops proximity updates and switches back to the speaker, frees the player, and removes the
     * activity from activityStack.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProximitySensor();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        activityStack.remove(this);
    }

    /**
     * Stops playback when the screen is left. stop() throws IllegalStateException in some player
     * states, and the catch absorbs it. The player is kept for onDestroy to release.
     */
    @Override
    protected void onStop() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

}
