/*
 * Holds one cell of the LockPatternView grid: its top-left pixel position, its row and column, a
 * selected flag and two ids. The original id is fixed at index + 1, so cell index 0 gets id 1. The
 * current id starts equal to it, and isIdChanged reports whether setCurrentId has since replaced
 * it. Hit testing and the centre point read the owning view's cellSize and cellRadius on each
 * call, so they follow that view's current values.
 */
package com.lorvilix.lockscreenmobilephone;

public final class PatternHitBox
{

    private boolean selected;
    final LockPatternView view;
    private int originalId;
    private int currentId;
    private int x;
    private int y;
    private int row;
    private int column;

    public PatternHitBox(LockPatternView lockpatternview, int index, int x, int y, int row, int column)
    {
        view = lockpatternview;
        originalId = index + 1;
        currentId = index + 1;
        this.x = x;
        this.y = y;
        this.row = row;
        this.column = column;
    }

    public final void setCurrentId(int id)
    {
        currentId = id;
    }

    public final void setSelected(boolean flag)
    {
        selected = flag;
    }

    public final boolean isSelected()
    {
        return selected;
    }

    // Whether the point lies strictly inside this cell's square
    public final boolean contains(int px, int py)
    {
        boolean flag = false;
        boolean flag2;
        // Both bounds are exclusive: with x = 100 and cellSize = 60, px values 100 and 160 miss
        // and 101 to 159 hit.
        if(px > x && px < x + view.cellSize)
        {
            flag2 = true;
        } else
        {
            flag2 = false;
        }
        if(py > y && py < y + view.cellSize)
        {
            flag = true;
        }
        return flag2 && flag;
    }

    public final int getOriginalId()
    {
        return originalId;
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    public final int getRow()
    {
        return row;
    }

    public final int getColumn()
    {
        return column;
    }

    public final int getCenterX()
    {
        return x + view.cellRadius;
    }

    public final int getCenterY()
    {
        return y + view.cellRadius;
    }

    public final boolean isIdChanged()
    {
        return currentId != originalId;
    }

    public final int getCurrentId()
    {
        return currentId;
    }
}
