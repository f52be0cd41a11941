/*
 * An ImageView that fills a green bar from the bottom up beneath its image, covering the fraction
 * of the clip height given by level.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LevelView extends ImageView
{

    float level;
    Paint paint;
    Rect clipRect;

    public LevelView(Context context, android.util.AttributeSet attributeset)
    {
        super(context, attributeset);
        paint = new Paint();
        paint.setColor(0xff00ff00);
        clipRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.getClipBounds(clipRect);
        // The top is the bottom minus the height times level: a 100-pixel clip starting at 0 with
        // level 0.25 gives a bar from 75 to 100.
        clipRect.set(clipRect.left, (int)((float)clipRect.bottom - (float)(clipRect.bottom - clipRect.top) * level), clipRect.right, clipRect.bottom);
        canvas.drawRect(clipRect, paint);
        super.onDraw(canvas);
    }
}
