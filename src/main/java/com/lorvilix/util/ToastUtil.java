package com.lorvilix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the mail screens.
 */
public final class ToastUtil {
	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}
}
