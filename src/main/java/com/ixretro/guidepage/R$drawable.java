/*
 * Drawable identifiers: btn_guidepage_now_selector plus its normal and pressed variants.
 */
package com.ixretro.guidepage;

public final class R$drawable {
	public static final int btn_guidepage_now_selector = 2130837617;
	public static final int guidepage_now_normal = 2130837864;
	public static final int guidepage_now_pressed = 2130837865;
}
