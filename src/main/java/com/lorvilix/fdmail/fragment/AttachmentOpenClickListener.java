/*
 * Opens an attachment when its row is tapped, choosing the path by file type and by whether a
 * local copy exists. Audio plays in a local player or in a remote message dialog. A local file
 * opens through a system VIEW intent. A remote file opens either in the image pager or in a web
 * page built from the mail's id, location and proxy flag. Failures show a prompt dialog or a toast
 * instead of throwing.
 */
package com.lorvilix.fdmail.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import lorvilix.esion.component.ImagePagerActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.dialog.LocalAudioDialog;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.maildetail.MailDetailActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class AttachmentOpenClickListener implements View.OnClickListener {
	final AttachmentFragment fragment;
	private final File file;

	AttachmentOpenClickListener(AttachmentFragment fragment, File file) {
		this.fragment = fragment;
		this.file = file;
	}

	@Override
	public final void onClick(View v) {
		View view = (View) v.getParent();
		int index = fragment.attachmentContainer.indexOfChild(view);
		AttachmentEntity entity = fragment.attachments.get(index);
		// The audio and image checks use the local File's name, not the entity's server file name.
		String path = file.getName();
		if (AttachmentFragment.isAudioFile(path)) {
			// A non-null local path means the file is on the device. Otherwise it exists only on
			// the server and is reached through its server path.
			if (entity.getFilePath() != null) {
				new LocalAudioDialog(fragment.context, entity.getFilePath(),
						entity.getFileName()).show();
			} else {
				((BaseActivity) this.fragment.context).showMessageDialog(
						this.fragment.context, true, "播放语音",
						MailDetailActivity.audioUrlPrefix,
						entity.getFileName(), entity.getPath(),
						entity.getFileName(), entity.getPath(), 1);
			}
		} else if (entity.getFilePath() != null) {
			// The extension is everything after the last dot, and a name with no dot yields the
			// whole name. For example, "notes.txt" gives "txt" and "README" gives "README". The
			// MIME lookup can return null for an unknown extension.
			String type = path.substring(path.lastIndexOf(".") + 1);
			String typeName = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(type);
			Context context = fragment.getActivity();
			File file = this.file;
			if (file != null && file.isFile()) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setDataAndType(Uri.fromFile(file), typeName);
					intent.addFlags(268435456);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					new DialogBuilder(context).setTitle(
							R.string.dialog_prompt_title).setMessage(
							"无法打开，请安装相应的软件！").setFirstButton((DialogCallback) null).show();
				}
			} else {
				// Reached when the local File is null, missing or not a regular file.
				new DialogBuilder(context).setTitle(
						R.string.dialog_prompt_title).setMessage("对不起，这不是文件！")
						.setFirstButton((DialogCallback) null).show();
			}
		} else {
			// Remote opening needs the mail entity's id and location, so without a mailEntity only
			// an error toast is shown.
			if (fragment.mailEntity != null) {
				try {
					if (AttachmentFragment.isImageFile(path)) {
						// The %s in downloadUrlFormat is filled with the server path, giving the
						// single image URL passed to the pager at position 0.
						String imageUrl = String.format(
								fragment.downloadUrlFormat, entity.getPath());
						String[] urls = new String[] { imageUrl };
						Intent intent = new Intent(fragment.context,
								ImagePagerActivity.class);
						intent.setFlags(268435456);
						intent.putExtra("lorvilix.esion.IMAGES", urls);
						intent.putExtra("lorvilix.esion.IMAGE_POSITION", 0);
						intent.putExtra("url", imageUrl);
						fragment.context.startActivity(intent);
					} else {
						// The file name is URL-encoded as UTF-8. The server path, mail id,
						// location and proxy flag are appended as their getters return them.
						String url = AppConfig.mailServiceUrl
								+ "/webmail/module/seeAdjuct.jsp?filePath="
								+ entity.getPath() + "&fileName="
								+ URLEncoder.encode(entity.getFileName(), "UTF-8")
								+ "&mailId=" + fragment.mailEntity.getId()
								+ "&location=" + fragment.mailEntity.getLocation()
								+ "&proxy=" + fragment.mailEntity.isProxy();
						MailActions.openWebView(fragment.context, url);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Toast.makeText(fragment.context,
							R.string.notice_open_attachment_error,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(fragment.context,
						R.string.notice_open_attachment_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
