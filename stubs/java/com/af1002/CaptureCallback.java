/*
 * Stand-in for com.af1002.CaptureCallback, the screen side of the embedded QR capture package (an
 * old copy of the zxing Android client): the activity that receives decode results.
 */
package com.af1002;

import android.graphics.Bitmap;
import android.os.Handler;

import com.af1002.view.ViewfinderView;
import com.google.zxing.Result;

public interface CaptureCallback {
	/** A barcode was decoded from the frame barcode. */
	void handleDecode(Result result, Bitmap barcode);

	ViewfinderView getViewfinderView();

	Handler getHandler();

	/** Decoding (re)starts: the viewfinder drops any result image. */
	void drawViewfinder();
}
