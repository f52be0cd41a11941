/*
 * Builds the home grid of start page shortcuts from the activity's homeItems maps. Each cell shows
 * a label, a rounded icon and a delete button that starts hidden. The from keys and to view ids
 * are paired by index: 0 for the image, 1 and 2 for text views. Each getView call also sets the
 * grid's padding and spacing. In edit mode it hides the last cell and gives cells past index 3 a
 * visible delete button and a shake animation.
 */
package lorvilix.esion.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import lorvilix.esion.core.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

final class ItemGridAdapter extends BaseAdapter
{

    public ItemGridAdapter(final HomeActivity ctx, final Context context, final String[] from, final int[] to) {
        super();
        activity = ctx;
        this.context = context;
        // The layout is always shortcut_item, so every id in to must exist in it.
        this.layoutId = R.layout.shortcut_item;
        this.from = from;
        this.to = to;
    }

    Context context;
    int layoutId;
    String[] from;
    int[] to;

    public final int getCount()
    {
        return activity.homeItems.size();
    }

    public final Object getItem(int paramInt)
    {
        return activity.homeItems.get(paramInt);
    }

    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        View localView = paramView;
        // A recycled view is reused; its texts, image, visibility and delete listener are all set
        // again below.
        if (localView == null)
            localView = LayoutInflater.from(this.context).inflate(this.layoutId, null);
        ((TextView)localView.findViewById(this.to[2])).setText((String)((Map)activity.homeItems.get(paramInt)).get(this.from[2]));
        ImageView itemImage = (ImageView)localView.findViewById(this.to[0]);
        String imageName = (String)((Map)activity.homeItems.get(paramInt)).get(this.from[0]);
        // Image lookup order: the file under AppConfig.homeDir, then the asset with the same name,
        // then the asset app.png. If opening the named asset throws, app.png is still tried.
        Bitmap bitmap = BitmapFactory.decodeFile(AppConfig.homeDir + imageName);
        if (bitmap == null)
            try
            {
                bitmap = decodeAsset(imageName);
                if (bitmap != null) {
                	// The copy to homeDir happens only when the named asset decodes, so later
                	// calls find the file directly.
                	HomeActivity.copyAssetFile(this.context, AppConfig.homeDir, imageName);
                } else {
                	bitmap = decodeAsset("app.png");
                }
            } catch (IOException localIOException)
            {
                localIOException.printStackTrace();
            }
        if (bitmap == null)
            try
            {
                bitmap = decodeAsset("app.png");
            } catch (IOException localIOException)
            {
                localIOException.printStackTrace();
            }
        Bitmap zoomBitmap = HomeActivity.toRoundedBitmap(bitmap);
        itemImage.setImageBitmap(zoomBitmap);
        Display localDisplay = activity.getWindowManager().getDefaultDisplay();
        int itemSize = activity.getResources().getDimensionPixelSize(R.dimen.shortcut_item_size);
        itemImage.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
        itemImage.setContentDescription("");
        // The width left over after the icons is split evenly into rowCount + 1 gaps, with
        // rowCount 4 in portrait and 6 in landscape (orientation 2). Example: width 720 px, icon
        // 120 px, 4 per row gives (720 - 480) / 5 = 48 px for padding and horizontal spacing.
        int rowCount = 4;
        if (activity.getResources().getConfiguration().orientation == 2)
            rowCount = 6;
        int i = (localDisplay.getWidth() - rowCount * itemSize) / (1 + rowCount);
        activity.homeGrid.setPadding(i, i, i, i);
        activity.homeGrid.setHorizontalSpacing(i);
        TextView itemText = (TextView)localView.findViewById(this.to[1]);
        String str = (String)((Map)activity.homeItems.get(paramInt)).get(this.from[1]);
        itemText.setText(str);
        ImageView itemDelete = (ImageView)localView.findViewById(R.id.shortcut_delete_icon);
        itemDelete.setVisibility(View.GONE);
        // The listener gets the from[1] text and the current position, which DeleteItemListener
        // uses as the database key and the list index.
        itemDelete.setOnClickListener(new DeleteItemListener(this, str, paramInt));
        localView.setVisibility(View.VISIBLE);
        // In edit mode the last item is hidden. Items from index 4 on show the delete icon and
        // shake. The first four are not made deletable.
        if (activity.gridEditMode)
        {
            if (paramInt == -1 + activity.homeItems.size())
            {
                localView.setVisibility(View.GONE);
            }
            else if (paramInt > 3)
            {
                itemDelete.setVisibility(View.VISIBLE);
                Animation localAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                localView.setAnimation(localAnimation);
            }
        }

        return localView;
    }

    /**
     * The activity whose homeItems, grid view and gridEditMode flag this adapter reads.
     */
    final HomeActivity activity;

    /**
     * Decodes an asset by name and closes the stream in finally, even if decoding throws. It
     * returns null if the data is not a bitmap and throws IOException if the asset cannot be
     * opened.
     */
    private Bitmap decodeAsset(String name) throws IOException
    {
        InputStream in = activity.getResources().getAssets().open(name);
        try
        {
            return BitmapFactory.decodeStream(in);
        } finally
        {
            in.close();
        }
    }
}
