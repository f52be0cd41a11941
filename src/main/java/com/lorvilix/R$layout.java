/*
 * Layout resource IDs whose names match the layouts the date dialogs inflate as their content.
 */
package com.lorvilix;

public final class R$layout {
	public static final int dialog_wheeldatepicker = 0x7f03003b;
	public static final int dialog_wheeldatetimepicker = 0x7f03003c;
	public static final int dialog_wheeldatetodatepicker = 0x7f03003d;
	public static final int dialog_wheeltimepicker = 0x7f03003e;
}
