/*
 * Draws a waveform from a byte array as connected line segments spanning the view's width. It then
 * draws vertical lines from the midline to each sample with a default paint. The waveform field
 * starts null, and nothing is drawn until it holds data. The points buffer is reused across draws
 * and grows only when the waveform needs more room.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import lorvilix.esion.R;

public class VisualizerView extends View
{
    private int amplitude;
    private Paint paint;
    private float points[];
    private byte waveform[];
    private Rect bounds;

    public VisualizerView(Context context, android.util.AttributeSet attributeset)
    {
        super(context, attributeset);
        bounds = new Rect();
        paint = new Paint();
        waveform = null;
        amplitude = (int)getResources().getDimension(R.dimen.visualizer_amplitude);
        paint.setStrokeWidth(2.0F);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0, 128, 255));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(waveform == null)
            return;
        // Each segment takes four floats (x0, y0, x1, y1); length minus one segments fit in four
        // times length.
        if(points == null || points.length < 4 * waveform.length)
            points = new float[4 * waveform.length];
        bounds.set(0, 0, getWidth(), getHeight());
        for(int i = 0; i < -1 + waveform.length; i++)
        {
            points[i * 4] = bounds.width() * i / (-1 + waveform.length);
            // The sample plus amplitude is cast back to byte, so it wraps into -128 to 127 before
            // scaling by half the height over amplitude. With height 200, amplitude 64 and sample
            // 0, y = 100 + 64 * 100 / 64 = 200.
            points[1 + i * 4] = bounds.height() / 2 + ((byte)(waveform[i] + amplitude) * (bounds.height() / 2)) / amplitude;
            points[2 + i * 4] = (bounds.width() * (i + 1)) / (-1 + waveform.length);
            points[3 + i * 4] = bounds.height() / 2 + ((byte)(waveform[i + 1] + amplitude) * (bounds.height() / 2)) / amplitude;
        }

        canvas.drawLines(points, paint);
        // This paint uses default settings, unlike the stroke width, anti-aliasing and colour set
        // on the main waveform paint.
        Paint paint1 = new Paint();
        for(int j = 0; j < -1 + waveform.length; j++)
        {
            points[j * 4] = bounds.width() * j / (-1 + waveform.length);
            points[1 + j * 4] = bounds.height() / 2 + ((byte)(waveform[j] + amplitude) * (bounds.height() / 2)) / amplitude;
            canvas.drawLine(points[j * 4], bounds.height() / 2, points[j * 4], points[1 + j * 4], paint1);
            points[2 + j * 4] = (bounds.width() * (j + 1)) / (-1 + waveform.length);
            points[3 + j * 4] = bounds.height() / 2 + ((byte)(waveform[j + 1] + amplitude) * (bounds.height() / 2)) / amplitude;
            canvas.drawLine(points[2 + j * 4], bounds.height() / 2, points[2 + j * 4], points[3 + j * 4], paint1);
        }

    }
}
