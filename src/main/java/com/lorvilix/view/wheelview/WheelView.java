/*
 * Draws a vertical picker: the text of the current item and its neighbours, taken from a
 * WheelAdapter, is laid out as StaticLayouts and drawn shifted by scrollOffset. A highlight
 * drawable sits over the centre row, with gradient shadows at top and bottom. Touches go to a
 * GestureDetector; doScroll accumulates drag distance and steps currentItem for each whole item
 * height, and finishScrolling snaps the remainder with a Scroller driven by handler messages.
 * Layouts are cached, dropped by clearLayouts whenever the item, adapter or cyclic mode changes,
 * and rebuilt lazily in onDraw. textSize has to be assigned before the first measure.
 */
package com.lorvilix.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lorvilix.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric wheel view.
 * 
 */
public class WheelView extends View {
    /**
     * Gradient stops shared by the top and bottom shadows, which differ only in orientation.
     */
    private static final int[] SHADOWS_COLORS = new int[] { 0xFF111111,
        0x00AAAAAA, 0x00AAAAAA };

    // Items
    WheelAdapter adapter = null;
    
    // Current value & label text
    int currentItem = 0;
    private String label;

    // Visible items
    private int visibleItems = 5;

    //文字大小  
    public int textSize; 
    /**
     * This runs while textSize is still 0, so the value stays 0 until buildLayoutsAndMeasure
     * recomputes it from textSize.
     */
    private int itemPadding = textSize / 5;

    // Cyclic
    boolean isCyclic = false;

    // Text paints
    private TextPaint itemPaint;
    private TextPaint selectedItemPaint;
    /**
     * itemsLayout holds the rows around the current item, currentValueLayout the current item
     * alone while idle, and labelLayout the label; null means rebuild on the next draw.
     */
    private StaticLayout itemsLayout;
    private StaticLayout labelLayout;
    private StaticLayout currentValueLayout;
    private int itemsWidth = 0;
    private int labelWidth = 0;

    // Item height
    private int itemHeight = 0;

    // Center Drawable
    private Drawable centerDrawable;

    // Shadows drawables
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    // Scrolling
    boolean isScrolling;
    /**
     * Pixel shift of the rows from their rest position; positive values move the rows down, toward
     * smaller indexes.
     */
    int scrollOffset;
    private GestureDetector gestureDetector;
    Scroller scroller;
    int lastScrollY;

    // Listeners
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    // Scrolling handler

    private final int scrollEndMessage = 0;
    private final int scrollStepMessage = 1;
    /**
     * Receives the scroll step and end messages posted by postScrollMessage.
     */
    Handler handler = new WheelViewScrollHandler(this);

    private GestureDetector.SimpleOnGestureListener gestureListener = new WheelViewGestureListener(this);

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    
    public final void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;

        clearLayouts();
        invalidate();
    }


    public final int getCurrentItem() {
        return currentItem;
    }

    public final void setCurrentItem(int index) {
        scrollToItem(index);
    }

    /**
     * Out-of-range indexes wrap only in cyclic mode: with 10 items, -3 becomes 7 and 23 becomes 3;
     * otherwise they are ignored. Listeners fire only on an actual change, after the layouts are
     * cleared, which also resets scrollOffset.
     */
    final void scrollToItem(int index) {
        if (null != adapter && adapter.getItemsCount()!=0) {
	        if (index < 0 || index >= adapter.getItemsCount()) {// 如果超过可view边界
	            if (isCyclic) {// 处理反方向滚动偏移
	                while (index < 0) {
	                    index += adapter.getItemsCount();
	                }
	                index %= adapter.getItemsCount();
	            } else {
	                return;// 不能进行任何动作
	            }
	        }
	        if (index != currentItem) {
	            clearLayouts();
	
	            int old = currentItem;
	            currentItem = index;
	
	            for (OnWheelChangedListener listener : changingListeners) {
	                listener.onChanged(this, currentItem);
	            }
	
	            invalidate();
	        }
        }
    }

    public final void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Only a changed label drops labelLayout; the label width is recomputed at the next measure.
     */
    public final void setLabel(String label) {
        if (this.label == null || !this.label.equals(label)) {
            this.label = label;
            labelLayout = null;
            invalidate();
        }
    }

    /**
     * Layouts are cleared so the rows are rebuilt with wrapped neighbours past the ends.
     */
    public final void enableCyclic() {
        isCyclic = true;
        invalidate();
        clearLayouts();
    }

    private void initData(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press enabled, holding the finger still would end scroll callbacks for that
        // gesture; disabling it keeps drags working after a pause.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    /**
     * Uses the adapter's length when it is positive. Otherwise it scans from currentItem minus
     * half the visible count up to currentItem plus the visible count, clamped to the adapter, and
     * returns the longest text's character count; 5 visible rows at item 10 of 100 scans 8 to 14.
     */
    private int getMaxItemTextLength() {
        WheelAdapter adapter = this.adapter;
        if (adapter == null) {
            return 0;
        }
        
        int adapterLength = adapter.getMaxTextLength();
        if (adapterLength > 0) {
            return adapterLength;
        }

        String maxText = null;
        int addItems = this.visibleItems / 2;
        for (int i = Math.max(currentItem - addItems, 0), //
                     n = Math.min(currentItem + this.visibleItems, adapter.getItemsCount()); i < n; i++) {
            String text = adapter.getItem(i);
            if (text != null && (maxText == null || maxText.length() < text.length())) {
                maxText = text;
            }
        }

        return maxText != null ? maxText.length() : 0;
    }

    final int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        } else if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
            itemHeight = itemsLayout.getLineTop(2) - itemsLayout.getLineTop(1);
            return itemHeight;
        }

        return getHeight() / visibleItems;
    }

    private int buildLayoutsAndMeasure(final int specSize, int specMode) {
        itemPadding = textSize / 5;
        // Paints and drawables are created once, so the paints read textSize only on the first
        // measure.
        if (itemPaint == null) {
            itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            itemPaint.setTextSize(textSize);
        }
        if (selectedItemPaint == null) {
            selectedItemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                    | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            selectedItemPaint.setTextSize(textSize);
            selectedItemPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
        }
        if (centerDrawable == null) {
            centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
        }
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        }
        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        }
        setBackgroundResource(R.drawable.wheel_bg);
        
        // Determine text width/height
        int width = specSize;
        // The item width assumes every character is as wide as the digit 0: 2 characters at 12 px
        // give 24, plus a 10 px margin gives 34.
        int maxLength = getMaxItemTextLength();
        if (maxLength > 0) {
            float textWidth = (float) Math.ceil(Layout.getDesiredWidth("0", itemPaint));
            itemsWidth = (int) (maxLength * textWidth);
        } else {
            itemsWidth = 0;
        }
        itemsWidth += 10; // make it some more 加个宽度
        
        labelWidth = 0;
        if (label != null && label.length() > 0) {
            labelWidth = (int) (float) Math.ceil(Layout.getDesiredWidth(label, selectedItemPaint));
        }
                
        //itemsWidth + labelWidth为实际需要的width, 20为两边的padding
        boolean recalculate = false;
        // EXACTLY, or an AT_MOST limit narrower than needed, forces items and label to fit the
        // given width. Otherwise the width is items plus label plus 20 px of side padding, plus an
        // 8 px gap when there is a label.
        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
            recalculate = true;
        } else {
            width = itemsWidth + labelWidth + 2 * 10;
            //width的处理最多width为布局的宽度(wrap_content并不代表与textview等的长度是一样)
            if (labelWidth > 0) {
                width += 8;
            }

            // Check against our minimum width
            width = Math.max(width, getSuggestedMinimumWidth());

            if (specMode == MeasureSpec.AT_MOST && specSize < width) {
                width = specSize;
                recalculate = true;
            }
        }
        
        // Reduce items width assigned, as we are bigger than UI
        //这里才是真的控制item的部分大小部分
        if (recalculate) {
            // After the 8 px gap and 20 px padding, the remainder is split by the original ratio:
            // width 200 with items 34 and label 20 leaves 172, giving items 108 and label 64.
            int pureWidth = width - 8 - 2 * 10;
            if (pureWidth <= 0) {
                itemsWidth = labelWidth = 0;
            }
            if (labelWidth > 0) {
                double newWidthItems = (double) itemsWidth * pureWidth / (itemsWidth + labelWidth);
                itemsWidth = (int) newWidthItems;
                labelWidth = pureWidth - itemsWidth;
            } else {
                itemsWidth = pureWidth + 8;
            }
        }
        
        // With no width for items, no layouts are created and onDraw skips the rows.
        if (itemsWidth > 0) {
            //真正的布局view items
            createLayouts(itemsWidth, labelWidth);
        }

        return width;
    }

    /**
     * An existing layout that is too narrow is widened; one wider than needed is rebuilt. With a
     * label, text aligns to the opposite edge, next to the label. While scrolling, the current
     * item is drawn inside itemsLayout, so currentValueLayout is dropped.
     */
    private void createLayouts(int widthItems, int widthLabel) {
    	//在onmeasure中第一次需要,或者onScroll时候需要(不必每次都做,看情况)
        if (itemsLayout == null || itemsLayout.getWidth() > widthItems) {
            itemsLayout = new StaticLayout(buildItemsText(isScrolling), itemPaint, widthItems,
                    widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, 15, false);
        } else {
            itemsLayout.increaseWidthTo(widthItems);
        }

        if (!isScrolling && (currentValueLayout == null || currentValueLayout.getWidth() > widthItems)) {
            String text = adapter != null ? adapter.getItem(currentItem) : null;
            text = text != null ? text : "";
            currentValueLayout = new StaticLayout(text, selectedItemPaint, widthItems,
                    widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, 15, false);
        } else if (isScrolling) {
            currentValueLayout = null;
        } else {
            currentValueLayout.increaseWidthTo(widthItems);
        }

        if (widthLabel > 0) {
            if (labelLayout == null || labelLayout.getWidth() > widthLabel) {
                labelLayout = new StaticLayout(label, selectedItemPaint, widthLabel,
                        Layout.Alignment.ALIGN_NORMAL, 1, 15, false);
            } else {
                labelLayout.increaseWidthTo(widthLabel);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = buildLayoutsAndMeasure(widthSize, widthMode);

        // Compute height
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Without an exact height, the height is item height times visible rows minus twice
            // the padding and 15. For 40 px rows, 5 rows and text size 30 (padding 6) that is
            // 200-12-15 = 173; it is 0 if no layout was built.
            height = itemsLayout == null ? 0 : Math.max(getItemHeight() * visibleItems - itemPadding * 2 - 15, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        // Finally assign calculated dimensions
        setMeasuredDimension(width, height);
    }

    /**
     * Builds visibleItems/2+1 rows on each side of the current one, so 5 visible rows make 7
     * lines; the extra rows show items as they scroll in. Out-of-range rows give empty lines.
     */
    private String buildItemsText(boolean scrolling) {
        StringBuilder result = new StringBuilder();
        
        int addItems = visibleItems / 2 + 1;

        for (int i = currentItem - addItems; i <= currentItem + addItems; i++) {
            // 不滚动时当前项留空,由currentValueLayout单独绘制
            if (scrolling || i != currentItem) {   
                String text = getItemText(i);
                if (text != null) {
                    result.append(text);
                }
            }
            if (i < currentItem + addItems) {
                result.append("\n");
            }
        }

        return result.toString();
    }

    /**
     * In cyclic mode out-of-range indexes wrap, so -1 of 12 gives 11; otherwise they return null,
     * as an empty or missing adapter does.
     */
    private String getItemText(int index) {
        String text = null;
        if (adapter != null && adapter.getItemsCount()!=0) {
            int count = adapter.getItemsCount();
            if ((index >= 0 && index < count) || isCyclic) {
                // 循环时把越界的index换算回有效范围, 不循环时越界返回null
                while (index < 0) {
                    index = count + index;
                }
                index %= count;
                return adapter.getItem(index);
            }
        }

        return text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, even with no adapter, so it does not reach the parents'
        // onTouchEvent.
        if (adapter == null) {
            return true;
        }

        //open关系到下面IF
        boolean open = gestureDetector.onTouchEvent(event);

        if (!open && event.getAction() == MotionEvent.ACTION_UP) {
            //手指松开对齐后,判断是否有滚动,如果有的滚动,执行滚动结束方法
            finishScrolling();
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //校验头部数据生成,保证touch或者view更新
        if (itemsLayout == null) {
            // itemsWidth of 0 means no measure has run, so a full measure at the view width is
            // done; otherwise only the layouts are rebuilt.
            if (itemsWidth == 0) {
                buildLayoutsAndMeasure(getWidth(), MeasureSpec.EXACTLY);
            } else {
                createLayouts(itemsWidth, labelWidth);
            }
        }

        if (itemsWidth > 0) {
            canvas.save();
            canvas.translate(10, -itemPadding); // 10 pixel to left side

            canvas.save();
            canvas.translate(0, -itemsLayout.getLineTop(1) + scrollOffset);// top
            itemPaint.setColor(0xFF000000);
            itemPaint.drawableState = getDrawableState();
            itemsLayout.draw(canvas);
            canvas.restore();

            selectedItemPaint.setColor(0xf0000000);
            selectedItemPaint.drawableState = getDrawableState();

            Rect bounds = new Rect();
            itemsLayout.getLineBounds(visibleItems / 2, bounds);

            if (labelLayout != null) { // right 8 pixels to text
                canvas.save();
                canvas.translate(itemsLayout.getWidth() + 8, bounds.top);
                labelLayout.draw(canvas);
                canvas.restore();
            }

            if (currentValueLayout != null) {
                canvas.save();
                // The current value moves with scrollOffset, while the label stays fixed.
                canvas.translate(0, bounds.top + scrollOffset);
                currentValueLayout.draw(canvas);
                canvas.restore();
            }

            canvas.restore();
        }

        // center Drawable
        int centerY = getHeight() / 2;
        // The highlight spans one item height centred vertically; each shadow covers one row's
        // share of the height.
        int offset = getItemHeight() / 2;
        centerDrawable.setBounds(0, centerY - offset, getWidth(), centerY + offset);
        centerDrawable.draw(canvas);

        // top shadow
        topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
        topShadow.draw(canvas);

        // bottom shadow
        bottomShadow.setBounds(0, getHeight() - getHeight() / visibleItems, getWidth(),
                getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * Pending step and end messages are removed first, so only the new message of these two kinds
     * stays queued.
     */
    final void postScrollMessage(int message) {
        cancelScrollMessages();
        handler.sendEmptyMessage(message);
    }

    void postScrollEndMessage() {
        postScrollMessage(scrollEndMessage);
    }

    /**
     * 按滚动距离移动,超过一个item高度时切换当前项
     */
    void doScroll(int delta) {
        int newItem = 0;
        scrollOffset += delta;

        // Whole items in the accumulated offset move the index opposite to the drag: 40 px items
        // and offset 95 give count 2, pos currentItem-2, and 15 px kept. When not cyclic and
        // scrolling, the index stops at the ends but the extra offset is kept; otherwise it is
        // clamped.
        int count = scrollOffset / getItemHeight();
        int pos = currentItem - count;
        if (isCyclic && adapter.getItemsCount() > 0) {
            // 循环时把越界的位置换算回有效范围
            while (pos < 0) {
                pos += adapter.getItemsCount();
            }
            newItem = pos % adapter.getItemsCount();
        } else if (isScrolling) {
            if (pos < 0) {
                count = currentItem;
            } else if (pos >= adapter.getItemsCount()) {
                count = currentItem - adapter.getItemsCount() + 1;
                newItem = adapter.getItemsCount() - 1;
            } else {
                newItem = pos;
            }
        } else {
            newItem = Math.min(Math.max(pos, 0), adapter.getItemsCount() - 1);
        }

        // scrollToItem clears the layouts, which zeroes scrollOffset, so the value is saved first
        // and the used whole items are subtracted afterwards.
        int offset = scrollOffset;
        if (newItem != currentItem) {
            scrollToItem(newItem);
        } else {
            invalidate();
        }

        // 保留不足一个item的偏移
        scrollOffset = offset - getItemHeight() * count;
        // An offset beyond the view height is folded to just above one height: height 200 and
        // offset 450 give 250.
        if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }

    void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
            }
        }
    }

    final void finishScrolling() {
        if (adapter !=null) {
            // lastScrollY restarts at 0, matching the scroller's start. Past half an item the
            // target moves to the adjacent item: 40 px items and offset 25 give 25-41 = -16,
            // scrolled over 400 ms. An offset of 1 px or less stops at once.
            lastScrollY = 0;
	        int offset = scrollOffset;//Item添加偏移
	        int itemHeight = getItemHeight();
	        boolean needToIncrease = offset > 0 ? currentItem < adapter.getItemsCount() : currentItem > 0;
	        if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) {//超过整个item的1/2
	            if (offset < 0) {
	                offset += itemHeight + 1;
	            } else {
	                offset -= itemHeight + 1;
	            }
	        }
	        if (Math.abs(offset) > 1) {
	            scroller.startScroll(0, 0, 0, offset, 400);
	            postScrollMessage(scrollStepMessage);
	        } else {
	            stopScrolling();
	        }
        }
    }

    final void cancelScrollMessages() {
        handler.removeMessages(scrollEndMessage);
        handler.removeMessages(scrollStepMessage);
    }

    /**
     * Clearing the layouts zeroes scrollOffset, and the next draw rebuilds them, including the
     * separate current-value layout.
     */
    final void stopScrolling() {
        if (isScrolling) {
            for (OnWheelScrollListener listener : scrollingListeners) {
            }
            isScrolling = false;
        }

        clearLayouts();
        invalidate();
    }

    private void clearLayouts() {
        itemsLayout = null;
        currentValueLayout = null;//当前值 动画完成时候置空
        scrollOffset = 0;
    }

}
