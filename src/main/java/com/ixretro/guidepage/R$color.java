/*
 * Holds the integer identifier of the color resource named transluent.
 */
package com.ixretro.guidepage;

public final class R$color {
	public static final int transluent = 2131165217;
}
