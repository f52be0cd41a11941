/*
 * Attribute identifiers; the first two are the entries of R$styleable.RoundProgressBar, from which
 * OvalProgress reads its ring and progress colors, and the other six are RecordButton's entries in
 * the same order.
 */
package com.ixretro.record;

public final class R$attr {
	public static final int roundColor = 2130771968;
	public static final int roundProgressColor = 2130771969;
	public static final int recordDownText = 2130771970;
	public static final int recordUpText = 2130771971;
	public static final int recordDownTextColor = 2130771972;
	public static final int recordUpTextColor = 2130771973;
	public static final int recordDownBackground = 2130771974;
	public static final int recordUpBackground = 2130771975;
}
