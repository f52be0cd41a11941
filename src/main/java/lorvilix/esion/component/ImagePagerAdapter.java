package lorvilix.esion.component;

import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

final class ImagePagerAdapter extends PagerAdapter {

	final ImagePagerActivity activity;
	private String[] urls;
	private LayoutInflater inflater;

	ImagePagerAdapter(final ImagePagerActivity imagePagerActivity, String[] url) {
		activity = imagePagerActivity;
		urls = url;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
				false);
		assert imageLayout != null;
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading);
		// The page's cookie is stored for the image URL only when the image is on the page's own
		// host; an image elsewhere gets none of the page's session.
		String cookies = urls[position];
		String host = Uri.parse(cookies).getHost();
		if (host != null && host.equals(Uri.parse(String.valueOf(activity.getIntent().getStringExtra("url"))).getHost())) {
			CookieManager.getInstance().setCookie(cookies, this.activity.cookie);
		}

		this.activity.imageLoader.displayImage(urls[position], imageView,
				this.activity.displayOptions, new ImageLoadProgressListener(
						this, spinner));

		// Index 0 puts the new page below the views already in the container.
		view.addView(imageLayout, 0);

		// Pages are created out of order: the list grows to the position so that its index is the
		// page's position.
		while (activity.pageViews.size() <= position) {
			activity.pageViews.add(null);
		}
		activity.pageViews.set(position, imageView);

		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check works because instantiateItem returns the page view itself as the key.
		return view.equals(object);
	}

	/**
	 * No page state is saved or restored across recreation.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
