/*
 * Builds and manages the attachment strip of a mail being composed, where attachments come from
 * the camera, an image picker, a voice recorder dialog, a file picker or existing entities. Each
 * new file is first given a row view through addFileView and then recorded through startUpload or
 * addAttachment, so the rows in attachmentContainer and the entries in attachments stay in the
 * same order. refreshItem depends on that order, because it finds a row by the entity's index in
 * attachments. AttachmentLoadTask carries each upload and keeps a reference back to this fragment.
 * The hosting activity must implement AttachmentChangeListener, which receives onReset whenever
 * the list grows.
 */
package com.lorvilix.fdmail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lorvilix.esion.component.FilePickerActivity;
import lorvilix.esion.component.ImagePickerActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.dialog.RecordDialog;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.view.EllipsizeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttachmentFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * how to build the new attachment.
	 */
	final int requestCamera = 1;
	final int requestImagePick = 2;
	final int requestRecord = 3;
	final int requestFilePick = 4;

	/**
	 * Set just before the camera is launched and read back in onActivityResult, because the camera
	 * result carries no path when EXTRA_OUTPUT is given.
	 */
	private String cameraImagePath;
	HorizontalScrollView scrollView;
	LinearLayout attachmentContainer;

	/**
	 * Every attachment shown, in row order; uploadedAttachments holds the subset that needs no
	 * further upload, and isUploadComplete compares the two sizes.
	 */
	List<AttachmentEntity> attachments = new ArrayList<AttachmentEntity>();
	List<AttachmentEntity> uploadedAttachments = new ArrayList<AttachmentEntity>();
	List<AttachmentLoadTask> uploadTasks = new ArrayList<AttachmentLoadTask>();
	DisplayImageOptions imageLoader = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();
	final String downloadUrlFormat = MyApplication.serverUrl
			+ "/webmail/file.do?method=down&file=%s";
	MailEntity mailEntity;
	Context context;
	AttachmentChangeListener listener;

	/**
	 * Decodes a small preview: the first pass only reads the bounds, the second decodes at a
	 * reduced sample size, and then the bitmap is cropped to a square of the icon dimension.
	 */
	private void loadThumbnail(String filepath, ImageView imageView) {
		try {
			int iconSize = this.getResources().getDimensionPixelSize(
					R.dimen.temp_size_56);
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filepath, options);
			int height = options.outHeight;
			int width = options.outWidth;
			int inSimpleSize = 1;
			// The sample factor is the larger rounded side ratio, for example a 4000x3000 image
			// and a 112 px icon give round(26.8)=27 and round(35.7)=36, so 36 is used.
			if (height > iconSize || width > iconSize) {
				int heightRatio = Math.round((float) height / (float) iconSize);
				int widthRatio = Math.round((float) width / (float) iconSize);
				inSimpleSize = heightRatio < widthRatio ? widthRatio
						: heightRatio;
			}
			options.inSampleSize = inSimpleSize;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filepath, options);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, iconSize, iconSize);
			// When decoding gives no bitmap, the view keeps the icon from its layout.
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The extension check works on the upper-cased path, so ".mp3" and ".Mp3" both match.
	 */
	static boolean isAudioFile(String filepath) {
		String upperPath = filepath.toUpperCase(Locale.getDefault());
		if (upperPath.endsWith(".MP3") || upperPath.endsWith(".M4A")
				|| upperPath.endsWith(".WAV") || upperPath.endsWith(".AMR")
				|| upperPath.endsWith(".AWB") || upperPath.endsWith(".WMA")
				|| upperPath.endsWith(".OGG")) {
			return true;
		}
		// MP4 files only count when they are named like recorded voice messages
		if (upperPath.endsWith(".MP4")) {
			// Both patterns must match the whole upper-cased path, and each needs fixed groups of
			// digits in set positions, so an MP4 with an ordinary name is not taken as audio.
			Matcher voiceMatcher = Pattern
					.compile(
							"[\\s\\S]+\\(\\d{5}\\)\u4e8e\\d{2}-\\d{2}-\\d{2}\\s+\\d{2}\uff1a\\d{2}\uff1a\\d{2}\u8bed\u97f3[\\s\\S]+\\.MP4")
					.matcher(upperPath);
			Matcher recordMatcher = Pattern
					.compile(
							"\\d{5}\u4e8e\\d{2}-\\d{2}-\\d{2}\\s+\\d{2}.\\d{2}.\\d{2}\\(\\S+\\).MP4")
					.matcher(upperPath);
			return voiceMatcher.matches() || recordMatcher.matches();
		}
		return false;
	}

	static boolean isImageFile(String filepath) {
		String upperPath = filepath.toUpperCase(Locale.getDefault());
		return upperPath.endsWith(".JPG") || upperPath.endsWith(".JPEG")
				|| upperPath.endsWith(".GIF") || upperPath.endsWith(".PNG")
				|| upperPath.endsWith(".BMP") || upperPath.endsWith(".TIF");
	}

	public final List<AttachmentEntity> getAttachments() {
		return attachments;
	}

	/**
	 * Looks up the row at the entity's position in attachments, hides its progress bar, and shows
	 * either a thumbnail or the error icon with a grey name.
	 */
	public final void refreshItem(AttachmentEntity attachmentEntity) {
		int index = attachments.indexOf(attachmentEntity);
		View attachmentView = (View) attachmentContainer.getChildAt(index);
		ImageView imageView = (ImageView) attachmentView
				.findViewById(R.id.fileicon);
		EllipsizeTextView txtFilename = (EllipsizeTextView) attachmentView
				.findViewById(R.id.filename);
		View progressBar = attachmentView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		int color = this.getResources().getColor(R.color.theme);
		if (attachmentEntity.isSuccess()) {
			loadThumbnail(attachmentEntity.getFilePath(),
					imageView);
		} else {
			imageView.setImageResource(R.drawable.error);
			color = this.getResources().getColor(R.color.grey_500);
		}
		txtFilename.setColor(color);
		String filename = attachmentEntity.getFileName();
		if (filename != null) {
			txtFilename.setSourceText(filename);
		}
	}

	public final void setMailEntity(MailEntity mailEntity) {
		this.mailEntity = mailEntity;
	}

	/**
	 * Shows the row before recording the entity, as startUpload does not add a view itself.
	 */
	public final void addVoice(String path, int tapeTime) {
		AttachmentEntity entity = new AttachmentEntity();
		addFileView(path);
		entity.setFilePath(path);
		entity.setVoice(true);
		entity.setTapeTime(tapeTime);
		startUpload(entity);
	}

	/**
	 * Shown with the file name when no path is set. The entity goes into both lists at once, so it
	 * counts as already uploaded. The task added here is not executed, which keeps uploadTasks the
	 * same length as attachments.
	 */
	public final void addAttachment(AttachmentEntity entity) {
		String filepath = entity.getFilePath();
		if (filepath == null) {
			filepath = entity.getFileName();
		}
		addFileView(filepath);
		attachments.add(entity);
		uploadedAttachments.add(entity);
		uploadTasks.add(new AttachmentLoadTask(this));
		refreshItem(entity);
		if (listener != null) {
			listener.onReset();
		}
	}

	/**
	 * Example: two picked files still uploading plus one added through addAttachment give 3
	 * against 1, so this is false.
	 */
	public final boolean isUploadComplete() {
		return uploadedAttachments.size() == attachments.size();
	}

	public final List<AttachmentEntity> getUploadedAttachments() {
		return uploadedAttachments;
	}

	/**
	 * Empties the three lists and removes all rows together, keeping the row indexes aligned with
	 * attachments.
	 */
	public final void clearAttachments() {
		attachments.clear();
		uploadedAttachments.clear();
		uploadTasks.clear();
		attachmentContainer.removeAllViews();
	}

	/**
	 * mayInterruptIfRunning is true only for tasks that are not yet cancelled; tasks already
	 * cancelled are passed false.
	 */
	public final void cancelUploads() {
		for (AttachmentLoadTask task : uploadTasks) {
			task.cancel(!task.isCancelled());
		}
	}

	/**
	 * The entity must already have its row from addFileView, because adding it here makes its
	 * index point at that row.
	 */
	private void startUpload(AttachmentEntity attachment) {
		attachments.add(attachment);
		AttachmentLoadTask task = new AttachmentLoadTask(AttachmentFragment.this);
		uploadTasks.add(task);
		task.execute(attachment);
		if (listener != null) {
			listener.onReset();
		}
	}

	/**
	 * The inflated row has no parent at first; it is appended at the end of the container so its
	 * index matches the next slot in attachments.
	 */
	private void addFileView(String filepath) {
		View attachmentItem = LayoutInflater.from(context).inflate(
				R.layout.listitem_attachment, null);
		ImageView imageView = (ImageView) attachmentItem
				.findViewById(R.id.fileicon);
		EllipsizeTextView txtName = (EllipsizeTextView) attachmentItem
				.findViewById(R.id.filename);
		File file = new File(filepath);
		txtName.setSourceText(file.getName());
		loadThumbnail(filepath, imageView);
		ImageButton btnClose = (ImageButton) attachmentItem
				.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new AttachmentDeleteClickListener(this,
				file));
		View openView = attachmentItem.findViewById(R.id.attachment_open);
		openView.setOnClickListener(new AttachmentOpenClickListener(this,
				file));
		// Posted to run after the new row has been laid out, so the strip can scroll to show it.
		scrollView.post(new AttachmentScrollRunnable(this));
		attachmentContainer.addView(attachmentItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera:
			// The photo path is created and kept before launch; the photo directory is created if
			// it is missing.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File imageDir = new File(AppConfig.imageDir);
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			File imageFile = new File(imageDir, "IMG_"
					+ DateFormat.format("yyyyMMdd_kkmmss", new Date()) + ".jpg");
			cameraImagePath = imageFile.getPath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			startActivityForResult(intent, requestCamera);
			break;
		case R.id.btn_picture:
			Intent pictureIntent = new Intent(getActivity(), ImagePickerActivity.class);
			pictureIntent.putExtra("out", true);
			startActivityForResult(pictureIntent, requestImagePick);
			break;
		case R.id.btn_record:
			new RecordDialog(context, new AttachmentDialogListener(this)).show();
			break;
		case R.id.btn_files:
			Intent fileIntent = new Intent(getActivity(), FilePickerActivity.class);
			fileIntent.putExtra("out", true);
			fileIntent.putExtra("isEdit", true);
			startActivityForResult(fileIntent, requestFilePick);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns before any row is added, so no row is left without an entity.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		AttachmentEntity attachment = new AttachmentEntity();
		switch (requestCode) {
		case requestCamera:
			addFileView(cameraImagePath);
			attachment.setFilePath(cameraImagePath);
			startUpload(attachment);
			break;
		case requestImagePick:
		case requestFilePick:
			List<String> filepaths = (List<String>) data
					.getStringArrayListExtra("paths");
			// A fresh entity is made after each path, so every picked file gets its own object in
			// attachments.
			for (String filepath : filepaths) {
				addFileView(filepath);
				attachment.setFilePath(filepath);
				startUpload(attachment);
				attachment = new AttachmentEntity();
			}
			break;
		case requestRecord:
			// Reads a recorder result carrying the path and the recorded duration in the extras,
			// with a duration of 0 when the extra is missing.
			String filepath = data.getStringExtra("filepath");
			int tapeTime = data.getIntExtra("tapeTime", 0);
			addFileView(filepath);
			attachment.setFilePath(filepath);
			attachment.setVoice(true);
			attachment.setTapeTime(tapeTime);
			startUpload(attachment);
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		listener = (AttachmentChangeListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_attachment, container,
				false);
		view.findViewById(R.id.btn_camera).setOnClickListener(this);
		view.findViewById(R.id.btn_picture).setOnClickListener(this);
		view.findViewById(R.id.btn_record).setOnClickListener(this);
		view.findViewById(R.id.btn_files).setOnClickListener(this);
		scrollView = (HorizontalScrollView) view.findViewById(R.id.attachments);
		scrollView.setOnTouchListener(new ScrollTouchListener(this));
		attachmentContainer = (LinearLayout) view
				.findViewById(R.id.attachment_container);
		// Context is set again here so the inflations in addFileView have one even if onAttach was
		// not the last to set it.
		context = getActivity();
		return view;
	}

}
