/*
 * Image-based chip drawn in place of a recipient's text and aligned to the text bottom. It keeps
 * the recipient, the recipient's name and the trimmed address.
 */
package com.lorvilix.fdmail.mailcompose;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

/**
 * Class to hold a span chip object
 */
public class RecipientSpan extends ImageSpan {

    private final long start;		//内容起始位置
    private final long end;			//内容结束位置
    private final CharSequence name;
    private final CharSequence address;
    private boolean edited = false;
    private CharSequence tag;
    private Recipient recipient;

    public RecipientSpan(Drawable drawable, Recipient recipient) {
        super(drawable, ALIGN_BOTTOM);
        name = recipient.getName();
        address = recipient.getAddress().trim();
        // start and end are final and fixed at -1, so they never hold a real text position.
        start = -1;
        end = -1;
        this.recipient = recipient;
    }

    public final CharSequence getName() {
        return name;
    }
    
    public final void setTag(String address) {
    	// Null or empty input is stored as given; anything else is trimmed first.
    	tag = TextUtils.isEmpty(address)?address:address.trim();
    }
	
}
