/*
 * One string resource ID, for the application name.
 */
package com.lorvilix;

public final class R$string {
	public static final int app_name=0x7f060001;
}
