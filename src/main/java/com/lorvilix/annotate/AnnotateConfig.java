/*
 * A single color constant: near-black at alpha 120 of 255, about 47% opaque.
 */
package com.lorvilix.annotate;

import android.graphics.Color;

/**
 * The Class AnnotateConfig.
 */
public final class AnnotateConfig {
	public static final int MASK_COLOR = Color.argb(120, 10, 10, 10);
}
