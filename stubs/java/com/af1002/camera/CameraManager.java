/*
 * Stand-in for com.af1002.camera.CameraManager of the embedded QR capture package. The camera is a
 * device: here its preview frames are a picture that the run supplies, the image file named by
 * the system property "af1002.camera.picture", read afresh for every frame. Without a readable
 * picture the camera cannot be opened. The flash is a state only.
 */
package com.af1002.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraManager {
	/** The setting that names the picture the camera sees. */
	public static final String PICTURE_PROPERTY = "af1002.camera.picture";
	/** Time between two preview frames after the first. */
	static final long FRAME_INTERVAL_MS = 200;

	private static CameraManager instance;

	private final Context context;
	private File picture;
	private boolean previewing;
	private boolean flashOn;
	private boolean firstFrame;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return instance;
	}

	/** Opens the camera for the preview surface holder. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path == null || !new File(path).canRead()) {
			throw new IOException("no camera: " + PICTURE_PROPERTY + " names no readable picture");
		}
		picture = new File(path);
	}

	public void closeDriver() {
		stopPreview();
		picture = null;
		flashOn = false;
	}

	public void turnOnFlash() {
		flashOn = picture != null;
	}

	public void turnOffFlash() {
		flashOn = false;
	}

	public void startPreview() {
		if (picture != null && !previewing) {
			previewing = true;
			firstFrame = true;
		}
	}

	public void stopPreview() {
		previewing = false;
	}

	/**
	 * Sends the next preview frame (a Bitmap, or null when the picture cannot be read) to handler
	 * as message what. The first frame after startPreview comes at once, the later ones one frame
	 * interval apart.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (!previewing) {
			return;
		}
		Bitmap frame = readPicture();
		long delay = firstFrame ? 0 : FRAME_INTERVAL_MS;
		firstFrame = false;
		handler.sendMessageDelayed(handler.obtainMessage(what, frame), delay);
	}

	private Bitmap readPicture() {
		InputStream in = null;
		try {
			in = new FileInputStream(picture);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// the frame is read already
				}
			}
		}
	}
}
