/*
 * Feeds the tab switcher: one item per WebView in the activity's container, each a snapshot
 * thumbnail with a close button. getView captures the tab's bitmap through
 * HomeActivity.captureWindowThumbnail and crops it with ThumbnailUtils. The close button's
 * listener keeps the item's position and closes that tab through the chrome client.
 */
package lorvilix.esion.browser;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

final class WindowThumbnailAdapter extends BaseAdapter
{
    final HomeActivity activity;

    WindowThumbnailAdapter(HomeActivity paramHomeActivity)
    {
        activity = paramHomeActivity;
    }

    public final int getCount()
    {
        // The count follows the container's children directly, so after notifyDataSetChanged the
        // list matches the open tabs.
        return activity.webViewContainer.getChildCount();
    }

    public final Object getItem(int paramInt)
    {
        return Integer.valueOf(paramInt);
    }

    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        // A new item is inflated on every call; the recycled view is not used.
        View localView = activity.getLayoutInflater().inflate(R.layout.window_thumbnail_item, null);
        ImageView localImageView = (ImageView)localView.findViewById(R.id.window_thumbnail);
        Bitmap localBitmap = HomeActivity.captureWindowThumbnail(activity, paramInt);
        // If no bitmap is captured, the image view is left empty, but the close button is still
        // set up.
        if (localBitmap != null)
        {
            // zoom holds the bitmap's width and i its height; i becomes the target height below.
            int zoom = localBitmap.getWidth();
            int i = localBitmap.getHeight();
            int thumbWidth;
            // When the snapshot's shape does not match the screen (portrait bitmap in landscape,
            // or landscape bitmap in portrait), width and height swap, shifted by half of the
            // visible frame's top plus the title bar height. Example: 800 by 480 in portrait, top
            // 40, title bar 60: the offset is 50, so the target is 530 wide and 750 tall.
            // Otherwise the size is kept.
            if (activity.getResources().getConfiguration().orientation == 2)
            {
                if (zoom < i)
                {
                    android.graphics.Rect localRect = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
                    thumbWidth = i + (localRect.top + activity.titleBar.getHeight()) / 2;
                    i = zoom - (localRect.top + activity.titleBar.getHeight()) / 2;
                }
                else
                    thumbWidth = zoom;
            }
            else if ((activity.getResources().getConfiguration().orientation == 1) && (zoom > i))
            {
                Rect localRect2 = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect2);
                thumbWidth = i + (localRect2.top + activity.titleBar.getHeight()) / 2;
                i = zoom - (localRect2.top + activity.titleBar.getHeight()) / 2;
            }
            else
                thumbWidth = zoom;
            // The target width is the same for every position.
            localBitmap = ThumbnailUtils.extractThumbnail(localBitmap, thumbWidth, i);
        }
        ImageButton localImageButton = (ImageButton)localView.findViewById(R.id.window_close_button);
        localImageButton.setBackgroundResource(R.drawable.close);
        localImageView.setImageBitmap(localBitmap);
        // The position is fixed when the item is built, so the list must be rebuilt after tabs
        // change for the close buttons to match their tabs.
        localImageButton.setOnClickListener(new CloseWindowListener(this, paramInt));
        return localView;
    }
}
