package com.lorvilix.fdmail.mailcontact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider, a part of the device: it keeps raw contacts and
 * their data rows, and lists each contact under the given name of its name row.
 */
public class PhoneContacts extends ContentProvider {
	final List<ContentValues> data = new ArrayList<ContentValues>();
	int rawContacts;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.getPath().startsWith("/raw_contacts")) {
			return ContentUris.withAppendedId(uri, ++rawContacts);
		}
		data.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, data.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
		for (ContentValues row : data) {
			if ("vnd.android.cursor.item/name".equals(row.getAsString("mimetype"))) {
				contacts.addRow(new Object[] {row.getAsLong("raw_contact_id"), row.getAsString("data2")});
			}
		}
		return contacts;
	}

	/** The data1 values of the rows of a kind, in the order they came. */
	List<String> values(String mimetype) {
		List<String> values = new ArrayList<String>();
		for (ContentValues row : data) {
			if (mimetype.equals(row.getAsString("mimetype"))) {
				values.add(row.getAsString("data1"));
			}
		}
		return values;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
