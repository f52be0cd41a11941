/*
 * List adapter that shows one row per attachment, with its position, file name, formatted size and
 * upload state. Three lists are indexed in parallel by row position: attachments, uploadTasks and
 * the cached itemViews. The row's delete and retry buttons get listeners that capture this adapter
 * and the position. Those listeners edit the shared lists directly, and the delete listener also
 * notifies the optional change listener.
 */
package com.lorvilix.fdmail.maildetail;

import com.lorvilix.fdmail.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.upload.AttachmentUploadTask;

import java.util.ArrayList;
import java.util.List;

public final class AttachmentAdapter extends BaseAdapter {
	/**
	 * Row views are cached here by position instead of being recycled through the convertView
	 * argument.
	 */
	List<View> itemViews;
	List<AttachmentEntity> attachments;
	Context context;
	AttachmentsChangeListener listener;
	private LayoutInflater inflater;
	/**
	 * Holds one upload task per attachment at the same index; the delete and retry listeners read
	 * and replace entries by position.
	 */
	List<AttachmentUploadTask> uploadTasks;

	public AttachmentAdapter(Context context1, List<AttachmentEntity> list, List<AttachmentUploadTask> list1) {
		itemViews = new ArrayList<View>();
		attachments = list;
		uploadTasks = list1;
		inflater = LayoutInflater.from(context1);
		context = context1;
	}

	public final void setChangeListener(AttachmentsChangeListener attachmentschangelistener) {
		listener = attachmentschangelistener;
	}

	@Override
	public final int getCount() {
		return attachments.size();
	}

	@Override
	public final Object getItem(int i) {
		return attachments.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		// Adds at most one view per call at the end, so get(i) only works if positions below i
		// were requested first.
		if (itemViews.size() < i + 1) {
			View view1 = inflater.inflate(R.layout.item_voice_reply, viewgroup, false);
			itemViews.add(view1);
		}
		View view2 = (View) itemViews.get(i);
		AttachmentEntity attachmententity = (AttachmentEntity) attachments.get(i);
		TextView textview = (TextView) view2.findViewById(R.id.voice_reply_index);
		TextView textview1 = (TextView) view2.findViewById(R.id.item_header_title);
		TextView textview2 = (TextView) view2.findViewById(R.id.voice_reply_size);
		Button button = (Button) view2.findViewById(R.id.voice_reply_retry);
		ProgressBar progressbar = (ProgressBar) view2.findViewById(R.id.voice_reply_progress);
		ImageButton imagebutton = (ImageButton) view2.findViewById(R.id.voice_reply_delete);
		// The index label is the one-based position followed by a fixed separator character, so
		// row 0 shows "1" plus that character.
		String s = String.valueOf(i + 1);
		Object aobj[] = new Object[2];
		aobj[0] = s;
		aobj[1] = "\u3001";
		textview.setText(String.format("%s%s", aobj));
		textview1.setText(attachmententity.getFileName());
		// The size is divided by 1024 once, and again when the result reaches 1024. For example,
		// 2097152 gives 2048, which is shown as "2.00M", and 512000 gives 500, which is shown as
		// "500.00KB".
		float f = attachmententity.getAdjunctSize() / 1024F;
		if (f >= 1024F) {
			Object aobj3[] = new Object[1];
			aobj3[0] = Float.valueOf(f / 1024F);
			String s2 = String.valueOf(String.format("%.2f", aobj3));
			Object aobj4[] = new Object[2];
			aobj4[0] = s2;
			aobj4[1] = "M";
			textview2.setText(String.format("%s%s", aobj4));
		} else {
			Object aobj1[] = new Object[1];
			aobj1[0] = Float.valueOf(f);
			String s1 = String.valueOf(String.format("%.2f", aobj1));
			Object aobj2[] = new Object[2];
			aobj2[0] = s1;
			aobj2[1] = "KB";
			textview2.setText(String.format("%s%s", aobj2));
		}
		// The progress bar shows until the entity is done; after that, the retry button appears
		// only if the upload failed.
		button.setVisibility(View.GONE);
		progressbar.setVisibility(0);
		if (attachmententity.isDone()) {
			progressbar.setVisibility(View.GONE);
			if (!attachmententity.isSuccess())
				button.setVisibility(0);
		}
		// Both listeners capture the position at bind time, so they act on whatever entry sits at
		// that index when clicked.
		button.setOnClickListener(new ResendClickListener(this, i, attachmententity));
		imagebutton.setOnClickListener(new DeleteAttachmentClickListener(this, i));
		return view2;
	}
}
