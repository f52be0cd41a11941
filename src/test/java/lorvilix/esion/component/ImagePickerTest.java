package lorvilix.esion.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.DownloadTest;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.views.TitleBarWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A page's image upload: albums from the media store, at most nine picked, compressed and uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {
	static final TreeSet<String> IMAGES = new TreeSet<String>();

	/** The device's media store (the host has none): the pictures on external storage, by path. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : IMAGES) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static String picture(String path, long seed) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		Random random = new Random(seed);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
			}
		}
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		IMAGES.add(file.getPath());
		return file.getPath();
	}

	static byte[] jpeg(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	@Test
	public void nineAlbumPicturesArePickedCompressedAndUploadedForThePage() throws Exception {
		List<Activity> shown = StartHarness.start();
		DownloadTest.externalStorage();
		IMAGES.clear();
		for (int i = 0; i < 10; i++) {
			picture("DCIM/Camera/p" + i + ".jpg", i);
		}
		picture("Pictures/q.jpg", 99);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		HomeActivity home = (HomeActivity) shown.get(1);
		TitleBarWebView page = FilePickerTest.shownPage(home);
		((TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA")).openImagePicker("{imageQuality:50,"
				+ "upload_url:'http://feedback.example:12580/botAssist/upload.jsp',post_params:\"{userid:'zhangsan',flag:'1'}\","
				+ "callFunc:'uploaded',callParam:'photos'}");
		ImagePickerActivity picker = StartHarness.launch(StartHarness.nextStarted());
		assertEquals(50, picker.imageQuality);
		assertEquals(2, picker.albums.size());
		ListView albums = (ListView) picker.findViewById(R.id.image_picker_folders);
		picker.albumAdapter.getView(0, null, albums).performClick();
		assertEquals(10, picker.imageAdapter.getCount());
		for (int i = 0; i < 10; i++) {
			picker.imageAdapter.getView(i, null, null).performClick();
		}
		assertEquals("the tenth is refused", 9, picker.selectedBar.getChildCount());
		assertEquals("最多只能添加9张图片", ShadowToast.getTextOfLatestToast());
		List<String> picked = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			picked.add((String) picker.selectedBar.getChildAt(i).getTag());
		}
		picker.findViewById(R.id.image_picker_confirm).performClick();
		Intent[] back = new Intent[1];
		assertTrue(StartHarness.idleUntil(picker, () -> (back[0] = StartHarness.nextStarted()) != null));
		ArrayList<String> paths = back[0].getStringArrayListExtra("paths");
		assertEquals(9, paths.size());
		for (int i = 0; i < 9; i++) {
			String name = new File(picked.get(i)).getName();
			assertEquals(new File(AppConfig.compressDir, name).getPath(), new File(paths.get(i)).getPath());
			byte[] q50 = jpeg(BitmapFactory.decodeFile(picked.get(i)), 50);
			assertArrayEquals("compressed at quality 50", jpeg(BitmapFactory.decodeByteArray(q50, 0, q50.length), 100),
					Files.readAllBytes(new File(paths.get(i)).toPath()));
		}

		FilePickerTest.newIntent(home, back[0]);
		assertTrue(StartHarness.idleUntil(home, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传完成")));
		String last = shadowOf(page).getLastLoadedUrl();
		assertTrue(last, last.startsWith("javascript:uploaded('success\\u003bupload\\u002fzhangsan\\u002f") && last.endsWith("','photos')"));
		String name = new File(paths.get(8)).getName();
		try (java.io.InputStream in = new java.net.URL("http://feedback.example:12580/botAssist/upload/zhangsan/" + name).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(paths.get(8)).toPath()), in.readAllBytes());
		}
	}
}
