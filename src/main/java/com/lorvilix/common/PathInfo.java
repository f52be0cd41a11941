package com.lorvilix.common;

import android.content.Context;

import java.io.File;

/**
 * Names of the installed package file: its folder and its own name.
 */
public final class PathInfo {

	public static String getParentName(Context context) {
		return new File(context.getPackageCodePath()).getParentFile().getName();
	}

	public static String getName(Context context) {
		return new File(context.getPackageCodePath()).getName();
	}
}
