/*
 * Shows the details of the MailPerson passed in the "MailPerson" intent extra, and lets the user
 * copy a field through a long-press popup, compose mail to the person, or save the person into the
 * phone's contacts. onTouch stores the last touch point in touchX and touchY, and onLongClick
 * places the copy popup from it, so fields that get the long-click listener also need the touch
 * listener. saveToPhoneContacts writes a raw contact and its data rows through the
 * ContentResolver, then finds the new contact by display name with findContactId and opens it.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.SlidingBaseActivity;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.mailcompose.MailComposeActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class MailContactDetailActivity extends SlidingBaseActivity implements
        OnLongClickListener, OnTouchListener {
	/**
	 * 用户选中的联系人详尽信息。
	 */
	MailPerson person;
	/**
	 * 弹出菜单
	 */
	PopupWindow popupWindow;
	/**
	 * X touch location
	 */
	int touchX;
	/**
	 * Y touch location
	 */
	int touchY;

    /**
     * 将联系人以“（同事）”为后缀保存到手机通讯录，然后打开该联系人。
     */
    static void saveToPhoneContacts(MailContactDetailActivity activity) {
        // One ContentValues is reused for every insert, so each data row clears it before filling
        // raw_contact_id, mimetype and its data columns.
        ContentValues values = new ContentValues();
        // Inserting an empty row into RawContacts creates the raw contact; parseId takes its
        // numeric id from the returned Uri, and every Data row below points at that id.
        long rawContactId = ContentUris.parseId(activity.context.getContentResolver()
                .insert(ContactsContract.RawContacts.CONTENT_URI, values));
        values.clear();
        values.put("raw_contact_id", rawContactId);
        values.put("mimetype", "vnd.android.cursor.item/name");
        // For the name mimetype data2 is the given-name column; the colleague suffix becomes part
        // of the display name that findContactId searches for at the end.
        values.put("data2", activity.person.getName() + "（同事）");
        activity.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        // 手机号码
        String[] telephones = splitNumbers(activity.person.getTelephone());
        if (telephones != null) {
            for (int i = 0; i < telephones.length; i++) {
                values.clear();
                values.put("raw_contact_id", rawContactId);
                values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                values.put("data1", telephones[i]);
                // data2 is the phone type: 2 is mobile, 3 is work and 4 is work fax in
                // ContactsContract.CommonDataKinds.Phone.
                values.put("data2", 2);
                activity.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } else {
            values.clear();
            values.put("raw_contact_id", rawContactId);
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            values.put("data1", activity.person.getTelephone());
            values.put("data2", 2);
            activity.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        // 工作电话
        String[] workPhones = splitNumbers(activity.person.getWorkPhone());
        if (workPhones != null) {
            for (int i = 0; i < workPhones.length; i++) {
                values.clear();
                values.put("raw_contact_id", rawContactId);
                values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                values.put("data1", workPhones[i]);
                values.put("data2", 3);
                activity.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } else {
            values.clear();
            values.put("raw_contact_id", rawContactId);
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            values.put("data1", activity.person.getWorkPhone());
            values.put("data2", 3);
            activity.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        // 传真
        String[] faxes = splitNumbers(activity.person.getFax());
        if (faxes != null) {
            for (int i = 0; i < faxes.length; i++) {
                values.clear();
                values.put("raw_contact_id", rawContactId);
                values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                values.put("data1", faxes[i]);
                values.put("data2", 4);
                activity.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } else {
            values.clear();
            values.put("raw_contact_id", rawContactId);
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            values.put("data1", activity.person.getFax());
            values.put("data2", 4);
            activity.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        // 邮箱
        String[] emails = activity.person.getEmail().split("[^\\w*@\\w*.\\w*+-]");
        if (emails != null) {
            for (int i = 0; i < emails.length; i++) {
                values.clear();
                values.put("raw_contact_id", rawContactId);
                values.put("mimetype", "vnd.android.cursor.item/email_v2");
                values.put("data1", emails[i]);
                values.put("data2", 2);
                activity.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } else {
            values.clear();
            values.put("raw_contact_id", rawContactId);
            values.put("mimetype", "vnd.android.cursor.item/email_v2");
            values.put("data1", activity.person.getEmail());
            values.put("data2", 2);
            activity.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        // Looks the saved entry up in the Contacts table by its suffixed display name; if several
        // contacts share that name, the first in localized name order is opened.
        Uri contactUri = Uri.parse("content://com.android.contacts/contacts/"
                + activity.findContactId(activity.person.getName() + "（同事）"));
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(contactUri);
        activity.startActivity(intent);
    }

	/**
	 * 按第一个非数字、非“-”的字符拆分号码；没有这样的字符时返回null。
	 */
	private static String[] splitNumbers(String cellPhoneNumbers) {
		String temp = null;
		int tempLastIndex = 0;
		int loopLastIndex = 1;
		// temp is always the single character at index i, because both indices start one apart and
		// advance together.
		for (int i = 0; i < cellPhoneNumbers.length(); i++) {
			temp = cellPhoneNumbers.substring(tempLastIndex, loopLastIndex);
			if (temp.equals("0") || temp.equals("1") || temp.equals("2")
					|| temp.equals("3") || temp.equals("4") || temp.equals("5")
					|| temp.equals("6") || temp.equals("7") || temp.equals("8")
					|| temp.equals("9") || temp.equals("-")) {
				tempLastIndex++;
				loopLastIndex++;
			} else {
				// Splits the whole string on the first character that is neither a digit nor '-',
				// quoted so that '.' or '|' split literally; "138-1234,139-5678" splits on ','
				// into two numbers, while any different separator later on stays inside a part.
				String[] result = cellPhoneNumbers.split(Pattern.quote(temp));
				return result;
			}
		}
		// Reached for an empty string or one made only of digits and '-', which callers store as a
		// single number.
		return null;
	}

	/**
	 * 联系人ID。
	 */
	String contactId;
	
    /**
     * Scans every contact in localized display-name order and returns the _ID of the first whose
     * display name equals name exactly, also storing it in contactId; returns null and leaves
     * contactId unchanged when none matches. The cursor is closed on both the early return and the
     * fall-through path.
     */
    final String findContactId(String name) {
        String myContactId = null;
        Cursor c = context.getContentResolver().query(Contacts.CONTENT_URI,
                null, null, null, "display_name COLLATE LOCALIZED ASC");
        // moveToFirst is false for an empty result, so column lookups and the loop are skipped
        // then.
        if (c.moveToFirst()) {
            int idIndex = c.getColumnIndex(Contacts._ID);
            int nameIndex = c.getColumnIndex(Contacts.DISPLAY_NAME);
            do {
                String name1 = c.getString(nameIndex);
                if (name.equals(name1)) {
                    myContactId = c.getString(idIndex);
                    c.close();
                    return contactId = myContactId;
                }
            } while (c.moveToNext());
        }
        c.close();
        return myContactId;
    }
	
    /**
     * Same scan as findContactId, but only reports whether a match exists, setting contactId on
     * success.
     */
    public final boolean selectContactByName(String name) {
        Cursor c = context.getContentResolver().query(Contacts.CONTENT_URI,
                null, null, null, "display_name COLLATE LOCALIZED ASC");
        if (c.moveToFirst()) {
            int idIndex = c.getColumnIndex(Contacts._ID);
            int nameIndex = c.getColumnIndex(Contacts.DISPLAY_NAME);
            do {
                String name1 = c.getString(nameIndex);
                if (name.equals(name1)) {
                    contactId = c.getString(idIndex);
                    c.close();
                    return true;
                }
            } while (c.moveToNext());
        }
        c.close();
        return false;
    }
    
    /**
     * 点击写邮件。
     * 
     * @param view 点击的元素
     */
    public void onClickCompose(View view) {
    	// Sends a one-element "persons" id list, the same extra SearchComposeClickListener fills
    	// with several selected ids; request code 1.
    	ArrayList<String> list = new ArrayList<String>();
    	list.add(person.getId());
		Intent i = new Intent(context, MailComposeActivity.class);
		i.putStringArrayListExtra("persons", list);
		startActivityForResult(i, 1);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_mail_info);
        activityStack.add(this);
        // The intent must carry a MailPerson under "MailPerson"; every field below reads from it.
        person = (MailPerson) getIntent().getSerializableExtra("MailPerson");
        ((TextView) findViewById(R.id.mail_contact_detail_name)).setText(person
                .getName());
        ((TextView) findViewById(R.id.mail_contact_detail_sexAreaJob))
                .setText(person.getSex() + "|" + person.getLocation() + "|"
                        + person.getWorkStatus());
        TextView t = (TextView) findViewById(R.id.mail_contact_detail_group);
        t.setText(person.getGroups());
        ((TextView) findViewById(R.id.mail_contact_detail_id)).setText(person
                .getId());
        ((TextView) findViewById(R.id.mail_contact_detail_position))
                .setText(person.getPosition());
        ((TextView) findViewById(R.id.mail_contact_detail_lengthService))
                .setText(person.getLengthOfService());
        ((TextView) findViewById(R.id.mail_contact_detail_level))
                .setText(person.getLevel());
        ((TextView) findViewById(R.id.mail_contact_detail_station))
                .setText(person.getStation());
        ((TextView) findViewById(R.id.mail_contact_detail_businessDesc))
                .setText(person.getBusinessDesc());
        TextView mailContactDetailWorkPhone = (TextView) findViewById(R.id.mail_contact_detail_workPhone);
        mailContactDetailWorkPhone.setLongClickable(true);
        mailContactDetailWorkPhone.setText(person.getWorkPhone());
        ((TextView) findViewById(R.id.mail_contact_detail_telephone))
                .setText(person.getTelephone());
        TextView mailContactDetailFax = (TextView) findViewById(R.id.mail_contact_detail_fax);
        mailContactDetailFax.setText(person.getFax());
        // Fax, email and note get both listeners, so onLongClick can place its popup at the
        // position onTouch just stored.
        mailContactDetailFax.setOnTouchListener(this);
        mailContactDetailFax.setOnLongClickListener(this);
        TextView mailContactDetailEmail = ((TextView) findViewById(R.id.mail_contact_detail_email));
        mailContactDetailEmail.setText(person.getEmail());
        mailContactDetailEmail.setOnTouchListener(this);
        mailContactDetailEmail.setOnLongClickListener(this);
        TextView mailContactDetailNote = ((TextView) findViewById(R.id.mail_contact_detail_note));
        mailContactDetailNote.setText(person.getNote());
        mailContactDetailNote.setOnTouchListener(this);
        mailContactDetailNote.setOnLongClickListener(this);
        Button backButton = (Button) findViewById(R.id.back_button_main);
        String backText = getIntent().getStringExtra("back");
        if (backText != null) {
            backButton.setText(backText);
        }
        ((TextView) findViewById(R.id.mail_contact_detail_add))
                .setOnClickListener(new ContactAddOrViewClickListener(this));
        ((TextView) findViewById(R.id.mail_contact_detail_group_btn))
                .setOnClickListener(new ContactGroupSelectClickListener(this, t));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    @Override
    public boolean onLongClick(View view) {
        // A new popup is built on every long press, with its copy button bound to the pressed
        // TextView through ContactCopyClickListener.
        ContactCopyClickListener listener = new ContactCopyClickListener(this, (TextView) view);
        View v = LayoutInflater.from(context).inflate(R.layout.window_copy,
                null);
        Button b = (Button) v.findViewById(R.id.contact_phone_copy_number_btn);
        b.setOnClickListener(listener);
        popupWindow = new PopupWindow(v, (int) getResources().getDimension(
                R.dimen.copyControIbsWidth),
                (int) getResources().getDimension(R.dimen.copyControIbsHeight));
        Drawable bg = getResources().getDrawable(R.drawable.pp_off);
        popupWindow.setBackgroundDrawable(bg);
        popupWindow.setOutsideTouchable(true);
        String info = ((TextView) view).getText().toString();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // An empty field shows no popup, yet the long press is still consumed by returning
            // true.
            if (info.equals("")) {
                // do nothing
            } else {
                // Offsets are from the view's bottom-left: x centres the popup on the touch, y
                // rises by the touch's distance from the bottom and then 1.25 popup heights. For
                // touch (100, 20), view height 60 and a 200x80 popup: x = 100 - 100 = 0, y = -(60
                // - 20) - 80 - 20 = -140.
                popupWindow.showAsDropDown(view, touchX
                        - (popupWindow.getWidth() / 2), -(view.getHeight()
                        - touchY)
                        - popupWindow.getHeight() - popupWindow.getHeight()
                        / 4);
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        touchX = (int) motionEvent.getX();
        touchY = (int) motionEvent.getY();
        // Returning false leaves the event to the view's own handling, which is what still detects
        // the long press.
        return false;
    }
}
