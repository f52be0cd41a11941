/*
 * Handles a long press on a voice attachment row. It plays that attachment's audio into the row's
 * title view and gathers every voice attachment's name and path into comma-separated strings. It
 * hides the floating view if it is showing, then opens a message dialog about deleting the pressed
 * attachment, passing its one-based position.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.AttachmentEntity;

final class AttachmentLongClickListener implements AdapterView.OnItemLongClickListener {

    final MailDetailActivity activity;

    AttachmentLongClickListener(MailDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
            long rowid) {
        TextView textView = (TextView) view.findViewById(R.id.item_header_title);
        (activity).playAudio(
                ((AttachmentEntity) (activity).voiceAttachments.get(position)).getFilePath(),
                textView);
        String currentName = (activity).voiceAttachments.get(position).getFileName();
        StringBuffer nameBuffer = new StringBuffer();
        StringBuffer pathBuffer = new StringBuffer();
        // Each entry is followed by a comma, so attachments a and b give "a,b," with a trailing
        // comma.
        for (AttachmentEntity are : (activity).voiceAttachments) {
            nameBuffer.append(are.getFileName()).append(",");
            pathBuffer.append(are.getFilePath()).append(",");
        }

        if (MailDetailActivity.floatShowing) {
            // The floating view is hidden before the dialog opens, so both are not shown at once.
            activity.hideFloatView();
        }
        (activity).showMessageDialog((activity).context, false, (activity)
                .getString(R.string.mail_voice_reply_delete_attachment_hint), null, currentName,
                null, nameBuffer.toString(), pathBuffer.toString(), position + 1);
        // Returning true consumes the long press, so no ordinary item click is dispatched for it.
        return true;
    }
}
