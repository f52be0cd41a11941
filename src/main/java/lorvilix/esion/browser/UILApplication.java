/*
 * Sets up the process before any activity starts: the Universal Image Loader singleton gets one
 * configuration, and two mail settings are loaded into MyApplication's static fields. The loader
 * runs at two below normal thread priority, keeps one size per image in memory, names disk cache
 * files by MD5 and serves the newest task first.
 */
package lorvilix.esion.browser;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvilix.fdmail.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UILApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = this.getApplicationContext();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
        SharedPreferences preference = this.getSharedPreferences("FDMAIL", Context.MODE_APPEND);
    	// Values stored under "SPACE_REFRESH" and "LIMIT_MAIL" in the "FDMAIL" preferences
    	// override the defaults 5 and 20.
    	MyApplication.refreshSpace = preference.getInt("SPACE_REFRESH", 5);
    	MyApplication.mailLimit = preference.getInt("LIMIT_MAIL", 20);
    }
}
