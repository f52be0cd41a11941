/*
 * View identifiers for the record layouts and dialog: ok and cancel buttons, ovalProgress,
 * btn_play, the listen, continue and delete message views, the stop and pause buttons and the
 * recording containers.
 */
package com.ixretro.record;

public final class R$id {
	public static final int btn_cancel = 2131230748;
	public static final int btn_ok = 2131230749;
	public static final int rl_record = 2131230944;
	public static final int ovalProgress = 2131231310;
	public static final int btn_play = 2131231311;
	public static final int voice_delete_msg_tv = 2131231309;
	public static final int voice_continue_msg_tv = 2131231308;
	public static final int voice_listen_msg_tv = 2131231307;
	public static final int ll_ops = 2131231306;
	public static final int btn_stop_record = 2131231305;
	public static final int btn_pause_continue_record = 2131231304;
	public static final int voice_recoding_msg_tv = 2131231302;
	public static final int voice_preasure_iv = 2131231301;
	public static final int rl_record_real = 2131231300;
	public static final int voice_upglide_manage = 2131231303;
	public static final int voice_recoding_lo = 2131231299;
}
