/*
 * Keeps a per-account local cache of mail in one SQLite file. Each account's tables are created on
 * demand by filling the account name into fixed CREATE TABLE IF NOT EXISTS templates, so onCreate
 * and onUpgrade do no work. A mail list page is stored as a paging record in the bean table plus
 * rows in the mail table. The body, attachment and attachment list live in a separate content
 * table, which loadContent merges back into each mail read. Tags, accounts, contacts and pending
 * operations (the async table) each have their own table. Every method shares the database field:
 * it calls a create helper (which opens and closes the handle), reopens the handle, does its work
 * and closes it, so a call running while another is in progress can close the handle the other is
 * using.
 */
package com.lorvilix.fdmail.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvilix.fdmail.entity.MailAsync;
import com.lorvilix.fdmail.entity.MailBean;
import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.entity.MailTag;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class MailDatabase extends SQLiteOpenHelper {

	/**
	 * The single instance handed out by getInstance; the constructor stays public, so other
	 * instances can still be made.
	 */
	static MailDatabase instance;
	/**
	 * Used only by saveAccounts, to read the signed-in username from UserPrefs.
	 */
	private Context context;

	public MailDatabase(Context context) {
		// Database file name and schema version 1; since onCreate and onUpgrade are empty, tables
		// come only from the create helpers.
		super(context, "fdmail.db", null, 1);
		this.context = context;
	}

	/**
	 * Creates the instance on the first call and keeps that call's context; the argument of later
	 * calls is ignored.
	 */
	public static MailDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new MailDatabase(context);
		}
		return instance;
	}

	/**
	 * Maps a mail to mail-table columns; the adjList and proxy columns are not written, and the
	 * attachment list is kept only in the content table through saveContent. Booleans such as
	 * isGroup are stored by SQLite as 1 or 0, which cursorToEntity compares against 1. The mail's
	 * own id goes into mailID, not into the autoincrement id column.
	 */
	private static ContentValues toContentValues(MailEntity mailEntity) {
		ContentValues values = new ContentValues();
		values.put("adjSize", mailEntity.getAdjSize());
		values.put("adjunct", mailEntity.getAdjunct());
		values.put("ccPsn", mailEntity.getCcPsn());
		values.put("content", mailEntity.getContent());
		values.put("contentID", mailEntity.getContentID());
		values.put("level", mailEntity.getLevel());
		values.put("location", mailEntity.getLocation());
		values.put("note", mailEntity.getNote());
		values.put("otherReadTime", mailEntity.getOtherReadTime());
		values.put("readTime", mailEntity.getReadTime());
		values.put("receiveCustom", mailEntity.getReceiveCustom());
		values.put("receiver", mailEntity.getReceiver());
		values.put("receiverColor", mailEntity.getReceiverColor());
		values.put("receiverGroup", mailEntity.getReceiverGroup());
		values.put("receiverMark", mailEntity.getReceiverMark());
		values.put("receiverName", mailEntity.getReceiverName());
		values.put("sender", mailEntity.getSender());
		values.put("senderColor", mailEntity.getSenderColor());
		values.put("senderGroup", mailEntity.getSenderGroup());
		values.put("senderMark", mailEntity.getSenderMark());
		values.put("senderName", mailEntity.getSenderName());
		values.put("sendTime", mailEntity.getSendTime());
		values.put("subject", mailEntity.getSubject());
		values.put("type", mailEntity.getType());

		values.put("isGroup", mailEntity.isGroup());
		values.put("iconState", mailEntity.getIconState());
		values.put("mailID", mailEntity.getId());
		values.put("keepDay", mailEntity.getKeepDay());
		values.put("reply", mailEntity.getReply());
		values.put("smsTip", mailEntity.getSmsTip());

		values.put("mailType", mailEntity.getMailType());
		return values;
	}

	/**
	 * Inverse of toContentValues for one cursor row. getColumnIndex gives -1 for a missing column,
	 * so the cursor must come from a full-row query on the mail table. The content and adjunct
	 * read here are replaced by loadContent when a content row exists, and adjList is left unset.
	 */
	private static MailEntity cursorToEntity(Cursor cursor) {
		MailEntity mailEntity = new MailEntity();
		mailEntity.setAdjSize(cursor.getString(cursor.getColumnIndex("adjSize")));
		mailEntity.setAdjunct(cursor.getString(cursor.getColumnIndex("adjunct")));

		mailEntity.setCcPsn(cursor.getString(cursor.getColumnIndex("ccPsn")));

		mailEntity.setContent(cursor.getString(cursor.getColumnIndex("content")));
		mailEntity.setContentID(cursor.getString(cursor.getColumnIndex("contentID")));
		mailEntity.setLevel(cursor.getString(cursor.getColumnIndex("level")));
		mailEntity.setLocation(cursor.getString(cursor.getColumnIndex("location")));
		mailEntity.setNote(cursor.getString(cursor.getColumnIndex("note")));
		mailEntity.setOtherReadTime(cursor.getString(cursor.getColumnIndex("otherReadTime")));
		mailEntity.setReadTime(cursor.getString(cursor.getColumnIndex("readTime")));
		mailEntity.setReceiveCustom(cursor.getString(cursor.getColumnIndex("receiveCustom")));
		mailEntity.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
		mailEntity.setReceiverColor(cursor.getString(cursor.getColumnIndex("receiverColor")));
		mailEntity.setReceiverGroup(cursor.getString(cursor.getColumnIndex("receiverGroup")));
		mailEntity.setReceiverMark(cursor.getString(cursor.getColumnIndex("receiverMark")));
		mailEntity.setReceiverName(cursor.getString(cursor.getColumnIndex("receiverName")));
		mailEntity.setSender(cursor.getString(cursor.getColumnIndex("sender")));
		mailEntity.setSenderColor(cursor.getString(cursor.getColumnIndex("senderColor")));
		mailEntity.setSenderGroup(cursor.getString(cursor.getColumnIndex("senderGroup")));
		mailEntity.setSenderMark(cursor.getString(cursor.getColumnIndex("senderMark")));
		mailEntity.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
		mailEntity.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
		mailEntity.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
		mailEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
		// A stored 1 means true; any other value, including NULL read as 0, gives false.
		mailEntity.setGroup(cursor.getInt(cursor.getColumnIndex("isGroup")) == 1);
		mailEntity.setIconState(cursor.getInt(cursor.getColumnIndex("iconState")));
		mailEntity.setId(cursor.getLong(cursor.getColumnIndex("mailID")));
		mailEntity.setKeepDay(cursor.getFloat(cursor.getColumnIndex("keepDay")));
		mailEntity.setReply(cursor.getInt(cursor.getColumnIndex("reply")));
		mailEntity.setSmsTip(cursor.getFloat(cursor.getColumnIndex("smsTip")));

		mailEntity.setMailType(cursor.getString(cursor.getColumnIndex("mailType")));
		return mailEntity;
	}

	/**
	 * Builds a pending operation from an async-table row; mailID is read with getInt, so only
	 * values that fit in an int round-trip from the long that insertAsync stores.
	 */
	private static MailAsync cursorToAsync(Cursor cusrsor) {
		MailAsync async = new MailAsync();
		async.setMailID(cusrsor.getInt(cusrsor.getColumnIndex("mailID")));
		async.setOpType(cusrsor.getString(cusrsor.getColumnIndex("opType")));
		async.setChangedValue(cusrsor.getString(cusrsor.getColumnIndex("changedValue")));
		async.setMailType(cusrsor.getString(cusrsor.getColumnIndex("mailType")));
		return async;
	}

	/**
	 * Each table name is one of these prefixes followed by the account name, e.g. "Mail_acc1" for
	 * account "acc1".
	 */
	final String mailTablePrefix = "Mail_";
	final String beanTablePrefix = "MailBean_";
	final String tagTablePrefix = "MailTag_";
	final String contactTablePrefix = "MailContact_";
	final String accountTablePrefix = "MailAccount_";
	final String asyncTablePrefix = "MailAsync_";
	final String contentTablePrefix = "MailContent_";

	/**
	 * Each template holds one %s that String.format fills with the account name, so the name must
	 * be usable as part of an unquoted SQL identifier. IF NOT EXISTS lets the create helpers run
	 * before every operation.
	 */
	final String accountTableSql = "CREATE TABLE IF NOT EXISTS " + accountTablePrefix
			+ "%s(id INTEGER PRIMARY KEY AUTOINCREMENT," + "username TEXT,userid TEXT)";

	final String mailTableSql = "CREATE TABLE IF NOT EXISTS " + mailTablePrefix + "%s(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "adjList TEXT,adjSize TEXT,adjunct TEXT,ccPsn TEXT,content TEXT,"
			+ "contentID TEXT,isGroup BOOLEAN,iconState INTEGER,mailID INTEGER,keepDay FLOAT,"
			+ "level TEXT,location TEXT,note TEXT," + "otherReadTime TEXT,proxy BOOLEAN,readTime TEXT,"
			+ "receiveCustom TEXT,receiver TEXT,receiverColor TEXT,receiverGroup TEXT,receiverMark TEXT,"
			+ "receiverName TEXT,reply INTEGER,sendTime TEXT,sender TEXT,senderColor TEXT,"
			+ "senderGroup TEXT,senderMark TEXT,senderName TEXT,smsTip FLOAT,subject TEXT,type TEXT,"
			+ "mailType TEXT)";

	final String beanTableSql = "CREATE TABLE IF NOT EXISTS " + beanTablePrefix + "%s(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "customs TEXT,limitNum INTEGER,message TEXT,pageCount INTEGER,start INTEGER,success BOOLEAN,type TEXT)";

	final String tagTableSql = "CREATE TABLE IF NOT EXISTS " + tagTablePrefix + "%s(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "guid TEXT,tagName TEXT,owner TEXT,termCn TEXT,agent TEXT,tagColor TEXT)";
	/**
	 * There is no primary key here, so repeated rows are accepted; saveContacts clears one
	 * parent's rows before inserting.
	 */
	final String contactTableSql = "CREATE TABLE IF NOT EXISTS " + contactTablePrefix + "%s(id TEXT,pid TEXT," + "user TEXT,title TEXT)";

	final String asyncTableSql = "CREATE TABLE IF NOT EXISTS " + asyncTablePrefix
			+ "%s(id INTEGER PRIMARY KEY AUTOINCREMENT,mailID INTEGER,opType TEXT, changedValue TEXT,mailType TEXT,value1 TEXT,value2 TEXT)";

	/**
	 * insertDate holds System.currentTimeMillis at insert time and is what deleteContents prunes
	 * by.
	 */
	final String contentTableSql = "CREATE TABLE IF NOT EXISTS " + contentTablePrefix
			+ "%s(id INTEGER PRIMARY KEY AUTOINCREMENT,mailID INTEGER,adjList TEXT,adjunct TEXT,content TEXT,insertDate INTEGER)";

	/**
	 * 51200 characters; saveContent skips bodies at or beyond this length, updateMail skips those
	 * above it.
	 */
	final int maxContentLength = 1024 * 50;

	/**
	 * Reassigned by every method; the create helpers close it, so each method reopens it after
	 * calling one.
	 */
	SQLiteDatabase database;

	/**
	 * Empty because every table is per account and is created on demand by the create helpers.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Loads the attachment list, attachment and content kept in the content table into the mail.
	 * 
	 * @param accountName
	 * @param entity
	 */
	private void loadContent(String accountName, MailEntity entity) {
		// Called before the read handle is taken, since createContentTable closes the shared
		// field.
		createContentTable(accountName);
		database = this.getReadableDatabase();
		String tableName = contentTablePrefix + accountName;
		String mailID = String.valueOf(entity.getId());
		// Only the first returned row is used; saveContent always inserts, so a mail saved twice
		// has several rows, and no ORDER BY fixes which comes first.
		Cursor cursor = database.query(tableName, null, "mailID=?", new String[] { mailID }, null, null, null);
		if (cursor.moveToFirst()) {
			String adjList = cursor.getString(cursor.getColumnIndex("adjList"));
			String adjunct = cursor.getString(cursor.getColumnIndex("adjunct"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			ArrayList<String[]> list = new ArrayList<String[]>();
			Gson gson = new Gson();
			try {
				// adjList text that is not a JSON array, as when the saved mail had no attachment
				// list, throws here; the exception is printed and the mail gets an empty list.
				JSONArray jsonList = new JSONArray(adjList);
				Type type = new TypeToken<ArrayList<String[]>>() {
				}.getType();
				// Gson turns each inner array of the re-serialized JSON into a String[].
				list = gson.fromJson(jsonList.toString(), type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set whenever a row exists, so a failed parse replaces any earlier list with an empty
			// one.
			entity.setAdjList(list);

			entity.setAdjunct(adjunct);
			entity.setContent(content);
		}
		cursor.close();
		database.close();
	}

	/**
	 * Creates both the mail table and the bean (paging) table, because queryBeanWithMails,
	 * saveBean and deleteBeanAndMails use both; leaves the shared handle closed.
	 */
	private void createMailTables(String accountName) {
		String mailTableSql = String.format(this.mailTableSql, accountName);
		// 建表
		database = this.getWritableDatabase();
		database.execSQL(mailTableSql);
		// 建表
		String beanTableSql = String.format(this.beanTableSql, accountName);
		database.execSQL(beanTableSql);
		database.close();
	}

	private void createTagTable(String accountName) {
		String tagTableSql = String.format(this.tagTableSql, accountName);
		// 建表
		database = this.getWritableDatabase();
		database.execSQL(tagTableSql);
		database.close();
	}

	private void createAccountTable(String accountName) {
		String accountTableSql = String.format(this.accountTableSql, accountName);
		// 建表
		database = this.getWritableDatabase();
		database.execSQL(accountTableSql);
		database.close();
	}

	private void createContactTable(String accountName) {
		String contactTableSql = String.format(this.contactTableSql, accountName);
		// 建表
		database = this.getWritableDatabase();
		database.execSQL(contactTableSql);
		database.close();
	}

	/**
	 * Like the other create helpers, it closes the shared handle, so callers reopen it afterwards.
	 */
	private void createAsyncTable(String accountName) {
		// 建表
		database = this.getWritableDatabase();
		String asyncTableSql = String.format(this.asyncTableSql, accountName);
		database.execSQL(asyncTableSql);
		database.close();
	}

	private void createContentTable(String accountName) {
		// 建表
		database = this.getWritableDatabase();
		String contentTableSql = String.format(this.contentTableSql, accountName);
		database.execSQL(contentTableSql);
		database.close();
	}

	/**
	 * Appends a row without looking for one with the same mailID and mailType, so repeated calls
	 * store duplicates.
	 */
	public final void insertMail(String accountName, MailEntity mailEntity) {
		createMailTables(accountName);
		// 存数据
		database = this.getWritableDatabase();
		String tableName = mailTablePrefix + accountName;
		ContentValues values = toContentValues(mailEntity);
		database.insert(tableName, null, values);
		database.close();
	}

	/**
	 * Removes only the copy filed under the given mailType; other types keep their row.
	 */
	public final void deleteMail(String accountName, String mailID, String mailType) {
		createMailTables(accountName);
		database = this.getWritableDatabase();
		String tableName = mailTablePrefix + accountName;

		database.delete(tableName, "mailID=? and mailType=?", new String[] { mailID, mailType });
		database.close();
	}

	/**
	 * values may carry any mail-table columns. When it holds a content longer than
	 * maxContentLength, the whole update is skipped, not just the content; a missing content key
	 * reads as null and the update runs.
	 */
	public final void updateMail(String accountName, long mailID, ContentValues values, String mailType) {
		createMailTables(accountName);
		database = this.getWritableDatabase();
		String tableName = mailTablePrefix + accountName;
		String content = values.getAsString("content");
		if (content == null || content.length() <= maxContentLength) {
			database.update(tableName, values, "mailID=? and mailType=?", new String[] { String.valueOf(mailID), mailType });
		}
		database.close();
	}

	/**
	 * Moves every stored copy of the mail to another mail type (folder).
	 */
	public final void updateMailType(String accountName, String mailID, String mailType) {
		createMailTables(accountName);
		database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("mailType", mailType);
		database.update(mailTablePrefix + accountName, values, "mailID=?", new String[] { mailID });
		database.close();
	}

	/**
	 * Returns null when no row matches; otherwise returns the first matching row merged with its
	 * content.
	 */
	public final MailEntity queryMail(String accountName, long mailID, String mailType) {
		createMailTables(accountName);
		database = this.getReadableDatabase();
		String tableName = mailTablePrefix + accountName;
		Cursor cursor = database.query(tableName, null, "mailID=? and mailType=?", new String[] { String.valueOf(mailID), mailType }, null,
				null, null);
		MailEntity mailEntity = null;
		if (cursor.moveToFirst()) {
			mailEntity = cursorToEntity(cursor);
		}
		cursor.close();
		database.close();
		// loadContent runs after close because it opens and closes the shared handle itself.
		if (mailEntity != null) {
			loadContent(accountName, mailEntity);
		}
		return mailEntity;
	}

	public final MailBean queryBean(String accountName, String mailType) {
		// An empty keyword matches every mail, since every string contains "".
		return queryBeanWithMails(accountName, mailType, "");
	}

	/**
	 * Returns null when no paging record exists for mailType. Otherwise it reads the newest
	 * start*limit mails of that type and keeps those whose joined subject, sender and receiver
	 * contain keyword; a null field joins as the text "null".
	 */
	public final MailBean queryBeanWithMails(String accountName, String mailType, CharSequence keyword) {
		createMailTables(accountName);
		database = this.getReadableDatabase();
		String tableName = beanTablePrefix + accountName;
		Cursor cursor = database.query(tableName, null, "type=?", new String[] { mailType }, null, null, null);

		MailBean bean = null;
		if (cursor != null && cursor.moveToFirst()) {
			bean = new MailBean();
			bean.setLimit(cursor.getInt(cursor.getColumnIndex("limitNum")));
			bean.setMessage(cursor.getString(cursor.getColumnIndex("message")));

			bean.setPageCount(cursor.getInt(cursor.getColumnIndex("pageCount")));
			bean.setStart(cursor.getInt(cursor.getColumnIndex("start")));
			bean.setSuccess(cursor.getInt(cursor.getColumnIndex("success")) == 1);
			bean.setType(cursor.getString(cursor.getColumnIndex("type")));
		}
		cursor.close();

		if (bean != null) {
			// Covers every page up to the current one: start 3 with limit 20 gives the newest 60
			// mails.
			int limit = bean.getStart() * bean.getLimit();// 查询出所有start以前的数据
			String mailTableName = mailTablePrefix + accountName;
			Cursor mailCursor = database.query(mailTableName, null, "mailType=?", new String[] { mailType }, null, null, "sendTime DESC LIMIT "
					+ limit);
			List<MailEntity> mails = new ArrayList<MailEntity>();
			bean.setResult(mails);
			// The filter runs in Java after the LIMIT, so fewer mails than the limit come back
			// when some fail it.
			if (mailCursor != null && mailCursor.moveToFirst()) {
				do {
					MailEntity mail = cursorToEntity(mailCursor);
					String allTxt = mail.getSubject() + mail.getSender() + mail.getReceiver();
					if (allTxt.contains(keyword)) {
						mails.add(mail);
					}
				} while (mailCursor.moveToNext());
			}

			mailCursor.close();
		}
		// Contents load only after the close, because loadContent closes the shared handle.
		database.close();
		if (bean != null) {
			for (MailEntity entity : bean.getResult()) {
				loadContent(accountName, entity);
			}
		}

		return bean;
	}

	/**
	 * Saves one page: it updates or inserts the paging record for the bean's type, clears a window
	 * of stored mails of that type, then inserts the page's mails under that type.
	 */
	public final void saveBean(String accountName, MailBean bean) {
		createMailTables(accountName);
		database = this.getWritableDatabase();
		String tableName = beanTablePrefix + accountName;
		String mailType = bean.getType();

		ContentValues beanValues = new ContentValues();
		beanValues.put("message", bean.getMessage());
		beanValues.put("limitNum", bean.getLimit());
		beanValues.put("pageCount", bean.getPageCount());
		beanValues.put("start", bean.getStart());
		beanValues.put("type", bean.getType());
		beanValues.put("success", bean.isSuccess());

		// Update-then-insert keeps one record per type; a count of 0 means no record existed yet.
		int count = database.update(tableName, beanValues, "type=?", new String[] { mailType });
		if (count == 0) {
			database.insert(tableName, null, beanValues);
		}

		// 保存数据
		String mailTableName = mailTablePrefix + accountName;

		// Offset and row count for the delete: start 2 with limit 20 gives offset 20 and count 40,
		// so up to 40 mails after the newest 20 go; start 1 gives offset 0 and count 20.
		int start = (bean.getStart() - 1) * bean.getLimit();
		int limit = bean.getStart() * bean.getLimit();
		// The outer delete matches by mailId only, so rows with those ids under other mail types
		// are removed too.
		String sql = "delete from %s where mailId in (select mailId from %s where mailType = ? order by sendTime desc limit %d,%d)";
		sql = String.format(sql, mailTableName, mailTableName, start, limit);
		// mailType is bound as a parameter, while the table name and the numbers are formatted
		// into the text.
		database.execSQL(sql, new Object[] { mailType });
		List<MailEntity> entities = bean.getResult();
		if (entities != null) {
			for (MailEntity entity : entities) {
				ContentValues values = toContentValues(entity);
				// Overrides the type the mail carried, so the rows match the record's type.
				values.put("mailType", mailType);
				database.insert(mailTableName, null, values);
			}
		}
		database.close();

	}

	/**
	 * op must be a decimal integer string, or Integer.valueOf throws NumberFormatException. No
	 * create helper is called, so the mail table must already exist from an earlier call. Returns
	 * the number of rows deleted or updated; any op other than 2, 3 or 7 changes nothing and
	 * returns 0.
	 */
	public final int applyMailOperation(String accountName, String[] mailIDs, String op) {
		database = this.getWritableDatabase();
		String tableName = mailTablePrefix + accountName;

		int count = 0;
		int intOp = Integer.valueOf(op);
		switch (intOp) {
		// Ops 2 and 3 both delete every row with each id, across all mail types.
		case 2: {
			for (String id : mailIDs) {
				count += database.delete(tableName, "mailID=?", new String[] { id });
			}
			break;
		}
		case 3: {
			for (String id : mailIDs) {
				count += database.delete(tableName, "mailID=?", new String[] { id });
			}
			break;
		}
		// iconState becomes 1 only where it is 0, so mails already at another state are neither
		// changed nor counted.
		case 7: {
			ContentValues values = new ContentValues();
			values.put("iconState", 1);
			// Reused for each id: slot 0 holds the id, slot 1 the fixed state "0".
			String[] idArgs = new String[2];
			String unread = "0";// 未读
			idArgs[1] = String.valueOf(unread);
			for (String id : mailIDs) {
				idArgs[0] = id;
				count += database.update(tableName, values, "mailID=? and iconState=?", idArgs);
			}
			break;
		}
		default:
			break;
		}

		database.close();

		return count;
	}

	/**
	 * Returns an empty list when the table has no rows.
	 */
	public final List<MailTag> queryTags(String accountName) {
		createTagTable(accountName);
		List<MailTag> tags = new ArrayList<MailTag>();
		database = this.getReadableDatabase();
		Cursor cursor = database.query(tagTablePrefix + accountName, null, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				MailTag tag = new MailTag();
				tag.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
				tag.setTagName(cursor.getString(cursor.getColumnIndex("tagName")));
				tag.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
				tag.setTermCn(cursor.getString(cursor.getColumnIndex("termCn")));
				// agent was written from a boolean, so it is stored as 1 or 0.
				tag.setAgent(cursor.getInt(cursor.getColumnIndex("agent")) == 1);
				tag.setTagColor(cursor.getString(cursor.getColumnIndex("tagColor")));
				tags.add(tag);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return tags;

	}

	/**
	 * Replaces the whole tag table with the given list, which must not be null.
	 */
	public final void saveTags(String accountName, List<MailTag> tags) {
		createTagTable(accountName);
		database = this.getWritableDatabase();
		database.delete(tagTablePrefix + accountName, null, null);
		for (MailTag tag : tags) {
			ContentValues values = new ContentValues();
			values.put("guid", tag.getGuid());
			values.put("tagName", tag.getTagName());
			values.put("owner", tag.getOwner());
			values.put("termCn", tag.getTermCn());
			values.put("agent", tag.isAgent());
			values.put("tagColor", tag.getTagColor());
			database.insert(tagTablePrefix + accountName, null, values);
		}
		database.close();
	}

	/**
	 * Adds each contact as an account unless its userid is already stored or equals the signed-in
	 * username ignoring case; existing rows are never updated.
	 */
	public final void saveAccounts(String accountName, List<MailContact> accounts) {
		createAccountTable(accountName);
		database = this.getWritableDatabase();
		String username = UserPrefs.getUsername(context);
		for (MailContact account : accounts) {
			// The literal matches accountTablePrefix.
			Cursor cursor = database.query("MailAccount_" + accountName, null, "userid=?", new String[] { account.getUser() }, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				cursor.close();
				continue;
			}
			cursor.close();
			// Checked after the lookup, so the signed-in user is skipped even when not yet stored.
			if (account.getUser().equalsIgnoreCase(username)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("userid", account.getUser());
			values.put("username", account.getTitle());
			database.insert("MailAccount_" + accountName, null, values);
		}
		database.close();
	}

	public final List<MailContact> queryAccounts(String accountName) {
		createAccountTable(accountName);
		List<MailContact> contacts = new ArrayList<MailContact>();
		database = this.getReadableDatabase();
		Cursor cursor = database.query(accountTablePrefix + accountName, null, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				MailContact contact = new MailContact();
				contact.setUser(cursor.getString(cursor.getColumnIndex("userid")));
				contact.setTitle(cursor.getString(cursor.getColumnIndex("username")));
				// This id is the table's autoincrement row number.
				contact.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
				contacts.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return contacts;
	}

	public final void clearAccounts(String accountName) {
		createAccountTable(accountName);
		database = this.getWritableDatabase();
		database.delete(accountTablePrefix + accountName, null, null);
		database.close();
	}

	/**
	 * LIKE makes % and _ in mailType act as wildcards and matches ASCII letters regardless of
	 * case, so one call can clear several types.
	 */
	public final void deleteBeanAndMails(String accountName, String mailType) {
		createMailTables(accountName);
		database = this.getWritableDatabase();
		String tableName = beanTablePrefix + accountName;
		database.delete(tableName, "type like ?", new String[] { mailType });
		String mailTableName = mailTablePrefix + accountName;
		database.delete(mailTableName, "mailType like ?", new String[] { mailType });
		database.close();
	}

	/**
	 * contacts needs at least one element, since get(0) throws on an empty list. Only the first
	 * contact's pid is cleared before all contacts are inserted, so contacts with another pid are
	 * added on top of their old rows.
	 */
	public final void saveContacts(String accountName, List<MailContact> contacts) {
		createContactTable(accountName);
		database = this.getWritableDatabase();

		MailContact main = contacts.get(0);
		if (main != null) {
			database.delete(contactTablePrefix + accountName, "pid=?", new String[] { main.getPid() });
		}
		for (MailContact contact : contacts) {
			LogUtil.e("Test", contact.getTitle());
			ContentValues values = new ContentValues();
			values.put("id", contact.getId());
			values.put("pid", contact.getPid());
			values.put("user", contact.getUser());
			values.put("title", contact.getTitle());
			database.insert(contactTablePrefix + accountName, null, values);
		}
		database.close();
	}

	/**
	 * sendTime is a TEXT column, so "latest" means greatest in string order.
	 */
	public final MailEntity queryLatestMail(String accountName, String mailType) {
		createMailTables(accountName);
		database = this.getReadableDatabase();
		String tableName = mailTablePrefix + accountName;

		// LIMIT 1 means the loop body runs at most once.
		Cursor cursor = database.query(tableName, null, "mailType=?", new String[] { mailType }, null, null, "sendTime DESC LIMIT 1");
		MailEntity mail = null;
		if (cursor != null && cursor.moveToFirst()) {
			do {
				mail = cursorToEntity(cursor);
			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();
		if (mail != null) {
			loadContent(accountName, mail);
		}
		return mail;
	}

	public final void clearContacts(String accountName) {
		createContactTable(accountName);
		database = this.getWritableDatabase();
		database.delete(contactTablePrefix + accountName, null, null);
		database.close();
	}

	/**
	 * Returns only the rows whose pid equals the argument, in table order.
	 */
	public final List<MailContact> queryContacts(String accountName, String pid) {
		createContactTable(accountName);
		List<MailContact> contacts = new ArrayList<MailContact>();
		database = this.getReadableDatabase();
		Cursor cursor = database.query(contactTablePrefix + accountName, null, "pid=?", new String[] { pid }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				MailContact contact = new MailContact();
				contact.setId(cursor.getString(cursor.getColumnIndex("id")));
				contact.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				contact.setUser(cursor.getString(cursor.getColumnIndex("user")));
				contact.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				contacts.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return contacts;
	}

	/**
	 * Records one pending operation; the same mailID, opType and mailType can be stored more than
	 * once.
	 */
	public final void insertAsync(String accountName, long mailID, String opType, String changedValue, String mailType) {
		createAsyncTable(accountName);
		ContentValues values = new ContentValues();
		values.put("mailID", mailID);
		values.put("opType", opType);
		values.put("changedValue", changedValue);
		values.put("mailType", mailType);
		database = this.getWritableDatabase();
		String tableName = asyncTablePrefix + accountName;
		database.insert(tableName, null, values);
		database.close();
	}

	/**
	 * Removes every matching row, so duplicates from insertAsync all go.
	 */
	public final void deleteAsync(String accountName, int mailID, String opType, String mailType) {
		createAsyncTable(accountName);
		database = this.getWritableDatabase();
		String tableName = asyncTablePrefix + accountName;

		database.delete(tableName, "mailID=? and opType=? and mailType=?", new String[] { String.valueOf(mailID), opType, mailType });
		database.close();
	}

	/**
	 * Returns the first matching record, or null when none exists.
	 */
	public final MailAsync queryAsync(String accountName, int mailID, String opType, String mailType) {
		createAsyncTable(accountName);
		database = this.getWritableDatabase();
		String tableName = asyncTablePrefix + accountName;
		Cursor cursor = database.query(tableName, null, "mailID=? and opType=? and mailType=?", new String[] { String.valueOf(mailID), opType,
				mailType }, null, null, null, null);
		MailAsync async = null;
		if (cursor.moveToFirst()) {
			async = cursorToAsync(cursor);
		}
		cursor.close();
		database.close();
		return async;
	}

	/**
	 * Returns every pending operation of the account in table order; the list is empty when there
	 * are none.
	 */
	public final List<MailAsync> queryAsyncs(String accountName) {
		createAsyncTable(accountName);
		List<MailAsync> asyncs = new ArrayList<MailAsync>();
		database = this.getWritableDatabase();

		String tableName = asyncTablePrefix + accountName;
		Cursor cursor = database.query(tableName, null, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				MailAsync async = cursorToAsync(cursor);
				asyncs.add(async);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return asyncs;
	}

	/**
	 * Stores the attachment list, attachment and content of the mail in the separate content table.
	 * 
	 * @param accountName
	 * @param mail
	 */
	public final void saveContent(String accountName, MailEntity mail) {
		createContentTable(accountName);
		database = this.getWritableDatabase();
		String tableName = contentTablePrefix + accountName;
		String mailID = String.valueOf(mail.getId());
		ContentValues values = new ContentValues();
		List<String[]> mailList = mail.getAdjList();
		// Builds JSON by hand: an entry {"a.txt","x","3"} becomes ["a.txt","x",3]. The third
		// element is written unquoted and the first two unescaped, so loadContent can parse the
		// text only when those fit that form. Each entry needs at least three elements.
		StringBuffer adjList = new StringBuffer();
		if (mailList != null) {
			adjList.append("[");
			int i = 0;
			for (String[] adj : mailList) {
				adjList.append("[\"").append(adj[0]).append("\",\"").append(adj[1]).append("\",").append(adj[2]).append("]");
				i++;
				// Adds a comma only between entries.
				if (i < mailList.size()) {
					adjList.append(",");
				}
			}
			adjList.append("]");
		}
		values.put("adjList", adjList.toString());
		values.put("adjunct", mail.getAdjunct());

		// Content that is null or at least maxContentLength characters saves nothing: no row is
		// inserted, so the attachment data is dropped too.
		if (mail.getContent() == null || mail.getContent().length() >= maxContentLength) {
			values.put("content", "");
		} else {
			values.put("content", mail.getContent());
			// mailID and insertDate are set only on the insert path.
			values.put("mailID", mailID);
			values.put("insertDate", System.currentTimeMillis());
			database.insert(tableName, null, values);
		}
		database.close();
	}

	/**
	 * start is in epoch milliseconds; rows inserted before it are removed, matching the insertDate
	 * that saveContent sets.
	 */
	public final void deleteContents(String accountName, long start) {
		createContentTable(accountName);
		database = this.getWritableDatabase();
		String tableName = contentTablePrefix + accountName;
		database.delete(tableName, "insertDate<?", new String[] { String.valueOf(start) });
		database.close();
	}
}
