/*
 * Holds the layout identifier that GuidePageActivity passes to setContentView.
 */
package com.ixretro.guidepage;

public final class R$layout {
	public static final int activity_guidepage = 2130903052;
}
