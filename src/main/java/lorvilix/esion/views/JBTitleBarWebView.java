/*
 * A TitleBarWebView that implements the WebViewClassic title-bar delegate so that an embedded
 * title bar view can receive touches. Each touch records whether it began within the visible title
 * offset. While that flag holds, every event of the gesture is redirected to the title bar instead
 * of the page.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClassic;

public class JBTitleBarWebView extends TitleBarWebView
	implements WebViewClassic.TitleBarDelegate
{

	public JBTitleBarWebView(Context context)
	{
		super(context);
	}

	public JBTitleBarWebView(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
	}

	public JBTitleBarWebView(Context context, AttributeSet attributeset, int i)
	{
		super(context, attributeset, i);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionevent)
	{
		if(titleBarView != null)
		{
			int i = getScrollY();
			int j = getVisibleTitleOffset();
			float f = motionevent.getX();
			float f1 = motionevent.getY();
			switch(motionevent.getActionMasked())
			{
			default:
				break;

			// Action codes 0, 1, 2 and 3 are down, up, move and cancel; only down decides where
			// the gesture goes.
			case 0:
				titleBarTouched = f1 <= (float)j;
				break;

			case 3:
			case 1:
				titleBarDragging = false;
				break;

			case 2:
				titleBarDragging = true;
				break;
			}
			if(titleBarTouched)
			{
				// Forward the event to the title bar in its scrolled coordinates
				motionevent.setLocation(f, (float)i + f1);
				return titleBarView.dispatchTouchEvent(motionevent);
			}
		}
		return super.dispatchTouchEvent(motionevent);
	}

	@Override
	public int getTitleHeight()
	{
		int i;
		if(titleBarView != null)
			i = titleBarView.getHeight();
		else
			i = 0;
		return i;
	}

	@Override
	public void onSetEmbeddedTitleBar(View view)
	{
	}
}
