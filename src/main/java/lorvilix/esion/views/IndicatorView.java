/*
 * Draws a centred horizontal row of page-indicator dots, one per count, using the active image for
 * currentIndex and the normal image for the rest. setCount clamps the current index down when the
 * count shrinks. setCurrentIndex ignores values that are out of range or unchanged, and redraws
 * for any other value.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import lorvilix.esion.R;
import com.ixretro.util.LogUtil;

public class IndicatorView extends View
{
    private int count;
    private int currentIndex;
    private Rect dotRect;
    private Rect bounds;
    private Paint paint;
    private String TAG;

    public IndicatorView(Context context)
    {
        super(context);
        TAG = "PageIndicatorView";
        currentIndex = 0;
        count = 0;
        initPaints();
    }

    public IndicatorView(Context context, android.util.AttributeSet attributeset)
    {
        super(context, attributeset);
        TAG = "PageIndicatorView";
        currentIndex = 0;
        count = 0;
        initPaints();
    }

    private void initPaints()
    {
        // Flag value 3 combines anti-aliasing and bitmap filtering, which smooths the scaled dot
        // images.
        paint = new Paint(3);
        bounds = new Rect();
        dotRect = new Rect();
    }

    public final int getCurrentIndex()
    {
        return currentIndex;
    }

    public final void setCount(int i)
    {
        count = i;
        // For example, shrinking from 5 pages to 3 while on index 4 moves the index to 2, and a
        // count of 0 gives -1.
        if(currentIndex >= count)
            currentIndex = count - 1;
    }

    public final void setCurrentIndex(int i)
    {
        if(i >= 0 && i < count && currentIndex != i)
        {
            currentIndex = i;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        LogUtil.debug(TAG, "on draw...");
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(-16777216);
        getDrawingRect(bounds);
        int i = (int)getResources().getDimension(R.dimen.page_indicator_item_width);
        int j = (int)getResources().getDimension(R.dimen.page_indicator_item_height);
        int k = (int)getResources().getDimension(R.dimen.page_indicator_spacing);
        // The starting left edge centres the whole row: a 300-pixel width with four 10-pixel dots
        // and 5-pixel gaps gives (300 - (40 + 15)) / 2 = 122.
        int l = (bounds.width() - (i * count + k * (count - 1))) / 2;
        int i1 = (bounds.height() - j) / 2;
        int j1 = 0;
        do
        {
            int k1;
            if(j1 >= count)
                break;
            k1 = R.drawable.ic_list_indicator_normal;
            if(j1 == currentIndex)
                k1 = R.drawable.ic_list_indicator_active;
            dotRect.left = l;
            dotRect.top = i1;
            dotRect.right = l + i;
            dotRect.bottom = i1 + j;
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), k1), null, dotRect, paint);
            l += i + k;
            j1++;
        } while(true);
    }
}
