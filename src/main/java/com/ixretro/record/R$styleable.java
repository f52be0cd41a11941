/*
 * Attribute groups read through TypedArray: each array lists attribute ids from R$attr, and each
 * index constant is a position in its array, so RoundProgressBar_roundColor, 0, selects the first
 * entry.
 */
package com.ixretro.record;

public final class R$styleable {
	public static final int[] RoundProgressBar = { 2130771968, 2130771969 };
	public static final int RoundProgressBar_roundColor = 0;
	public static final int RoundProgressBar_roundProgressColor = 1;
	/**
	 * Six RecordButton attributes, indexed 0 to 5 in the same order as R$attr lists them.
	 */
	public static final int[] RecordButton = { 2130771970, 2130771971,
			2130771972, 2130771973, 2130771974, 2130771975 };
	public static final int RecordButton_recordDownText = 0;
	public static final int RecordButton_recordUpText = 1;
	public static final int RecordButton_recordDownTextColor = 2;
	public static final int RecordButton_recordUpTextColor = 3;
	public static final int RecordButton_recordDownBackground = 4;
	public static final int RecordButton_recordUpBackground = 5;
}
