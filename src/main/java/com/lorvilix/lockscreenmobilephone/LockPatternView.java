package com.lorvilix.lockscreenmobilephone;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3 x 3 grid on which a pattern is drawn by sliding over the cells. A finished entry is the
 * string of the cells' ids (1 to 9) in order; it is stored as the first or second entry and as the
 * entered one, and the GestureCheckCallback judges it. Entries under four cells are too short.
 */
public class LockPatternView extends View
{

    /** The key of the saved pattern in the user's preferences. */
    private static final String KEY_GESTURE = "gesture";

    /** The preferences of the user the pattern belongs to; read by isSavedPattern. */
    private static SharedPreferences preferences;

    int cellSize;
    int cellRadius;

    private final PatternHitBox[] boxes = new PatternHitBox[9];
    private final ArrayList<PatternHitBox> selectedBoxes = new ArrayList<PatternHitBox>();
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GestureCheckCallback callback;
    private boolean inputEnabled = true;
    private boolean patternVisible = true;
    private boolean firstEntry = true;
    private boolean tooShort;
    private String firstPattern = "";
    private String secondPattern = "";
    private String enteredPattern = "";

    public LockPatternView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        cellPaint.setStyle(Paint.Style.STROKE);
        cellPaint.setStrokeWidth(4);
        cellPaint.setColor(Color.GRAY);
        selectedPaint.setColor(0xff3399ff);
        linePaint.setStrokeWidth(8);
        linePaint.setColor(0xff3399ff);
    }

    /** Binds the view to the user's preferences and to the judge of each entry. */
    public final void bind(SharedPreferences prefs, GestureCheckCallback callback)
    {
        preferences = prefs;
        this.callback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0)
        {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        cellSize = Math.min(w, h) / 3;
        cellRadius = cellSize / 2;
        for (int i = 0; i < 9; i++)
        {
            int row = i / 3;
            int column = i % 3;
            boxes[i] = new PatternHitBox(this, i, column * cellSize, row * cellSize, row, column);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (boxes[0] == null)
        {
            return;
        }
        if (patternVisible)
        {
            for (int i = 1; i < selectedBoxes.size(); i++)
            {
                PatternHitBox from = selectedBoxes.get(i - 1);
                PatternHitBox to = selectedBoxes.get(i);
                canvas.drawLine(from.getCenterX(), from.getCenterY(), to.getCenterX(),
                        to.getCenterY(), linePaint);
            }
        }
        for (PatternHitBox box : boxes)
        {
            canvas.drawCircle(box.getCenterX(), box.getCenterY(), cellRadius / 2, cellPaint);
            if (patternVisible && box.isSelected())
            {
                canvas.drawCircle(box.getCenterX(), box.getCenterY(), cellRadius / 4,
                        selectedPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!inputEnabled || boxes[0] == null)
        {
            return false;
        }
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // an accepted first entry has been confirmed to go on: this draw is the second
            if (firstEntry && firstPattern.length() > 3)
            {
                firstEntry = false;
            }
            clearPoints();
            selectAt(event);
            break;
        case MotionEvent.ACTION_MOVE:
            selectAt(event);
            break;
        case MotionEvent.ACTION_UP:
            selectAt(event);
            finishEntry();
            break;
        default:
            break;
        }
        invalidate();
        return true;
    }

    private void selectAt(MotionEvent event)
    {
        for (PatternHitBox box : boxes)
        {
            if (!box.isSelected() && box.contains((int) event.getX(), (int) event.getY()))
            {
                box.setSelected(true);
                selectedBoxes.add(box);
            }
        }
    }

    private void finishEntry()
    {
        if (selectedBoxes.isEmpty())
        {
            return;
        }
        StringBuilder pattern = new StringBuilder();
        for (PatternHitBox box : selectedBoxes)
        {
            pattern.append(box.getOriginalId());
        }
        enteredPattern = pattern.toString();
        if (firstEntry)
        {
            firstPattern = enteredPattern;
        }
        else
        {
            secondPattern = enteredPattern;
        }
        tooShort = enteredPattern.length() < 4;
        if (callback != null)
        {
            callback.check();
        }
    }

    public final boolean isFirstEntry()
    {
        return firstEntry;
    }

    public final String getFirstPattern()
    {
        return firstPattern;
    }

    public final String getSecondPattern()
    {
        return secondPattern;
    }

    public final String getEnteredPattern()
    {
        return enteredPattern;
    }

    public final void setInputEnabled(boolean enabled)
    {
        inputEnabled = enabled;
    }

    public final void savePattern(String pattern)
    {
        preferences.edit().putString(KEY_GESTURE, pattern).commit();
    }

    public static boolean isSavedPattern(String pattern)
    {
        if (preferences == null || pattern == null || pattern.length() == 0)
        {
            return false;
        }
        return pattern.equals(preferences.getString(KEY_GESTURE, null));
    }

    public final void clearFirstPattern()
    {
        firstPattern = "";
        firstEntry = true;
    }

    public final void clearSecondPattern()
    {
        secondPattern = "";
    }

    public final void clearEnteredPattern()
    {
        enteredPattern = "";
    }

    public final boolean isTooShort()
    {
        return tooShort;
    }

    public final void resetTooShort()
    {
        tooShort = false;
    }

    public final void clearPoints()
    {
        for (PatternHitBox box : selectedBoxes)
        {
            box.setSelected(false);
        }
        selectedBoxes.clear();
    }

    public final void resetView()
    {
        invalidate();
    }

    public final void setPatternVisible(boolean visible)
    {
        patternVisible = visible;
        invalidate();
    }

    public final boolean isPatternVisible()
    {
        return patternVisible;
    }
}
