/*
 * View ID constants that the date dialogs pass to findViewById to fetch their wheels, buttons,
 * labels and radio views from an inflated layout.
 */
package com.lorvilix;

public final class R$id {
	/**
	 * The single-date dialog looks up btn_datetime_sure and btn_datetime_cancel, and the range
	 * dialog pairs btn_datetime_sure with btn_ignore_startdate and btn_ignore_enddate.
	 */
	public static final int btn_datetime_cancel=0x7f08017d;
	public static final int btn_datetime_sure=0x7f08017e;
	public static final int btn_ignore_enddate=0x7f08018f;
	public static final int btn_ignore_startdate=0x7f08018e;
	public static final int dateTimePicker=0x7f080179;
	public static final int day=0x7f08017c;
	/**
	 * The end_* and start_* IDs name the six wheels of the range dialog, and year, month and day
	 * name the three wheels of the single-date dialog.
	 */
	public static final int end_day=0x7f08018d;
	public static final int end_month=0x7f08018c;
	public static final int end_year=0x7f08018b;
	public static final int hour=0x7f080182;
	public static final int mins=0x7f080183;
	public static final int month=0x7f08017b;
	public static final int second=0x7f080184;
	public static final int start_day=0x7f08018a;
	public static final int start_month=0x7f080189;
	public static final int start_year=0x7f080188;
	public static final int switchDate=0x7f080180;
	public static final int switchDateTime=0x7f08017f;
	public static final int switchDateToDate=0x7f080185;
	public static final int switchEndDate=0x7f080187;
	public static final int switchStartDate=0x7f080186;
	public static final int switchTime=0x7f080181;
	public static final int txtDate=0x7f080178;
	public static final int txtTime=0x7f080190;
	public static final int txtTitle=0x7f080177;
	public static final int year=0x7f08017a;
}
