/*
 * Identifiers of the record and record_dialog layouts.
 */
package com.ixretro.record;

public final class R$layout {
	public static final int record = 2130903187;
	public static final int record_dialog = 2130903188;
}
