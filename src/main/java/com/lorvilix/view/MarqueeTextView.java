/*
 * TextView that always reports itself as focused. This lets TextView's marquee scrolling run
 * without the view holding input focus.
 */
package com.lorvilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context){
		super(context);
	}
	public MarqueeTextView(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override  
    public boolean isFocused() {  
            return true;  
   } 
}
