/*
 * Style resource IDs for the base theme, the app theme and a radio switch style.
 */
package com.lorvilix;

public final class R$style {
	public static final int AppBaseTheme=0x7f0a0000;
	public static final int AppTheme=0x7f0a0001;
	public static final int radio_switch=0x7f0a0003;
}
