/*
 * Theme identifiers, with the same values as the record package's AppBaseTheme and AppTheme.
 */
package com.ixretro.guidepage;

public final class R$style {
	public static final int AppBaseTheme = 2131361792;
	public static final int AppTheme = 2131361793;
}
