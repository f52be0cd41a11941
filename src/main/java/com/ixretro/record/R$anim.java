/*
 * Animation identifiers named for record continue, delete and play.
 */
package com.ixretro.record;

public final class R$anim {
	public static final int anim_record_continue = 2130968576;
	public static final int anim_record_delete = 2130968577;
	public static final int anim_record_play = 2130968578;
}
