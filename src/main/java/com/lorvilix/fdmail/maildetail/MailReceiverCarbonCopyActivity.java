/*
 * Lets the user edit the To and Cc lists in two token editors, which are pre-filled from the
 * launching intent. Typing at least two non-space characters opens a drop-down of matching people,
 * fetched page by page from the server. Already fetched pages are kept in persons and paged
 * locally by the adapter. Names can also be picked from the contact screen, which may return a
 * name-to-address map. OK sends both texts and the merged map back to the caller.
 */
package com.lorvilix.fdmail.maildetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.adapter.PagedPersonAdapter;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.log.PersonListCallback;
import com.lorvilix.fdmail.log.PersonListLoadTask;
import com.lorvilix.fdmail.mailcompose.AutoEditor;
import com.lorvilix.fdmail.mailcompose.EditorListener;
import com.lorvilix.fdmail.mailcontact.MailContactActivity;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * “收件人”与“抄送”输入界面
 */
public class MailReceiverCarbonCopyActivity extends BaseActivity implements EditorListener,
        PersonListCallback {

    /**
     * Never null after onCreate; autoLogin replaces it with a new task for every request.
     */
    private PersonListLoadTask searchTask;
    ProgressBar progressBar;
    TextView hintView;
    TextView titleView, pageText;
    View rootView;

    AutoEditor receiverEditor, carbonCopyEditor;
    TextView previewTitle, previewSummary;

    ImageButton receiverContactButton, carbonCopyContactButton;

    PopupWindow popupWindow;
    private ListView listView;
    Button prevButton, nextButton;
    PagedPersonAdapter adapter;

    /**
     * currentPage is the highest page fetched for the current search and starts at 1. pageCount
     * comes from the server through onLoaded. pageSize 15 is sent as the limit.
     */
    int currentPage = 1, pageCount = 0, pageSize = 15;
    String searchText;
    String queryUrl = MyApplication.serverUrl + "/webmail/search.do?method=queryPersonFast";
    /**
     * For search text "li" on page 2 the body becomes searchText=li&start=2&limit=15; start
     * carries the page number, not a row offset.
     */
    String searchFormat = "searchText=%s&start=%d&limit=%d";

    /**
     * Accumulates every fetched page of the current search in order and is passed to the adapter
     * in onCreate.
     */
    List<MailPerson> persons = new ArrayList<>();
    /**
     * Filled from the map extras returned by the contact picker and sent back to the caller under
     * the map extra in onClickOk.
     */
    private HashMap<String, String> selectedContacts = new HashMap<String, String>();

    // 用 Intent 传入的收件人和抄送人填充两个输入框
    static void initRecipients(MailReceiverCarbonCopyActivity activity) {
        // Each editor is focused before its tokens are added. Names arrive comma-separated, empty
        // pieces such as the middle one in "a,,b" are skipped, and each name is re-added with its
        // comma.
        activity.receiverEditor.requestFocus();
        String receivers = activity.getIntent().getStringExtra("mactv_receiver");
        if (receivers != null && !receivers.isEmpty()) {
            for (String name : receivers.split(",")) {
                if (!name.isEmpty()) {
                    activity.receiverEditor.replaceToken(name + ",");
                }
            }
        }
        activity.carbonCopyEditor.requestFocus();
        String carbonCopies = activity.getIntent().getStringExtra("mactv_carbon_copy");
        if (carbonCopies != null && !carbonCopies.isEmpty()) {
            for (String name : carbonCopies.split(",")) {
                if (!name.isEmpty()) {
                    activity.carbonCopyEditor.replaceToken(name + ",");
                }
            }
        }
    }

    /**
     * Called with the text typed since the last token. Spaces are removed, so "ab c" becomes "abc"
     * (length 3) and triggers a search, while a lone "a" dismisses the popup.
     */
    @Override
    public final void onSnippetChanged(Editable text, String before) {
        LogUtil.error("Test", "snippet:" + before + ",editable:" + text);

        String input = before.replace(" ", "");
        if (input.length() > 1) {
            // The popup and its views are built once, on the first qualifying input, and reused
            // for later searches.
            if (popupWindow == null) {
                View contentView = getLayoutInflater().inflate(
                        R.layout.view_mail_receivers_create_contact, null);
                progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
                prevButton = (Button) contentView.findViewById(R.id.prevButton);
                nextButton = (Button) contentView.findViewById(R.id.nextButton);
                pageText = (TextView) contentView.findViewById(R.id.pageText);
                hintView = (TextView) contentView.findViewById(R.id.hintView);
                hintView.setVisibility(View.GONE);

                listView = (ListView) contentView.findViewById(R.id.listView);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ContactItemClickListener(this));
                listView.setOnTouchListener(new ContactPopupTouchListener(this));

                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // A non-focusable popup leaves focus and keyboard input with the editor. Together
                // with the background drawable, outside touches dismiss it.
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // The popup is anchored below the focused view, which is skipped when nothing has
            // focus.
            if (!popupWindow.isShowing() && getCurrentFocus() != null)
                popupWindow.showAsDropDown(getCurrentFocus());

            // The text and page are reset even when long input skips the search, so paging later
            // uses this text from page 1.
            searchText = input;
            currentPage = 1;
            if (input.length() <= 6) // 输入超过6个字符时不再搜索
                autoLogin();
        } else {
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    }

    /**
     * An AsyncTask instance runs only once, so any running search is cancelled and a fresh task is
     * started with the current searchText and currentPage.
     */
    private void autoLogin() {
        if (!searchTask.isCancelled())
            searchTask.cancel(true);

        searchTask = new PersonListLoadTask(this, progressBar);
        // The search text is URL-encoded so characters such as & or = cannot break the form body.
        String body = String.format(searchFormat, Uri.encode(searchText), currentPage, pageSize);
        String cookie = MailCookieStore.getMailCookie(context);
        searchTask.execute(queryUrl, body, cookie);
    }

    /**
     * A null page list is ignored. Page 1 replaces persons and later pages are appended, so
     * persons holds pages 1 to pageNo when they arrive in sequence.
     */
    @Override
    public final void onLoaded(List<MailPerson> pageList, int pageNo, int pageCount) {
        if (pageList != null) {
            boolean able = pageNo > 1;
            MailReceiverCarbonCopyActivity.this.currentPage = pageNo;
            MailReceiverCarbonCopyActivity.this.pageCount = pageCount;

            adapter.setPageCount(pageCount);
            adapter.setPageNo(pageNo);

            if (pageNo == 1)
                persons.clear();

            persons.addAll(pageList);

            prevButton.setEnabled(able);
            // For example, page 2 of 3 enables both buttons, and page 3 of 3 disables next.
            nextButton.setEnabled(pageNo >= pageCount ? false : true);
            pageText.setText(pageNo + "/" + pageCount);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Search failures pass the raw response to the cookie-failure notifier; the list is left as it
     * was.
     */
    @Override
    public final void onError(String response) {
        MailActions.notifyCookieFailure(context, response);
    }

    /**
     * Request code 15 is the To picker and 16 the Cc picker, matching onClickAddReceiver and
     * onClickAddCarbonCopy.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 15:
                    String contact = data.getStringExtra("contact");

                    // The optional map is merged into selectedContacts, and a repeated key takes
                    // the newly returned value.
                    if (data.getSerializableExtra("map") != null) {
                        selectedContacts.putAll((HashMap<String, String>) data
                                .getSerializableExtra("map"));
                    }
                    String[] names = contact.split(",");
                    // The split names go to a runnable posted on the To editor, so they are added
                    // on a later pass of the UI message queue.
                    receiverEditor.post(new AddRecipientsToToRunnable(this, names));
                    break;

                case 16:
                    contact = data.getStringExtra("contact");

                    if (data.getSerializableExtra("map") != null) {
                        selectedContacts.putAll((HashMap<String, String>) data
                                .getSerializableExtra("map"));
                    }
                    names = contact.split(",");
                    carbonCopyEditor.post(new AddRecipientsToCcRunnable(this, names));
                    break;
            }
        }
    }

    /**
     * A back press with the popup showing only dismisses it, and the next press leaves. Any
     * running search is cancelled either way.
     */
    @Override
    public void onBackPressed() {
        if (!searchTask.isCancelled())
            searchTask.cancel(true);

        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        else
            super.onBackPressed();
    }

    /**
     * Opens the contact picker with code 16; the chosen names reach the Cc editor through
     * onActivityResult.
     */
    public void onClickAddCarbonCopy(View v) {
        Intent intent = new Intent(context, MailContactActivity.class);
        startActivityForResult(intent, 16);
    }

    /**
     * Opens the contact picker with code 15; the chosen names reach the To editor through
     * onActivityResult.
     */
    public void onClickAddReceiver(View v) {
        Intent intent = new Intent(context, MailContactActivity.class);
        startActivityForResult(intent, 15);
    }

    /**
     * Does nothing while a search is running. adapter.getPageNo is the page on screen, and
     * currentPage is the highest page fetched.
     */
    public void onClickNext(View v) {
        if (searchTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (!prevButton.isEnabled()) {
                prevButton.setEnabled(true);
            }

            int pageNo = adapter.getPageNo() + 1;
            // Moving to the last page, for example page 3 of 3, disables this button.
            if (pageNo == pageCount) {
                v.setEnabled(false);
            }

            // Example: showing page 2 with 3 pages loaded, page 3 comes from persons. Moving past
            // currentPage fetches the next page, and onLoaded advances currentPage when it arrives.
            if (pageNo <= currentPage) {
                adapter.setPageNo(pageNo);
                adapter.notifyDataSetChanged();
            } else {
                // autoLogin reads currentPage while building the body, so it holds the target page
                // only for that call and is then set back.
                currentPage = pageNo;
                autoLogin();
                currentPage = pageNo - 1;
            }
            // After a fetch starts, this still shows the old page number until onLoaded writes the
            // new one.
            pageText.setText(adapter.getPageNo() + "/" + pageCount);
            listView.setSelection(0);
        }
    }

    /**
     * Hides the keyboard and stops any search and popup. It then returns both editor texts and the
     * contact map with RESULT_OK, under the extra keys that initRecipients reads.
     */
    public void onClickOk(View v) {
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        Intent receiverIntent = new Intent();
        receiverIntent.putExtra("mactv_receiver", receiverEditor.getText().toString());
        receiverIntent.putExtra("mactv_carbon_copy", carbonCopyEditor.getText().toString());
        receiverIntent.putExtra("map", selectedContacts);
        setResult(Activity.RESULT_OK, receiverIntent);
        finish();
    }

    /**
     * Steps back only through pages already in persons, so it never fetches. Reaching page 1
     * disables this button, and next is re-enabled.
     */
    public void onClickPrevious(View v) {
        if (searchTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (!nextButton.isEnabled()) {
                nextButton.setEnabled(true);
            }
            int pageNo = adapter.getPageNo() - 1;
            if (pageNo == 1) {
                v.setEnabled(false);
            }

            adapter.setPageNo(pageNo);
            adapter.notifyDataSetChanged();
            pageText.setText(adapter.getPageNo() + "/" + pageCount);
            listView.setSelection(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail_receivers_create);
        // Registered in activityStack here and removed again in onDestroy.
        activityStack.add(this);

        rootView = findViewById(R.id.rootView);
        titleView = (TextView) findViewById(R.id.view_title);
        receiverEditor = (AutoEditor) findViewById(R.id.autoEditor1);
        carbonCopyEditor = (AutoEditor) findViewById(R.id.autoEditor2);
        receiverContactButton = (ImageButton) findViewById(R.id.imagebutton1);
        carbonCopyContactButton = (ImageButton) findViewById(R.id.imagebutton2);

        previewTitle = (TextView) findViewById(R.id.textView4);
        previewSummary = (TextView) findViewById(R.id.textView5);
        rootView.setOnTouchListener(new OkTouchListener(this));

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            titleView.setText(title);
        }

        // The adapter starts at page 1 with a page count of 0; onLoaded supplies the real values.
        adapter = new PagedPersonAdapter(persons, context, currentPage, pageCount, pageSize);
        receiverEditor.setOnFocusChangeListener(new CcFocusChangeListener(this));
        carbonCopyEditor.setOnFocusChangeListener(new BccFocusChangeListener(this));
        previewTitle.setOnClickListener(new ShowCcClickListener(this));
        previewSummary.setOnClickListener(new ShowBccClickListener(this));

        // An initial task is created so searchTask is non-null before the first search, because
        // autoLogin, onBackPressed and the page buttons use it without a null check.
        searchTask = new PersonListLoadTask(this);

        receiverEditor.post(new CcInitRunnable(this));
    }

    @Override
    protected void onDestroy() {
        // The search is cancelled and the popup dismissed so neither outlives the activity's
        // window.
        if (searchTask != null)
            searchTask.cancel(true);
        if (popupWindow != null)
            popupWindow.dismiss();
        super.onDestroy();
        activityStack.remove(this);
    }

}
