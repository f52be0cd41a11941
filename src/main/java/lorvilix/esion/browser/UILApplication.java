package lorvilix.esion.browser;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvilix.fdmail.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Process-wide setup that runs before any activity.
 */
public class UILApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = this.getApplicationContext();
        // Configures the ImageLoader singleton once. LIFO loads the most recently requested images
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).a().b()
                .a(new com.nostra13.universalimageloader.a.a.b.c()).tasksProcessingOrder(QueueProcessingType.LIFO).c().build();
        ImageLoader.getInstance().init(config);
        SharedPreferences preference = this.getSharedPreferences("FDMAIL", Context.MODE_APPEND);
    	// Defaults of 5 and 20 apply when the keys have never been stored.
    	MyApplication.refreshSpace = preference.getInt("SPACE_REFRESH", 5);
    	MyApplication.mailLimit = preference.getInt("LIMIT_MAIL", 20);
    }
}
