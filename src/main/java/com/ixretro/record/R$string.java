/*
 * String identifiers for the recording screens: the press prompt, the move to listen, continue or
 * delete prompts, and pause, continue, stop, cancel and send labels.
 */
package com.ixretro.record;

public final class R$string {
	public static final int record_app_name = 2131099773;
	public static final int record_press_record = 2131099774;
	public static final int record_move_to_listen = 2131099775;
	public static final int record_move_to_continue = 2131099776;
	public static final int record_move_to_delete = 2131099777;
	public static final int record_voice_play_cancel = 2131099778;
	public static final int record_pause = 2131099779;
	public static final int record_continue = 2131099780;
	public static final int record_stop = 2131099781;
	public static final int record_cancel = 2131099782;
	public static final int record_send = 2131099783;
}
