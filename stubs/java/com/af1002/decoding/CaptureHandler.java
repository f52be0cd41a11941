/*
 * Stand-in for com.af1002.decoding.CaptureHandler of the embedded QR capture package: starts the
 * camera preview, decodes its frames with zxing on a decode thread until one holds a barcode of
 * the wanted formats, and hands the Result to the CaptureCallback on the main thread.
 */
package com.af1002.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.af1002.CaptureCallback;
import com.af1002.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureHandler extends Handler {
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final CaptureCallback callback;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean decoding;

	public CaptureHandler(CaptureCallback callback, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.callback = callback;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Without a list every format zxing reads is tried.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("af1002-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode((Bitmap) message.obj);
				}
			}
		};
		CameraManager.get().startPreview();
		decoding = true;
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		callback.drawViewfinder();
	}

	/** Runs on the decode thread. */
	private void decode(Bitmap frame) {
		Result result = null;
		if (frame != null) {
			int width = frame.getWidth();
			int height = frame.getHeight();
			int[] pixels = new int[width * height];
			frame.getPixels(pixels, 0, width, 0, 0, width, height);
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			try {
				result = reader.decodeWithState(image);
			} catch (ReaderException e) {
				// no barcode in this frame
			} finally {
				reader.reset();
			}
		}
		if (result != null) {
			obtainMessage(DECODE_SUCCEEDED, new Object[] { result, frame }).sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (!decoding) {
			return;
		}
		if (message.what == DECODE_SUCCEEDED) {
			decoding = false;
			Object[] found = (Object[]) message.obj;
			callback.handleDecode((Result) found[0], (Bitmap) found[1]);
		} else if (message.what == DECODE_FAILED) {
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		}
	}

	/** No further result reaches the callback. */
	public void stopDecode() {
		decoding = false;
		decodeHandler.removeMessages(DECODE);
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	/** Stops decoding and the preview; the decode thread ends on its own. */
	public void quit() {
		stopDecode();
		CameraManager.get().stopPreview();
		decodeThread.quit();
	}

	/** As quit, and waits for the decode thread to end. */
	public void quitSynchronously() {
		quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		stopDecode();
	}
}
