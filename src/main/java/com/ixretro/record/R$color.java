/*
 * Color resource identifiers for the record screens; OvalProgress falls back to record_oval and
 * record_oval_progress when its ring and progress color attributes are not set.
 */
package com.ixretro.record;

public final class R$color {
	public static final int record_white = 2131165208;
	public static final int record_button_pressed = 2131165209;
	public static final int record_transparent = 2131165210;
	public static final int record_title_bar = 2131165211;
	public static final int record_color_dialog_divider = 2131165212;
	public static final int record_normal = 2131165213;
	public static final int record_pressed = 2131165214;
	public static final int record_oval = 2131165215;
	public static final int record_oval_progress = 2131165216;
	public static final int dialog_button_text_selector = 2131165321;
}
