/*
 * Drives the QR scanner from start to finish. A ZXing-encoded PNG is written to the cache, and its
 * path is put in the system property that CameraManager reads. The home screen starts the scanner
 * for a result; the test launches it, creates its preview surface, waits for it to finish and
 * hands its result back. Three routes are checked: a URL opens in a new tab, contact text fills a
 * card popup, and a scan started through the page bridge returns through a javascript: call to the
 * callback the page named. With no picture set, the action button takes typed text instead.
 */
package lorvilix.esion.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.af1002.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import lorvilix.esion.StartHarness;
import lorvilix.esion.views.TitleBarWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The QR scanner, from the menu and from a page: decoded URLs, cards and typed text go where their caller wants them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

	/** The picture the camera stand-in sees: a QR code of the text. */
	static void cameraSees(String text) throws Exception {
		// A 200 × 200 matrix, the same size as the bitmap below. The UTF-8 hint lets non-ASCII
		// text encode so that it decodes back unchanged.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// A set module becomes an opaque black pixel, any other an opaque white one.
				// Native graphics mode gives the bitmap real pixels.
				bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		// Naming the file after the text's hash gives each text its own file. Two texts with equal
		// hashes would share a file, the later one overwriting it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr" + text.hashCode() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty(CameraManager.PICTURE_PROPERTY, file.getPath());
	}

	/** Runs the scanner the home screen started, its preview surface made as the device does, and hands its result back. */
	static void scan(HomeActivity home) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		ScannerActivity scanner = StartHarness.launch(started.intent);
		// Calling surfaceCreated by hand with the preview view's holder lets the scanner start as
		// it would once its surface exists.
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
		assertTrue(StartHarness.idleUntil(scanner, scanner::isFinishing));
		// The scanner's result code and intent are passed on unchanged, as they would be when the
		// activity returns.
		shadowOf(home).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		StartHarness.idle(200);
	}

	@Test
	public void scannedUrlsOpenCardsShowAndPagesGetTheirText() throws Exception {
		List<Activity> shown = StartHarness.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device plays the beep
		// On this start, the second activity shown is the home screen.
		HomeActivity home = (HomeActivity) shown.get(1);
		home.currentWebView.loadUrl("http://portal.example/bws/index1.html");
		// The tab count before the scan; a scanned URL must add exactly one.
		int tabs = home.webViewContainer.getChildCount();
		cameraSees("http://portal.example/bws/resource/page/homepage/main.jsp");
		// Menu item 0 starts the scanner. The parent and view are null, so the listener uses only
		// the position.
		new HomeMenuItemClickListener(home).onItemClick(null, null, 0, 0);
		scan(home);
		assertEquals("a new tab", tabs + 1, home.webViewContainer.getChildCount());
		assertEquals("http://portal.example/bws/resource/page/homepage/main.jsp", shadowOf(home.currentWebView).getLastLoadedUrl());

		cameraSees("N:张三;TEL:13800000000;EMAIL:zhangsan@mail.example;ADR:北京;URL:portal.example");
		new HomeMenuItemClickListener(home).onItemClick(null, null, 0, 0);
		scan(home);
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("张三", ((TextView) card.findViewById(R.id.TextView05)).getText().toString());
		// Unlike the other fields, the phone field keeps the trailing ';'.
		assertEquals("13800000000;", ((TextView) card.findViewById(R.id.TextView07)).getText().toString());
		assertEquals("zhangsan@mail.example", ((TextView) card.findViewById(R.id.TextView06)).getText().toString());
		assertEquals("北京", ((TextView) card.findViewById(R.id.TextView10)).getText().toString());
		assertEquals("portal.example", ((TextView) card.findViewById(R.id.TextView12)).getText().toString());
		card.findViewById(R.id.backButton).performClick();

		TitleBarWebView page = home.currentWebView;
		TitleBarWebView.EsionPTA pta = (TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA");
		cameraSees("ORDER-2026-0001");
		pta.openQRCode("{callBack:'scanned'}");
		scan(home);
		assertEquals("javascript:scanned('ORDER\\u002d2026\\u002d0001')", shadowOf(page).getLastLoadedUrl());

		// With no picture path set, nothing is decoded, so the scanner waits and the test types
		// the code instead.
		System.clearProperty(CameraManager.PICTURE_PROPERTY);
		pta.openQRCode("{callBack:'typed'}");
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		ScannerActivity scanner = StartHarness.launch(started.intent);
		scanner.findViewById(R.id.action_button).performClick();
		((EditText) shadowOf(DownloadTest.latest()).getView()).setText("12345");
		DownloadTest.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(scanner.isFinishing());
		shadowOf(home).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		StartHarness.idle(200);
		// Digits need no escaping, so the typed text reaches the callback as it was entered.
		assertEquals("javascript:typed('12345')", shadowOf(page).getLastLoadedUrl());
	}
}
