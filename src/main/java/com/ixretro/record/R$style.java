/*
 * Theme and dialog style ids; the two theme values equal those in the guidepage package's R$style.
 */
package com.ixretro.record;

public final class R$style {
	public static final int AppBaseTheme = 2131361792;
	public static final int AppTheme = 2131361793;
	public static final int dialog = 2131361794;
}
