/*
 * Drawable identifiers for the record screens, grouped by name prefix.
 */
package com.ixretro.record;

public final class R$drawable {
	/**
	 * Eight numbered continue frames, 01 to 08, whose values run consecutively in the same order
	 * as their suffixes.
	 */
	public static final int aio_record_continue_01 = 2130837509;
	public static final int aio_record_continue_02 = 2130837510;
	public static final int aio_record_continue_03 = 2130837511;
	public static final int aio_record_continue_04 = 2130837512;
	public static final int aio_record_continue_05 = 2130837513;
	public static final int aio_record_continue_06 = 2130837514;
	public static final int aio_record_continue_07 = 2130837515;
	public static final int aio_record_continue_08 = 2130837516;
	/**
	 * Button images come as normal and pressed pairs, each with a selector entry, for the left,
	 * right and plain record buttons.
	 */
	public static final int btn_record_left_normal = 2130837667;
	public static final int btn_record_left_pressed = 2130837668;
	public static final int btn_record_left_selector = 2130837669;
	public static final int btn_record_normal = 2130837670;
	public static final int btn_record_pressed = 2130837671;
	public static final int btn_record_right_normal = 2130837672;
	public static final int btn_record_right_pressed = 2130837673;
	public static final int btn_record_right_selector = 2130837674;
	public static final int btn_record_selector = 2130837675;
	/**
	 * Pause and play images named for voice playback.
	 */
	public static final int btn_voice_pause = 2130837700;
	public static final int btn_voice_play = 2130837701;
	/**
	 * Background images in normal and pressed form for the center, left and right record parts.
	 */
	public static final int custom_record_center_bg_normal = 2130837743;
	public static final int custom_record_center_bg_pressed = 2130837744;
	public static final int custom_record_left_bg_normal = 2130837745;
	public static final int custom_record_left_bg_pressed = 2130837746;
	public static final int custom_record_right_bg_normal = 2130837747;
	public static final int custom_record_right_bg_pressed = 2130837748;
	public static final int play_bg = 2130838053;
	/**
	 * The del and play sets each hold eight numbered frames like the continue set, and their names
	 * parallel the three entries in R$anim.
	 */
	public static final int qq_aio_record_del_01 = 2130838064;
	public static final int qq_aio_record_del_02 = 2130838065;
	public static final int qq_aio_record_del_03 = 2130838066;
	public static final int qq_aio_record_del_04 = 2130838067;
	public static final int qq_aio_record_del_05 = 2130838068;
	public static final int qq_aio_record_del_06 = 2130838069;
	public static final int qq_aio_record_del_07 = 2130838070;
	public static final int qq_aio_record_del_08 = 2130838071;
	public static final int qq_aio_record_play_01 = 2130838072;
	public static final int qq_aio_record_play_02 = 2130838073;
	public static final int qq_aio_record_play_03 = 2130838074;
	public static final int qq_aio_record_play_04 = 2130838075;
	public static final int qq_aio_record_play_05 = 2130838076;
	public static final int qq_aio_record_play_06 = 2130838077;
	public static final int qq_aio_record_play_07 = 2130838078;
	public static final int qq_aio_record_play_08 = 2130838079;
	public static final int shape_send_normal = 2130838129;
	public static final int shape_send_pressed = 2130838130;
	/**
	 * Names keep the preasure spelling, as does voice_preasure_iv in R$id, so references must
	 * match it exactly.
	 */
	public static final int voice_preasure_bg = 2130838184;
	public static final int voice_preasure_clip = 2130838185;
	public static final int voice_recording_bg = 2130838186;
}
