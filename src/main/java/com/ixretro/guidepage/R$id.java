/*
 * View ids; GuidePageActivity finds its RelativeLayout by rl and its ViewPager by viewPager.
 */
package com.ixretro.guidepage;

public final class R$id {
	public static final int rl = 2131230813;
	public static final int viewPager = 2131230812;
}
