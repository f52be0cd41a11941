/*
 * Collects a feedback form (type radio, description, contact, image note and an optional
 * screenshot preview) and submits it to a feedback service off the UI thread. uploadFile shows a
 * non-cancelable progress dialog and starts a thread running OrderNumberFetcher with this
 * activity. submitFeedback builds an HTML content block, fills AppConfig.feedbackTemplate, posts
 * it through HttpHelper and reports each outcome as text through uploadHandler. The contact
 * address that the body needs comes from loadSessionCookie. When no mail cookie is stored, it logs
 * in through LoginHelper, follows the onLoad redirect in the login page and saves the cookies to
 * MailCookieStore; then it queries the mail contacts service with findContactAddress.
 * fetchSessionCookie performs a similar login and redirect but returns only a JSESSIONID cookie
 * string.
 */
package lorvilix.esion.browser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.widgets.LoginHelper;
import lorvilix.esion.widgets.LoginResult;

import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private Button submitButton;
    private Button uploadButton;
    RadioGroup optionGroup;
    RadioButton optionOneRadio;

    RadioButton optionTwoRadio;
    EditText descriptionEdit;
    EditText contactEdit;
    private ImageView previewImage;
    EditText imageNoteEdit;
    //附件的路径
    private String fileName;
    /**
     * Read from the launching intent. submitFeedback splits it on ';' and uses the second part as
     * the image path, so it needs at least one ';'.
     */
    String fileInfo;
    /**
     * Copied from AppConfig.cachedValue when the activity is created, and passed as the third
     * argument to HttpHelper.postForm.
     */
    String appKey;
    String userAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feed_back);

        Intent intent = getIntent();
        // The path is taken relative to the external storage root; when the extra is absent, no
        // preview is loaded.
        fileName = intent.getStringExtra("fileName");
        fileInfo=intent.getStringExtra("fileInfo");
        appKey = AppConfig.cachedValue;

        backButton = (Button) findViewById(R.id.back_button);
        submitButton = (Button) findViewById(R.id.submit_button);
        uploadButton = (Button) findViewById(R.id.btn_update);

        optionGroup = (RadioGroup) findViewById(R.id.group_feed_type);
        optionOneRadio = (RadioButton) findViewById(R.id.radio_opt1);
        optionTwoRadio = (RadioButton) findViewById(R.id.radio_opt2);
        descriptionEdit = (EditText) findViewById(R.id.edit_desc);
        contactEdit = (EditText) findViewById(R.id.edit_contact);
        imageNoteEdit = (EditText) findViewById(R.id.edit_pic_note);
        previewImage = (ImageView) findViewById(R.id.preview_image);

        // The handler and dialog are created before the click listeners are attached, so every
        // upload started by a click can report through uploadHandler and show the dialog.
        uploadHandler = new FeedBackHandler(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传");

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);

        optionGroup.setOnCheckedChangeListener(new FeedBackTypeListener(this));
        // Drawable.createFromPath returns null when the file cannot be decoded, and the preview
        // then stays empty.
        if (fileName != null) {
            Drawable drawable = BitmapDrawable
                    .createFromPath(Environment.getExternalStorageDirectory() + "/" + fileName);

            previewImage.setImageDrawable(drawable);
        }
        // With cancelable off, the back key cannot dismiss the dialog; it stays until code calls
        // dismiss on it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.back_button):
                finish();
                break;
            case (R.id.submit_button):

                uploadFile();
                break;
            // The upload button and the submit button start the same upload.
            case (R.id.btn_update):

                uploadFile();
                break;
        }

    }

    /**
     * Holds the last result text. submitFeedback writes it on the worker thread and also places it
     * in each message's obj.
     */
    String message;
    ProgressDialog progressDialog;

    private void uploadFile() {

        // The dialog is shown on the calling thread, and the fetcher runs on a new thread created
        // for each click. While the modal dialog is showing, the buttons cannot be clicked again.
        progressDialog.show();
        Runnable r = new OrderNumberFetcher(this);
        Thread t = new Thread(r);
        t.start();
    }

    // 组装反馈内容并提交，结果通过 uploadHandler 通知
    static void submitFeedback(FeedBackActivity activity) {
        // Only JSONException is caught here. When it is thrown, it is logged and a failure message
        // is sent to uploadHandler.
        try {
            // A fresh random UUID identifies each submission in the body.
            String feedbackId = UUID.randomUUID().toString();
            String contact = activity.contactEdit.getText().toString();
            // The pattern produces a 19-character local timestamp in 24-hour form, formatted in
            // the device's default locale.
            String submitTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            // For a fileInfo of "x;shot.png", the image path is "shot.png". A value with no ';'
            // leaves no index 1 and throws ArrayIndexOutOfBoundsException.
            String imagePath = activity.fileInfo.split(";")[1];
            String imageNote = activity.imageNoteEdit.getText().toString();
            // Each %% in the template prints a literal % for the CSS widths. The four %s slots
            // take, in order, the escaped username, the fixed version string, the escaped image
            // path and the escaped image note. Each \\\" in the source becomes backslash-quote in
            // the output, so the quotes in the HTML come out escaped for a double-quoted string.
            String content = String.format("<div style=\\\"margin: 0px; padding: 0px; width: 100%%;\\\"><div style=\\\"background: rgb(229, 229, 229); margin: 0px auto 5px; width: 100%%; height: 25px; line-height: 25px;\\\"><span style=\\\"font-weight: bold;\\\">\u5f53\u524d\u64cd\u4f5c\u73af\u5883</span>(<font style=\\\"color: rgb(255, 91, 0);\\\">\u4ee5\u4e0b\u4fe1\u606f\u975e\u5e38\u91cd\u8981\uff0c\u82e5\u975e\u5fc5\u8981\u8bf7\u52ff\u5220\u9664\uff01</font>)</div><div style=\\\"margin: 0px auto; width: 100%%; line-height: 24px; overflow: hidden;\\\"><div style=\\\"width: 50%%; float: left;\\\"><span>\u5f53\u524d\u767b\u5f55\u7528\u6237\uff1a</span><span>%s&nbsp;</span></div><div style=\\\"width: 49%%; float: left;\\\"><span>\u5f53\u524d\u529f\u80fd\u7248\u672c\uff1a</span><span>%s</span></div></div><div style=\\\"margin: 0px auto; width: 100%%; line-height: 24px; overflow: hidden;\\\"><div style=\\\"width: 50%%; float: left;\\\"><span>\u5f53\u524d\u6d4f\u89c8\u5668\u7248\u672c\uff1a</span><span\\\">\u624b\u673ae\u8fc5&nbsp;</span\\\"></div><div style=\\\"width: 49%%; float: left;\\\"><span>\u5f53\u524d\u64cd\u4f5c\u7cfb\u7edf\uff1a</span><span>android</span></div></div><br /><p>&nbsp;</p><div style=\\\"padding: 5px; border: 1px solid rgb(41, 40, 41); display: inline-block; background-color: rgb(173, 170, 173);\\\"><img alt=\\\"\\\" src=\\\"http://files.example:12580/botAssist/%s\\\" style=\\\"border: 1px solid rgb(255, 255, 255);\\\" /></div><p>&nbsp;</p><br /><p><strong><span style=\\\"color: rgb(255, 0, 0);\\\"><strong><span style=\\\"color: rgb(255, 0, 0);\\\">\u56fe\u7247\u8bf4\u660e</span></strong><span style=\\\"color: rgb(255, 0, 0);\\\">\uff08\u8bf7\u5728\u4e0b\u9762\u8f93\u5165\uff09\uff1a</span></span></strong><br />%s<br />&nbsp;</p></div>",
                    htmlText(UserPrefs.getUsername(activity.activityContext)), "2.2.1", htmlText(imagePath), htmlText(imageNote));
            String description = activity.descriptionEdit.getText().toString();
            int checkedRadioButtonId = activity.optionGroup.getCheckedRadioButtonId();
            // feedbackType stays empty when neither option is checked, because
            // getCheckedRadioButtonId then returns -1 and the default case applies.
            String feedbackType = "";
            switch (checkedRadioButtonId) {
                case R.id.radio_opt1:
                    feedbackType = activity.optionOneRadio.getText().toString();
                    break;
                case R.id.radio_opt2:
                    feedbackType = activity.optionTwoRadio.getText().toString();
                    break;
                default:
                    break;
            }
            // loadSessionCookie returns the contact address found on the mail service, not a
            // cookie, or null when the lookup fails. A null result ends the submission with the
            // failure message, and no POST is sent.
            String contactAddress = activity.loadSessionCookie();
            if (contactAddress == null) {
                activity.message = "\u73b0\u573a\u53cd\u9988\u5931\u8d25";
                Message msg = activity.uploadHandler.obtainMessage();
                msg.obj = activity.message;
                activity.uploadHandler.sendMessage(msg);
            } else {
                // Argument order must match the ten placeholders in AppConfig.feedbackTemplate.
                String body = String.format(AppConfig.feedbackTemplate, feedbackId, activity.userAccount,
                        UserPrefs.getUsername(activity.activityContext), contact, contactAddress, submitTime,
                        "2.2.1", content, description, feedbackType);
                // The whole filled template travels in a single __body form field.
                String url = AppConfig.feedbackUrl;
                Map<String, String> params = new HashMap<String, String>();
                params.put("__body", body);
                String response = HttpHelper.postForm(url, params, activity.appKey);
                // If the response is not a JSON object or has no boolean succeed, a JSONException
                // is thrown and the catch below sends the failure message.
                if (new JSONObject(response).getBoolean("succeed")) {
                    activity.message = "\u73b0\u573a\u53cd\u9988\u6210\u529f";
                    Message msg = activity.uploadHandler.obtainMessage();
                    msg.obj = activity.message;
                    activity.uploadHandler.sendMessage(msg);
                    // finish is called right after the success message is queued, so the handler
                    // receives that message while the activity is already finishing.
                    activity.finish();
                } else {
                    activity.message = "\u73b0\u573a\u53cd\u9988\u5931\u8d25";
                    Message msg = activity.uploadHandler.obtainMessage();
                    msg.obj = activity.message;
                    activity.uploadHandler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // Any JSONException, whether from parsing the response or reading succeed, ends in the
            // same failure message that the other paths send.
            e.printStackTrace();
            activity.message = "\u73b0\u573a\u53cd\u9988\u5931\u8d25";
            Message msg = activity.uploadHandler.obtainMessage();
            msg.obj = activity.message;
            activity.uploadHandler.sendMessage(msg);
        }
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, and both quote characters. A null value passes
     * through, and String.format then prints it as the text null.
     */
    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    //获取JSESSIONID的cookie
    final String fetchSessionCookie(){
        // Stays null unless login succeeds, both requests succeed and a matching cookie is found.
        String sessionCookie = null;
        HttpClient httpClient = new DefaultHttpClient();
        String loginUsername = UserPrefs.getUsername(activityContext);
        String loginPassword = UserPrefs.getPassword(activityContext);
        String loginDeviceID = UserPrefs.getTag(activityContext);

        LoginHelper login = new LoginHelper(this);
        login.setUsername(loginUsername);
        login.setMultiPassword(loginPassword);
        login.setDeviceId(loginDeviceID);
        // The three-layer flag is off here, unlike in loadSessionCookie. On success,
        // result.message is used as the login URL.
        login.setThreeLayerLogin(false);
        LoginResult result = login.tryLoginSegments();
        if (result.success) {

            String loginUrl = result.message;

            HttpGet httpGet = new HttpGet(loginUrl);


            String entityContent = null;
            try {
                HttpResponse execute = httpClient.execute(httpGet);
                HttpEntity entity = execute.getEntity();
                entityContent = EntityUtils.toString(entity, "utf-8");        //将流转换为字符串

                String indString = "onLoad=\"location.href = '";
                String endString = "'";
                int p = entityContent.indexOf(indString);
                if (p < 0) throw new IOException("redirect marker not found");
                String substring = entityContent.substring(p+indString.length());
                int i = substring.indexOf(endString);
                if (i < 0) throw new IOException("redirect end not found");
                String substring2 = substring.substring(0, i);

                HttpGet get = new HttpGet(substring2);
                // The second GET is made for its effect on the client's cookie store; its response
                // is not read.
                httpClient.execute(get);
                //获取cookie
                CookieStore cookieStore = ((AbstractHttpClient)httpClient).getCookieStore();
                List<Cookie> cookies = cookieStore.getCookies();
                for (int i1 = 0; i1 < cookies.size(); i1++) {
                    // Only a JSESSIONID cookie whose path is /bws/ is kept, with name and path
                    // compared ignoring case. If several match, the last one wins and the result
                    // looks like JSESSIONID=abc;.
                    if (cookies.get(i1).getName().equalsIgnoreCase("JSESSIONID") && cookies.get(i1).getPath().equalsIgnoreCase("/bws/")) {
                        sessionCookie="";
                        sessionCookie=sessionCookie+cookies.get(i1).getName()+"="+cookies.get(i1).getValue()+";";
                    }
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }



        }
        return sessionCookie;
    }
    
    /**
     * Returns the user's contact address from the mail contacts service, or null. With no stored
     * mail cookie, it first logs in with the three-layer flag on, follows the onLoad redirect and
     * syncs the client's cookies to MailCookieStore. It then runs the lookup with the same client.
     * With a stored cookie, it skips login and looks up directly. If login fails, the result is
     * null.
     */
    final String loadSessionCookie() {
        String sessionCookie = null;
        // One client serves the whole method, so cookies gathered during login stay in its store
        // for the contact lookup.
        HttpClient httpClient = new DefaultHttpClient();
        String mailCookie = MailCookieStore.getMailCookie(activityContext);
        if (mailCookie == null) {


            String loginUsername = UserPrefs.getUsername(activityContext);
            String loginPassword = UserPrefs.getPassword(activityContext);
            String loginDeviceID = UserPrefs.getTag(activityContext);

            LoginHelper login = new LoginHelper(this);
            login.setUsername(loginUsername);
            login.setMultiPassword(loginPassword);
            login.setDeviceId(loginDeviceID);
            login.setThreeLayerLogin(true);
            LoginResult result = login.tryLoginSegments();
            if (result.success) {

                String loginUrl = result.message;

                HttpGet httpGet = new HttpGet(loginUrl);


                String entityContent = null;
                try {
                    HttpResponse execute = httpClient.execute(httpGet);
                    HttpEntity entity = execute.getEntity();
                    entityContent = EntityUtils.toString(entity, "utf-8");        //将流转换为字符串

                    // The redirect target is cut out the same way as in fetchSessionCookie. A
                    // missing marker or quote throws IOException, which is caught below.
                    String indString = "onLoad=\"location.href = '";
                    String endString = "'";
                    int p = entityContent.indexOf(indString);
                    if (p < 0) throw new IOException("redirect marker not found");
                    String substring = entityContent.substring(p+indString.length());
                    int i = substring.indexOf(endString);
                    if (i < 0) throw new IOException("redirect end not found");
                    String substring2 = substring.substring(0, i);

                    HttpGet get = new HttpGet(substring2);
                    // released, since the same client then looks up the contact
                    httpClient.execute(get).getEntity().consumeContent();
                    //获取cookie
                    CookieStore cookieStore = ((AbstractHttpClient)httpClient).getCookieStore();
                   
                    List<Cookie> cookies = cookieStore.getCookies();
                    // findContactAddress sets its cookie header from
                    // MailCookieStore.getMailCookie, so this sync comes before that lookup.
                    MailCookieStore.syncCookies(activityContext,cookies);

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                
                
                // The lookup still runs when the redirect or cookie step threw, provided that
                // login itself succeeded.
                String userAccount = UserPrefs.getUsername(activityContext);
                String contactAddress = findContactAddress(httpClient, userAccount);
                sessionCookie = contactAddress;

            }
        } else {
            // Here login is skipped and the new client's cookie store is empty, so the request
            // depends on the cookie header that findContactAddress adds from MailCookieStore.
            String userAccount = UserPrefs.getUsername(activityContext);
            String contactAddress = findContactAddress(httpClient, userAccount);
            sessionCookie = contactAddress;
        }
        return sessionCookie;
    }

    /**
     * POSTs receiver=account as a UTF-8 form. Expects
     * {"success":bool,"result":[[name,address,...],...]} and checks each row of result.
     * Returns null for a null client or account, a non-matching name, or any failure.
     */
    private String findContactAddress(HttpClient client, String account) {
        String contacts = null;
        if (client != null && account != null) {
            String mailUrlPrefix =  AppConfig.mailServiceUrl;
            String allocatePath = "/webmail/module/contacts.do?method=getPersonList";

            // The request URL is AppConfig.mailServiceUrl followed by the fixed contacts path.
            String url = mailUrlPrefix + allocatePath;

            HttpPost method = new HttpPost(url);
            String mailCookie = MailCookieStore.getMailCookie(activityContext);
            if (mailCookie != null) {
                method.setHeader("cookie", mailCookie);
            }

            List<BasicNameValuePair> pairs = new LinkedList<BasicNameValuePair>();
            pairs.add(new BasicNameValuePair("receiver", account));
            try {
                method.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
                HttpResponse response = client.execute(method);
                String jsonResult = EntityUtils.toString(response.getEntity(), "utf-8");
                // The body is first read fully into a string; then the entity is released and the
                // request aborted, so the connection does not keep holding the response.
                response.getEntity().consumeContent();
                method.abort();
                try {
                    JSONTokener tokener = new JSONTokener(jsonResult);
                    // A top-level value that is not an object throws ClassCastException, which the
                    // outer catch handles. result is read before success, so a missing result
                    // array throws even when success is false.
                    JSONObject object = (JSONObject) tokener.nextValue();
                    JSONArray result = object.getJSONArray("result");
                    boolean success = object.getBoolean("success");

                    if (success) {
                        for(int i = 0; i < result.length(); i++){
                            JSONArray phonenos = result.getJSONArray(i);
                            String name = phonenos.getString(0);
                            // The match is exact and case-sensitive. The first row whose first
                            // column equals the account supplies the second column; for example,
                            // [["u1","a@b"]] with account u1 gives a@b.
                            if(name != null && name.equals(account)){
                                contacts = phonenos.getString(1);
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return contacts;
    }
    /**
     * Created in onCreate. submitFeedback delivers every outcome through this handler, with the
     * text in obj.
     */
    FeedBackHandler uploadHandler;
}
