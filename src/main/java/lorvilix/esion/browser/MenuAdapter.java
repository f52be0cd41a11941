/*
 * Supplies the cells of the activity's menu grid, one TextView per icon with its label, text in
 * white at 12 sp. mode selects the menu. In mode 1, items 1 to 3 are dimmed and disabled while the
 * home page is showing, and item 6 becomes a login entry when AppConfig.debugFlagZ is off. In mode
 * 2, items 6 and 7 are hidden when that flag is off.
 */
package lorvilix.esion.browser;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorvilix.esion.core.AppConfig;

final class MenuAdapter extends BaseAdapter
{

    /**
     * icons and textLabels are read at the same index and getCount uses the icons' length, so
     * textLabels needs at least as many entries.
     */
    public MenuAdapter (HomeActivity ctx, int[] icons, String[] textLabels, int menuMode)
    {
        super();
        activity = ctx;
        iconIds = icons;
        labels = textLabels;
        mode = menuMode;
    }
    private int[] iconIds;
    private String[] labels;
    private int mode;

    public final int getCount()
    {
        return iconIds.length;
    }

    public final Object getItem(int paramInt)
    {
        return Integer.valueOf(iconIds[paramInt]);
    }

    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    public final View getView(int itemIndex, View view, ViewGroup parent)
    {
        // A new TextView is built on every call; the recycled view is not used.
        Drawable localDrawable = activity.getResources().getDrawable(iconIds[itemIndex]);
        // Alpha 100 of 255 dims items 1 to 3 while showingHome is set; otherwise 255 gives full
        // opacity when the cell is rebuilt.
        if ((this.mode == 1) && ((itemIndex == 1) || (itemIndex == 2) || (itemIndex == 3)))
            if (activity.showingHome)
                localDrawable.setAlpha(100);
            else
                localDrawable.setAlpha(255);
        TextView localTextView = new TextView(activity);
        localTextView.setTextColor(-1);
        localTextView.setTextSize(12.0F);
        localTextView.setGravity(81);
        localTextView.setText(labels[itemIndex]);
        localTextView.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable, null, null);
        localTextView.setBackgroundResource(R.drawable.icon_bg_selector);
        // A hidden cell keeps its position in the grid, so indexes of later items do not shift.
        if ((this.mode == 2) && ((itemIndex == 6) || (itemIndex == 7)) && (!AppConfig.debugFlagZ))
            localTextView.setVisibility(View.GONE);
        if ((this.mode == 1) && (itemIndex == 6) && (!AppConfig.debugFlagZ))
        {
            localTextView.setText("登录");
            localTextView.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.menu_login), null, null);
        }
        return localTextView;
    }

    public final boolean isEnabled(int paramInt)
    {
        boolean bool = true;
        switch (this.mode)
        {
            case 1:
                // Uses the same showingHome rule as the dimming in getView, so dimmed cells do not
                // respond to clicks.
                if ((activity.showingHome) && ((paramInt == 1) || (paramInt == 2) || (paramInt == 3)))
                    bool = false;
            break;
            case 2:
                if (paramInt > getCount())
                    bool = false;
            break;
            default:
            break;
        }
        return bool;
    }

    final HomeActivity activity;
}
