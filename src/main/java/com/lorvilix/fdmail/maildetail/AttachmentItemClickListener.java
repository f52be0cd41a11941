package com.lorvilix.fdmail.maildetail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

final class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
    final MailDetailActivity activity;

    AttachmentItemClickListener(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        TextView textView = (TextView) view.findViewById(R.id.item_header_title);
        // Position i indexes voiceAttachments directly, so list rows must follow its order; the
        // row's name label goes along for playback.
        this.activity.playAudio(this.activity.voiceAttachments.get(i).getFilePath(), textView);
    }
}
