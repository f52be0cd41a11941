/*
 * Turns touches on the right-hand compound drawable of a ClearableEditText into a clear action. A
 * down inside the drawable's area sets pressedOnClear, and a move that leaves the area resets it.
 * An up while it is still set empties the text and calls the edit text's listener. Every path
 * returns false, so the edit text keeps its normal touch handling.
 */
package lorvilix.esion.views;

import android.view.MotionEvent;
import android.view.View;

final class ClearButtonTouchListener implements View.OnTouchListener {
    final ClearableEditText editText;
    /**
     * True from a down inside the clear area until a move leaves the area.
     */
    boolean pressedOnClear;

    ClearButtonTouchListener(ClearableEditText paramClearableEditText) {
        this.editText = paramClearableEditText;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Index 2 is the right drawable; with none shown, every touch is ignored.
        if (this.editText.getCompoundDrawables()[2] != null) {
            // Action 0 is ACTION_DOWN.
            if (motionEvent.getAction() == 0) {
                float f1 = motionEvent.getX();
                float f2 = motionEvent.getY();
                // The area is drawableWidth pixels wide, ending paddingRight from the right edge.
                // With width 300, drawableWidth 40 and paddingRight 10, x must lie within 250–290.
                boolean bool1 = f1 < view.getWidth() - editText.drawableWidth - editText.paddingRight;
                boolean bool2 = f1 > view.getWidth() - editText.paddingRight;
                boolean bool3 = f2 < 0.0F;
                if (((f2 > view.getHeight())) || (bool1) || (bool2) || (bool3)) {
                    pressedOnClear = false;
                    return false;
                }
                pressedOnClear = true;
                return false;
            }
            // Action 2 is ACTION_MOVE; the same bounds test cancels the press when the finger
            // slides out.
            if (motionEvent.getAction() == 2) {
                if (pressedOnClear) {
                    float f1 = motionEvent.getX();
                    float f2 = motionEvent.getY();
                    boolean bool1 = f1 < view.getWidth() - editText.drawableWidth - editText.paddingRight;
                    boolean bool2 = f1 > view.getWidth() - editText.paddingRight;
                    boolean bool3 = f2 < 0.0F;
                    if (f2 > view.getHeight() || bool1 || bool2 || bool3) {
                        pressedOnClear = false;
                        return false;
                    }
                } else {
                    return false;
                }
            } else if (motionEvent.getAction() == 1) {
                if (pressedOnClear) {
                    this.editText.setText("");
                    // The listener may be null; it is called only when a clear happened.
                    if (this.editText.listener != null) {
                        editText.listener.onComplete();
                    }
                }
                return false;
            }
        }
        return false;
    }
}
