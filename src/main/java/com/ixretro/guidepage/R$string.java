/*
 * Holds the identifier of the app_name string resource.
 */
package com.ixretro.guidepage;

public final class R$string {
	public static final int app_name = 2131099649;
}
