/*
 * Adapter for one page of the home grid, where each cell shows a title and an icon and stores its
 * open URL as the label's tag. Pages are numbered from 1, and each page maps to a slice of
 * EapMainView's parallel titles, urls and iconUrls lists through the shared pageSize. Every
 * construction replaces the shared image options with a new set.
 */
package lorvilix.esion.views;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lorvilix.esion.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

final class EapGridAdapter extends BaseAdapter{

	public EapGridAdapter(EapMainView view, int page) {
		eapMainView = view;
		this.page = page;
		// Empty or failing icon URLs show the default drawable; RGB_565 takes half the memory per
		// pixel of ARGB_8888.
		view.imageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.app_defalt_icon)
			.showImageOnFail(R.drawable.app_defalt_icon)
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
			.build();
	}
	
	int page;
	
	@Override
	public int getCount() {
		// Every page before the last is full, and the last page holds the remainder. Example: 16
		// titles, pageSize 15 and pageCount 2 give 15 for page 1 and 16 - 15 = 1 for page 2.
		return (page < eapMainView.pageCount ? eapMainView.pageSize : eapMainView.titles.size()- ((page-1) * eapMainView.pageSize));
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(eapMainView.context).inflate(R.layout.adapter_eapmaingrid, parent, false);
			
			// The square cell size is read from cellSize only when a view is inflated, so recycled
			// views keep the size they were created with.
			convertView.setLayoutParams(new AbsListView.LayoutParams(eapMainView.cellSize, eapMainView.cellSize));
		}				
		
        ImageView imageView = (ImageView) convertView.findViewById(R.id.eapmain_grid_adapter_icon);
        TextView nameText = (TextView) convertView.findViewById(R.id.eapmain_grid_adapter_label);
        nameText.setTextColor(eapMainView.context.getResources().getColor(R.color.eap_baseTextColor));
        
        // Maps a position on this page to an index in the shared lists. Example: page 2, position
        // 0 and pageSize 15 give 15.
        int adapterIndex = position + ((page - 1) * eapMainView.pageSize);
        nameText.setText(eapMainView.titles.get(adapterIndex));
        
        // GridItemClickListener reads this tag to choose what to open.
        nameText.setTag(eapMainView.urls.get(adapterIndex));
        // Any exception from the loader is printed, and the cell still shows its title.
        try {
        	eapMainView.imageLoader.displayImage(eapMainView.iconUrls.get(adapterIndex), imageView, eapMainView.imageOptions);
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return convertView;
	}
	
	private final EapMainView eapMainView;

}
