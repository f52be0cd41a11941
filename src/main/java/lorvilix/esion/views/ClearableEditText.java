/*
 * An EditText that can show a clear icon in its right compound-drawable slot. init reads the icon
 * and its size from styled attributes, falling back to a built-in icon and a 19dp square. It then
 * hides the icon and attaches touch, focus and text-change listeners, which toggle it through
 * applyClearVisible. The right padding and drawable width are kept in package fields that those
 * listener classes can read.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import lorvilix.esion.R;

public class ClearableEditText extends EditText
{

    public Drawable clearDrawable;
    private float density;
    private int drawableHeight;
    int drawableWidth;
    ActionCallback listener;
    int paddingRight;

    public ClearableEditText(Context context)
    {
        super(context);
        init(context, null);
    }

    public ClearableEditText(Context context, android.util.AttributeSet attributeset)
    {
        super(context, attributeset);
        init(context, attributeset);
    }

    public ClearableEditText(Context context, android.util.AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        init(context, attributeset);
    }

    private void init(Context context, android.util.AttributeSet attributeset)
    {
        density = getResources().getDisplayMetrics().density;
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.clearableEditText);
        clearDrawable = typedarray.getDrawable(0);
        // Indices 0, 1 and 2 follow the order of the clearableEditText styleable, and -1 marks a
        // size that was not set.
        drawableWidth = typedarray.getDimensionPixelSize(1, -1);
        drawableHeight = typedarray.getDimensionPixelSize(2, -1);
        if(clearDrawable == null)
            clearDrawable = getResources().getDrawable(R.drawable.ic_input_clear);
        if(clearDrawable != null)
        {
            // If either dimension is missing, both fall back together; at density 2.0 the icon
            // becomes 38 by 38 pixels.
            if(drawableWidth == -1 || drawableHeight == -1)
            {
                drawableWidth = (int)(19F * density);
                drawableHeight = (int)(19F * density);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
            // would have no size.
            clearDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
            setClearVisible(false);
        }
        paddingRight = getPaddingRight();
        typedarray.recycle();
        setOnTouchListener(new ClearButtonTouchListener(this));
        setOnFocusChangeListener(new FocusChangeListener(this));
        addTextChangedListener(new TextChangeWatcher(this));
    }

    // Lets the listener classes show or hide the clear icon
    static void applyClearVisible(ClearableEditText text, boolean visible)
    {
        text.setClearVisible(visible);
    }

    private void setClearVisible(boolean flag)
    {
        Drawable drawable = null;
        if(flag)
            drawable = clearDrawable;
        // Only the right slot changes; the left, top and bottom drawables are read back and
        // reused.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
    }

    public final void setListener(ActionCallback actioncallback)
    {
        listener = actioncallback;
    }
}
