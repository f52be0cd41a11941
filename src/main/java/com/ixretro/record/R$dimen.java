/*
 * Dimension identifiers; OvalProgress reads paint_stroke_width as the stroke width of both its
 * ring and progress paints.
 */
package com.ixretro.record;

public final class R$dimen {
	public static final int padding = 2131296256;
	public static final int height_list_item = 2131296257;
	public static final int clip_height = 2131296258;
	public static final int popup_record_width = 2131296259;
	public static final int padding2 = 2131296260;
	public static final int record_height_button = 2131296261;
	public static final int record_width_button = 2131296262;
	public static final int paint_stroke_width = 2131296263;
}
