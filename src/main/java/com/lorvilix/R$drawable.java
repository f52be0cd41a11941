/*
 * Integer drawable resource IDs, held as compile-time constants and grouped into plain, pressed or
 * checked, and selector entries for the date button, the left and right radio sides and the wheel.
 */
package com.lorvilix;

public final class R$drawable {
	/**
	 * Treat each value as an opaque ID to pass to resource lookups.
	 */
	public static final int btn_datetime=0x7f02005c;
	public static final int btn_datetimepressed=0x7f02005d;
	public static final int btn_datetimeselector=0x7f02005e;
	public static final int datetimeshowbg=0x7f020100;
	public static final int ic_launcher=0x7f020199;
	public static final int leftradiobg=0x7f0201d5;
	public static final int leftradiocheckedbg=0x7f0201d6;
	public static final int leftradioselector=0x7f0201d7;
	public static final int rightradiobg=0x7f020257;
	public static final int rightradiocheckedbg=0x7f020258;
	public static final int rightradioselector=0x7f020259;
	public static final int wheel_bg=0x7f0202b9;
	public static final int wheel_layout_bg=0x7f0202ba;
	public static final int wheel_val=0x7f0202bb;
}
