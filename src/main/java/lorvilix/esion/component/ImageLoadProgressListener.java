/*
 * Universal Image Loader listener for a pager page. The page's progress bar shows while an image
 * loads and is hidden when loading completes or fails. A failure also shows a short toast naming
 * the FailReason type.
 */
package lorvilix.esion.component;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;

final class ImageLoadProgressListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final ImagePagerAdapter host;
    private final ProgressBar progressBar;

    ImageLoadProgressListener(ImagePagerAdapter host, ProgressBar progressBar) {
        this.host = host;
        this.progressBar = progressBar;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        // 0 is View.VISIBLE.
        progressBar.setVisibility(0);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failreason) {
        // Each FailReason type maps to a fixed English message for the toast.
        String s = null;
        switch (failreason.getType()) {
            case IO_ERROR:
                s = "Input/Output error";
                break;
            case DECODING_ERROR:
                s = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                s = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                s = "Out Of Memory error";
                break;
            case UNKNOWN:
                s = "Unknown error";
                break;
        }
        // 0 is Toast.LENGTH_SHORT, and the toast uses the pager host's activity as its context.
        Toast.makeText(host.activity, s, 0).show();
        // 8 is View.GONE, so the bar takes no space once loading has ended.
        progressBar.setVisibility(8);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(8);
    }
}
