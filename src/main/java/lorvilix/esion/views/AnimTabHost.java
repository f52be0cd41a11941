/*
 * A tab host that slides the outgoing and incoming tab content with four preloaded animations
 * whenever the tab changes by tag. The direction depends only on whether the tab being left is
 * index 0. Leaving tab 0 plays the left-side pair, and leaving any other tab plays the right-side
 * pair.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import lorvilix.esion.R;

public class AnimTabHost extends TabHost
{

    private boolean initialized;
	private Context context;
    private Animation enterLeftAnim;
    private Animation enterRightAnim;
    private Animation exitLeftAnim;
    private Animation exitRightAnim;

    public AnimTabHost(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        // Starts true so that the first setCurrentTabByTag call is swallowed and only later calls
        // animate.
        initialized = true;
        this.context = context;
        enterLeftAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        exitLeftAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        enterRightAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        exitRightAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
    }

    @Override
    public void setCurrentTabByTag(String s)
    {
        // The first call is skipped entirely
        if(initialized)
        {
            initialized = false;
            return;
        }
        int i = getCurrentTab();
        if(i == 0)
            getCurrentView().startAnimation(exitLeftAnim);
        else
            getCurrentView().startAnimation(exitRightAnim);
        super.setCurrentTabByTag(s);
        // Uses the index saved before the switch, so the entering animation matches the exit side.
        if(i == 0)
            getCurrentView().startAnimation(enterLeftAnim);
        else
            getCurrentView().startAnimation(enterRightAnim);
    }
}
