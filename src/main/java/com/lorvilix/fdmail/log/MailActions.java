/*
 * Static helpers behind the mail list's operation buttons and local mail edits.
 * setupOperationButtons lays out buttons by mail type, by whether the username equals the proxy
 * username, and by FDMAIL preference flags. Clicks reach listener classes or handleOperationClick,
 * which opens compose, the delete confirmation or keepMails. Mail edits go two ways: insertAsync
 * queues the operation, and buildUpdateValues turns a type code and value into ContentValues
 * written straight to MailDatabase. Most public methods return silently when the proxy username is
 * empty, and many end by broadcasting mail.action intents that carry the ids and locations they
 * touched.
 */
package com.lorvilix.fdmail.log;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.WebViewActivity;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.mailcompose.MailComposeActivity;
import com.lorvilix.fdmail.service.MailService;
import com.lorvilix.util.ActivityStack;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Marks and colors are kept in two parallel comma-separated columns, receiverMark and
 * receiverColor, whose nth entries belong together. Operations pass a single pair as
 * "mark,,color".
 */
public final class MailActions {

	/**
	 * Builds the columns to change for one mail but does not write them; updateMail and markMails
	 * do the write. The result is empty when there is no proxy username, when no stored mail is
	 * found, or when no branch matches the type code. syncServer chooses the set of branches: in
	 * the local set, codes 7, 2 and 3 put fixed values, and in the server set the passed value is
	 * stored as is.
	 */
	public static ContentValues buildUpdateValues(Context context,
			long mailId, String type, String value, String mailType,
			boolean syncServer) {
		ContentValues values = new ContentValues();
		String userGrpId = UserPrefs.getUsernameProxy(context);
		if (userGrpId == null || userGrpId.isEmpty())
			return values;
		MailDatabase db = new MailDatabase(context);
		MailEntity mailEntity = db.queryMail(userGrpId, mailId, mailType);
		if (mailEntity == null) {
			return new ContentValues();
		}
		// The current mark and color lists are the base that the append and remove branches below
		// combine with the incoming pair.
		String mark = mailEntity.getReceiverMark();
		String color = mailEntity.getReceiverColor();
		if (!syncServer) {
			if ("7".equalsIgnoreCase(type)) {
				values.put("iconState", "1");
			} else if ("2".equalsIgnoreCase(type)) {
				values.put("mailType", "5");
			} else if ("3".equalsIgnoreCase(type)) {
				values.put("mailType", "-1");
			} else if ("5".equalsIgnoreCase(type)) {// 标记
				// value must hold both halves around ",,". Without the separator the array has one
				// element, and reading index 1 throws ArrayIndexOutOfBoundsException.
				String[] markColor = value.split(",,");
				String markStr = markColor[0];
				String colorStr = markColor[1];
				// A blank stored mark is replaced rather than appended to, so no leading comma
				// appears. Example: stored "A"/"red" plus "B,,blue" gives "A,B" and "red,blue".
				if (mark != null && !"".equalsIgnoreCase(mark.trim())) {
					markStr = mark + "," + markStr;
					colorStr = color + "," + colorStr;
				}
				values.put("receiverMark", markStr);
				values.put("receiverColor", colorStr);
			} else if ("9".equalsIgnoreCase(type)) {// 取消标记
				String[] markColor = value.split(",,");
				String markStr = markColor[0];
				String colorStr = markColor[1];
				// Rebuilds both lists without the pair that matches in both mark and color. When
				// the stored mark equals the mark being removed, as when it is the only entry, the
				// loop is skipped and both columns become empty. Example: "A,B"/"red,blue" minus
				// "A,,red" gives "B," and "blue," before trimming.
				StringBuffer markBuf = new StringBuffer();
				StringBuffer colorBuf = new StringBuffer();
				if (!markStr.equalsIgnoreCase(mark)) {
					// colorArr is read at markArr's positions, so the two stored lists must have
					// the same number of entries.
					String[] markArr = mark.split(",");
					String[] colorArr = color.split(",");
					for (int i = 0; i < markArr.length; i++) {
						if (markStr.equalsIgnoreCase(markArr[i])
								&& colorStr.equalsIgnoreCase(colorArr[i])) {
							continue;
						}
						// Empty entries left by doubled commas are dropped instead of being
						// carried into the new lists.
						if ("".equalsIgnoreCase(markArr[i])) {
							continue;
						}
						markBuf.append(markArr[i]).append(",");
						colorBuf.append(colorArr[i]).append(",");
					}
				}
				mark = markBuf.toString();
				color = colorBuf.toString();
				// Every kept entry ends in a comma, so one comma is stripped from each list; when
				// nothing is kept, both stay empty.
				if (mark.contains(",")) {
					mark = mark.substring(0, mark.length() - 1);
					color = color.substring(0, color.length() - 1);
				}
				values.put("receiverMark", mark);
				values.put("receiverColor", color);
			}
		} else {
			// Server-side updates carry the final value, so it is stored unchanged.
			if ("7".equalsIgnoreCase(type)) {
				values.put("iconState", value);
			} else if ("2".equalsIgnoreCase(type)) {
				values.put("mailType", value);
			} else if ("3".equalsIgnoreCase(type)) {
				values.put("mailType", value);
			} else if ("9".equalsIgnoreCase(type)) {// 标记
				String[] markColor = value.split(",,");
				String markStr = markColor[0];
				String colorStr = markColor[1];
				if (mark != null && !"".equalsIgnoreCase(mark.trim())) {
					if (markStr.isEmpty() || colorStr.isEmpty()) {
						markStr = mark;
						colorStr = color;
					} else {
						markStr = mark + "," + markStr;
						colorStr = color + "," + colorStr;
					}
				}
				values.put("receiverMark", markStr);
				values.put("receiverColor", colorStr);
			} else if ("5".equalsIgnoreCase(type)) {// 取消标记
				String[] markColor = value.split(",,");
				String markStr = markColor[0];
				String colorStr = markColor[1];
				String[] markArr = mark.split(",");
				String[] colorArr = color.split(",");
				StringBuffer markBuf = new StringBuffer();
				StringBuffer colorBuf = new StringBuffer();
				for (int i = 0; i < markArr.length; i++) {
					if (markStr.equalsIgnoreCase(markArr[i])
							&& colorStr.equalsIgnoreCase(colorArr[i])) {
						continue;
					}
					if (markArr[i].isEmpty() && colorArr[i].isEmpty()) {
						continue;
					}
					markBuf.append(markArr[i]).append(",");
					colorBuf.append(colorArr[i]).append(",");
				}
				mark = markBuf.toString();
				color = colorBuf.toString();
				values.put("receiverMark", mark);
				values.put("receiverColor", color);
			} else if ("4".equalsIgnoreCase(type)) {
				values.put("mailType", value);
			} else if ("4".equalsIgnoreCase(type)) {
				values.put("mailType", value);
			}
		}
		return values;
	}

	/**
	 * The "params" text of a directUp upload, an object literal with the names in single quotes.
	 * A backslash or apostrophe in a name is escaped; a null name is sent as null.
	 */
	public static String uploadParams(String userId, String userName, boolean isSpeech,
			long tapeTime) {
		return "{userID:'" + escapeQuoted(userId) + "',userName:'" + escapeQuoted(userName)
				+ "',isSpeech:" + isSpeech + ",tapeTime:" + tapeTime + "}";
	}

	/**
	 * Backslashes are doubled before apostrophes are escaped, so the backslash added in front of
	 * an apostrophe is not doubled again: O'Neil becomes O\'Neil.
	 */
	private static String escapeQuoted(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Posts the recording as a multipart upload keyed by its file name. params carries the user's
	 * username and display name, with isCMD sent as isSpeech and recordTime as tapeTime. Returns
	 * the response text, or an empty string when the upload throws IOException or runs out of
	 * memory.
	 */
	public static String uploadRecording(Context context, String filePath, String cookie,
			boolean isCMD, int recordTime) {
		File file = new File(filePath);
		String fileName = file.getName();
		String url = MyApplication.serverUrl
				+ "/webmail/file.do?method=directUp";
		Map<String, String> param = new HashMap<String, String>();
		param.put("params", uploadParams(UserPrefs.getUsername(context),
				UserPrefs.getName(context), isCMD, recordTime));
		Map<String, File> files = new HashMap<String, File>();
		files.put(fileName, file);
		String result = "";
		try {
			result = HttpUtil.uploadFiles(url, param, files, cookie);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
		}
		return result;
	}

	/**
	 * Opens the compose screen for one mail with request code 1, passing its id, its mail type and
	 * state as type. The caller must be an Activity to receive the result.
	 */
	public static void openCompose(Activity activity, MailEntity mail, int state) {
		Intent intent = new Intent(activity, MailComposeActivity.class);
		intent.putExtra("mailId", mail.getId());
		intent.putExtra("mailType", mail.getMailType());
		intent.putExtra("type", state);
		activity.startActivityForResult(intent, 1);

	}

	/**
	 * Each add helper below styles one child of the group with a top icon and a label, shows it,
	 * and gives it a listener bound to the same mails list. This one always uses child 0, so
	 * callers place the sign operation first.
	 */
	private static void addSignOperation(Context context,
			ViewGroup operationGrp, List<MailEntity> mails) {
		Button button = (Button) operationGrp.getChildAt(0);
		button.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.item_sign, 0, 0);
		button.setText(R.string.op_sign);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new SingMailListener(mails, context));
	}

	private static void addDeleteOperation(Context context,
			ViewGroup operationGrp, List<MailEntity> mails, int index) {
		Button button = (Button) operationGrp.getChildAt(index);
		button.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.item_delete, 0, 0);
		button.setText(R.string.op_delete);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new DeleteMailsType2Listener(mails, context));
	}

	private static void addCompleteDeleteOperation(Context context,
			ViewGroup operationGrp, List<MailEntity> mails, int index) {
		Button button = (Button) operationGrp.getChildAt(index);
		button.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.item_completedeleting, 0, 0);
		button.setText(R.string.op_completedelete);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new DeleteMailsType3Listener(mails, context));
	}

	private static void addReplyOperation(Context context,
			ViewGroup operationGrp, List<MailEntity> mails, int index) {
		Button button = (Button) operationGrp.getChildAt(index);
		button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.item_reply,
				0, 0);
		button.setText(R.string.op_reply);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new SingleMailType1Listener(mails, context));
	}

	private static void addReplyAllOperation(Context context,
			ViewGroup operationGrp, List<MailEntity> mails, int index) {
		Button button = (Button) operationGrp.getChildAt(index);
		button.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.item_replayall, 0, 0);
		button.setText(R.string.op_replyall);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new SingleMailType2Listener(mails, context));
	}

	private static void addForwardOperation(Context context,
			ViewGroup operationGrp, List<MailEntity> mails, int index) {
		Button button = (Button) operationGrp.getChildAt(index);
		button.setCompoundDrawablesWithIntrinsicBounds(
				0, R.drawable.item_forward, 0, 0);
		button.setText(R.string.op_forward);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new SingleMailType3Listener(mails, context));
	}

	private static void addKeepOperation(Context context,
			ViewGroup operationGrp, List<MailEntity> mails, int index) {
		Button button = (Button) operationGrp.getChildAt(index);
		button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.item_keep,
				0, 0);
		button.setText(R.string.op_keep);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new ForwardMailsListener(mails, context));
	}

	private static void addReportOperation(Context context,
			ViewGroup operationGrp, List<MailEntity> mails, int index) {
		Button button = (Button) operationGrp.getChildAt(index);
		button.setCompoundDrawablesWithIntrinsicBounds(
				0, R.drawable.item_forward, 0, 0);
		button.setText(R.string.op_report);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new SingleMailType4Listener(mails, context));
	}

	private static void addDetailOperation(Context context,
			ViewGroup optGrp, List<MailEntity> mails, int index) {
		Button button = (Button) optGrp.getChildAt(index);
		button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.item_detail,
				0, 0);
		button.setText(R.string.op_look_history);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new HistoryMailListener(mails, context));
	}

	/**
	 * Lays out up to four buttons, which must be the first four children of optGrp. A mailType
	 * that is null or not an integer is treated as "2", because parseInt throws and the catch
	 * resets it. Types outside 2 to 8 leave all four buttons hidden.
	 */
	public static void setupOperationButtons(Context context,
			ViewGroup optGrp, List<MailEntity> mails, String mailType) {
		String userGrpId = UserPrefs.getUsernameProxy(context);
		if (userGrpId == null || userGrpId.isEmpty()) {
			return;
		}
		String userId = UserPrefs.getUsername(context);
		if (userId == null || userId.isEmpty())
			return;
		try {
			Integer.parseInt(mailType);
		} catch (Exception e) {
			e.printStackTrace();
			mailType = "2";
		}
		// All four buttons are hidden and given a touch listener first, so any button not claimed
		// below does not keep a previous layout's visibility.
		for (int i = 0; i < 4; i++) {
			Button button = (Button) optGrp.getChildAt(i);
			button.setVisibility(View.INVISIBLE);
			button.setOnTouchListener(new ParentTouchListener());
		}
		if ("2".equalsIgnoreCase(mailType)) {
			// Child 3 is made visible for this type before any operation is assigned to it.
			optGrp.getChildAt(3).setVisibility(View.VISIBLE);
			int count = 0;
			// The user whose username equals the proxy username gets the layout chosen by
			// preferences. Anyone else gets sign, reply, reply all and forward in fixed slots.
			if(userId.equals(userGrpId)){
				// 按配置依次排列可用的操作按钮
				SharedPreferences prefs = context.getSharedPreferences("FDMAIL", Context.MODE_APPEND);
				// count is the next free slot: each enabled flag takes it and then advances it, so
				// enabled operations must not outnumber the children. The defaults enable sign,
				// delete and mark, which puts sign at 0, delete at 1 and mark at 2.
				if(prefs.getBoolean("OPS_SIGN", true)){
					addSignOperation(context, optGrp, mails);
					count ++;
				}
				if(prefs.getBoolean("OPS_DEL", true)){
					addDeleteOperation(context, optGrp, mails, count++);
				}
				if(prefs.getBoolean("OPS_COM_DEL", false)){
					addCompleteDeleteOperation(context, optGrp, mails, count++);
				}
				if(prefs.getBoolean("OPS_REPLY", false)){
					addReplyOperation(context, optGrp, mails, count++);
				}
				if(prefs.getBoolean("OPS_REPLY_ALL", false)){
					addReplyAllOperation(context, optGrp, mails, count++);
				}
				if(prefs.getBoolean("OPS_FORWARD", false)){
					addForwardOperation(context, optGrp, mails, count++);
				}
				if(prefs.getBoolean("OPS_KEEP", false)){
					addKeepOperation(context, optGrp, mails, count++);
				}
				if(prefs.getBoolean("OPS_MARK", true)){
					// Mark is placed last and does not advance count.
					Button button = (Button) optGrp.getChildAt(count);
					button.setCompoundDrawablesWithIntrinsicBounds(
							0,R.drawable.item_mark, 0, 0);
					button.setText(R.string.op_mark);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(new TagPopupListener(mails, context));
				}
			}else{
				addSignOperation(context, optGrp, mails);
				addReplyOperation(context, optGrp, mails, 1);
				addReplyAllOperation(context, optGrp, mails, 2);
				addForwardOperation(context, optGrp, mails, 3);
			}
		} else if ("3".equalsIgnoreCase(mailType)) {
			// For types 3 to 8 the positions are fixed. Where the owner check applies, the owner's
			// extra delete buttons come first and shift the shared buttons to the right.
			addReplyOperation(context, optGrp, mails, 0);
			addReplyAllOperation(context, optGrp, mails, 1);
			addForwardOperation(context, optGrp, mails, 2);
		} else if ("4".equalsIgnoreCase(mailType)) {
			if (userId.equals(userGrpId)) {
				addDeleteOperation(context, optGrp, mails, 0);
				addCompleteDeleteOperation(context, optGrp, mails, 1);
				addForwardOperation(context, optGrp, mails, 2);
				addKeepOperation(context, optGrp, mails, 3);
			} else {
				addForwardOperation(context, optGrp, mails, 0);
			}
		} else if ("5".equalsIgnoreCase(mailType)) {
			if (userId.equals(userGrpId)) {
				addCompleteDeleteOperation(context, optGrp, mails, 0);
				addForwardOperation(context, optGrp, mails, 1);
				addDetailOperation(context, optGrp, mails, 2);
			} else {
				addForwardOperation(context, optGrp, mails, 0);
				addDetailOperation(context, optGrp, mails, 1);
			}
		} else if ("6".equalsIgnoreCase(mailType)
				|| "7".equalsIgnoreCase(mailType)) {
			if(userId.equals(userGrpId)){
				addCompleteDeleteOperation(context, optGrp, mails, 0);
				addForwardOperation(context, optGrp, mails, 1);
			}else{
				addForwardOperation(context, optGrp, mails, 0);
			}
		} else if ("8".equalsIgnoreCase(mailType)) {
			if(userId.equals(userGrpId)){
				addCompleteDeleteOperation(context, optGrp, mails, 0);
				addReportOperation(context, optGrp, mails, 1);
				
			}else{
				addReportOperation(context, optGrp, mails, 0);
			}
			
		}

	}

	public static void openWebView(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * Type 4 skips buildUpdateValues and passes the id string and value to updateMailType. For
	 * other types mailId is parsed twice: first with Integer.parseInt for the lookup, so the id
	 * must fit in an int, and then as a long for the write.
	 */
	public static void updateMail(Context context, String mailId, String type,
			String value, String mailType, boolean syncServer) {

		String userId = UserPrefs.getUsernameProxy(context);
		if (userId == null || userId.isEmpty()) {
			return;
		}
		MailDatabase db = new MailDatabase(context);
		if(!"4".equalsIgnoreCase(type)){
			ContentValues values = buildUpdateValues(context,
					Integer.parseInt(mailId), type, value, mailType, syncServer);
			db.updateMail(userId, Long.parseLong(mailId), values, mailType);
		}else{
			db.updateMailType(userId, mailId, value);
		}
	}

	public static void keepMails(Context context, List<MailEntity> keepListData) {
		String userId = UserPrefs.getUsernameProxy(context);
		if (userId == null || userId.isEmpty()) {
			return;
		}
		MailDatabase db = new MailDatabase(context);
		// mailIds and locations grow in step, one entry per mail, and both travel in the KEEP_MAIL
		// broadcast.
		List<String> mailIds = new ArrayList<String>();
		List<String> locations = new ArrayList<String>();
		MailEntity entity;
		String entityType = "";
		for (int i = 0; i < keepListData.size(); i++) {
			entity = keepListData.get(i);
			entityType = entity.getMailType();
			long iMailId = entity.getId();
			entityType = entity.getMailType();
			mailIds.add(String.valueOf(iMailId));
			locations.add(entity.getLocation());
			// Queues operation 4 for the mail, with its original type as the value and 6 as the
			// mail type, before the local copy is inserted.
			db.insertAsync(userId, iMailId, "4",
					entityType, "6");
			// 以类型 "6" 保存一份副本后恢复原类型
			entity.setMailType("6");
			db.insertMail(userId, entity);
			entity.setMailType(entityType);
		}
		// An empty list sends no broadcast at all.
		if(mailIds.size() > 0){
			Intent keepIntent = new Intent("mail.action.KEEP_MAIL");
			keepIntent.putExtra("mailIds", (Serializable) mailIds);
			keepIntent.putExtra("locations", (Serializable) locations);
			// The broadcast carries one mailType for all ids, taken from the last mail in the
			// list.
			keepIntent.putExtra("mailType", entityType);
			context.sendBroadcast(keepIntent);
			context.sendBroadcast(new Intent("mail.action.POST_MAILLIST"));
		}
	}

	/**
	 * Shows the delete confirmation, with opType 2 or 3 choosing the title and message. For opType
	 * 2, any mail whose iconState is 0 turns the dialog into a notice whose two buttons only
	 * dismiss it. Otherwise confirm hands the list, opType, proxy username and dialog to
	 * DeleteMailListener. opType 3 skips that scan, and an empty list also reaches the confirm
	 * path.
	 */
	public static void showConfirmDialog(final Context context,
			final List<MailEntity> listData, int opType) {
		final String userId = UserPrefs.getUsernameProxy(context);
		if (userId == null || userId.isEmpty()) {
			return;
		}
		boolean isRead = true;
		if (opType == 2) {
			for (MailEntity entity : listData) {
				if (entity.getIconState() == 0) { // 有未读邮件
					isRead = false;
					break;
				}
			}
		}
		final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_mail_synergy_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.tvTitle);
		TextView content = (TextView) view
				.findViewById(R.id.tvMessage);
		Button confirmBtn = (Button) view.findViewById(R.id.btnConfirm);
		Button cancelBtn = (Button) view.findViewById(R.id.btnCancel);
		if (opType == 2)
			title.setText(R.string.title_delete);
		else
			title.setText(R.string.title_completedelete);
		if (isRead) {
			if (opType == 2)
				content.setText(R.string.mail_delete_alldeleting);
			else
				content.setText(R.string.mail_delete_allcompletedeleting);
			confirmBtn.setOnClickListener(new DeleteMailListener(context, listData, opType, userId, dialog));
			cancelBtn.setOnClickListener(new CancelDialogListener(dialog));
		} else {
			content.setText(R.string.mail_delete_haveread);
			confirmBtn.setOnClickListener(new DialogDismissListener(dialog));
			cancelBtn.setOnClickListener(new DismissDialogListener(dialog));
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Runs the action for button position caseId under the given mail type. It uses fixed
	 * positions and does not read the OPS_ preferences. The same fallback turns a non-integer
	 * mailType into "2". context is cast to Activity wherever compose is opened, so it must be
	 * one. Positions with no case do nothing.
	 */
	public static void handleOperationClick(Context context,
			List<MailEntity> listData, MailEntity entity, String mailType,
			int caseId) {
		String userGrpId = UserPrefs.getUsernameProxy(context);
		if (userGrpId == null || userGrpId.isEmpty()) {
			return;
		}
		String userId = UserPrefs.getUsername(context);
		if (userId == null || userId.isEmpty()) {
			return;
		}
		try {
			Integer.parseInt(mailType);
		} catch (Exception e) {
			e.printStackTrace();
			mailType = "2";
		}
		if ("2".equalsIgnoreCase(mailType)) {
			if(userId.equals(userGrpId)){
				switch(caseId){
				case 0:
					openCompose((Activity) context, entity, 1);
					break;
				case 1:
					openCompose((Activity) context, entity, 3);
					break;
				case 2:
					// Any group mail in the selection stops the delete with a notice dialog, and
					// nothing is deleted.
					for (int i = 0; i < listData.size(); i++) {
						if (listData.get(i).isGroup()) {
							new DialogBuilder(context).setTitle("提示").setMessage("不能删除别人发的群发邮件").setFirstButton((DialogCallback) null).show();
							return;
						}
					}
					// Position 2 asks for a delete with opType 2, and position 3 below asks with
					// opType 3.
					showConfirmDialog(context, listData, 2);
					break;
				case 3:
					for (int i = 0; i < listData.size(); i++) {
						if (listData.get(i).isGroup()) {
							new DialogBuilder(context).setTitle("提示").setMessage("不能删除别人发的群发邮件").setFirstButton((DialogCallback) null).show();
							return;
						}
					}
					showConfirmDialog(context, listData, 3);
					break;
				case 4:
					keepMails(context, listData);
					break;
				}
			}else{
				switch(caseId){
				case 0:
					openCompose((Activity) context, entity, 1);
					break;
				case 1:
					openCompose((Activity) context, entity, 3);
					break;
				}
			}
			
		} else if ("3".equalsIgnoreCase(mailType)) {
			switch(caseId){
			case 0:
				openCompose((Activity) context, entity, 1);
				break;
			case 1:
				openCompose((Activity) context, entity, 3);
				break;
			}
		} else if ("4".equalsIgnoreCase(mailType)) {
			if(userId.equals(userGrpId)){
				switch(caseId){
				case 1:
					openCompose((Activity) context, entity, 3);
					break;
				case 2:
					showConfirmDialog(context, listData, 2);
					break;
				case 3:
					showConfirmDialog(context, listData, 3);
					break;
				case 4:
					keepMails(context, listData);
					break;
				
				}
			}else{
				switch(caseId){
				case 1:
					openCompose((Activity) context, entity, 3);
					break;
				}
			}
		} else if ("5".equalsIgnoreCase(mailType)
				|| "6".equalsIgnoreCase(mailType)
				|| "7".equalsIgnoreCase(mailType)) {
			if(userId.equals(userGrpId)){
				switch(caseId){
				case 1:
					openCompose((Activity) context, entity, 3);
					break;
				case 3:
					showConfirmDialog(context, listData, 3);
					break;
				}
			}else{
				switch(caseId){
				case 1:
					openCompose((Activity) context, entity, 3);
					break;
				}
			}
			
		} else if ("8".equalsIgnoreCase(mailType)) {
			switch(caseId){
			case 3:
				showConfirmDialog(context, listData, 3);
				break;
			}
		}
	}

	/**
	 * Applies a mark or removes one on each mail. It queues the operation with insertAsync, then
	 * builds local values with syncServer false and writes them, so the database changes without
	 * waiting for the server.
	 */
	public static void markMails(List<MailEntity> listData, Context context,
			String text, String color, String opType) {
		String userId = UserPrefs.getUsernameProxy(context);
		if (userId == null || userId.isEmpty()) {
			return;
		}
		MailDatabase db = new MailDatabase(context);
		List<String> mailIds = new ArrayList<String>();
		List<String> locations = new ArrayList<String>();
		MailEntity entity;
		String entityType = "";
		String receiverMark ;
		long iMailId;
		for (int i = 0; i < listData.size(); i++) {
			entity = listData.get(i);
			iMailId = entity.getId();
			// For opType 5, a mail whose mark list already contains text is skipped. The test is a
			// substring match, so text "A" also skips a mail marked "AB".
			if("5".equalsIgnoreCase(opType) && entity.getReceiverMark().contains(text)){
				continue;
			}
			mailIds.add(String.valueOf(iMailId));
			locations.add(entity.getLocation());
			receiverMark = text + ",," + color;
			// CLEAR uses the mail's whole stored mark and color lists as the pair, and a mail with
			// no marks is skipped.
			if("CLEAR".equalsIgnoreCase(text)){
				if(entity.getReceiverMark().isEmpty())
					continue;
				receiverMark = entity.getReceiverMark() + ",,"+entity.getReceiverColor();
			}
			entityType = entity.getMailType();
			db.insertAsync(userId, iMailId, opType, receiverMark, entityType);
			ContentValues values = buildUpdateValues(context, iMailId, opType, receiverMark, entityType, false);
			db.updateMail(userId, iMailId, values, entityType);
		}
		if(mailIds.size() > 0){
			Intent intent = new Intent("mail.action.MARK_MAIL");
			intent.putExtra("mark", text);
			intent.putExtra("color", color);
			intent.putExtra("opType", opType);
			intent.putExtra("mailIds", (Serializable) mailIds);
			intent.putExtra("locations", (Serializable) locations);
			intent.putExtra("mailType", entityType);
			context.sendBroadcast(intent);
		}
		// The list refresh broadcast goes out even when no mail was changed.
		context.sendBroadcast(new Intent("mail.action.POST_MAILLIST"));
		
	}

	/**
	 * 返回内容为带 code="00001" 的 html 页面时广播 Cookie 失效
	 * @param context
	 * @param errorString
	 */
	public static void notifyCookieFailure(Context context, String errorString) {
		// The response must end exactly with </html>. Trailing whitespace such as a final newline
		// makes the check fail, and no broadcast is sent.
		if(errorString != null && !errorString.isEmpty() && errorString.endsWith("</html>") && 
				errorString.contains("code=\"00001\"")){
			context.sendBroadcast(new Intent("mail.action.COOKIE_FAILURE"));
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
	 */
	public static void openHomeActivity(Context context, String appUrl) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", appUrl);
		context.startActivity(intent);
	}
	
	/**
	 * autologin is cleared with commit, which writes synchronously, so it is stored before the
	 * activities are closed. After that, cookies are cleared, the
	 * logged-in flag is reset and the mail service is stopped.
	 */
	public static void logout(Context context, String appUrl) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", appUrl);
		SharedPreferences sp = context.getSharedPreferences(
				"EsionHD_M", Context.MODE_APPEND);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("autologin", false);
		edit.commit();
		// The home screen is launched with the url the same way as in openHomeActivity, after the
		// preference write has completed.
		context.startActivity(intent);
		MailCookieStore.clearMailCookie(context);
		
		AppConfig.loggedIn = false;
		ActivityStack.getInstance();
		ActivityStack.closeAllActivities();
		context.stopService(new Intent(context, MailService.class));
	}

}
