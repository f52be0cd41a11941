/*
 * Shows the splash layout and, after splashDelay milliseconds, runs FlashLaunchTask with this
 * activity on a Handler created in onCreate.
 */
package lorvilix.esion.browser;

import android.os.Bundle;
import android.os.Handler;

import lorvilix.esion.core.BaseActivity;

public class FlashActivity extends BaseActivity {
    private long splashDelay;
    public FlashActivity(){
        // The delay for postDelayed, in milliseconds.
        splashDelay =800;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flash);

        Handler handler = new Handler();
        handler.postDelayed(new FlashLaunchTask(this), splashDelay);
    }
}
