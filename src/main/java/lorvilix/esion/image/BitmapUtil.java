package lorvilix.esion.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import lorvilix.esion.core.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {
	
	/**
	 * Re-encodes as JPEG at quality 0-100 and decodes the result. The input bitmap is recycled and
	 * must not be used afterwards. Null gives null.
	 */
	public static Bitmap compressJpeg(Bitmap bitmap, int quality) {
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			bitmap.recycle();
			ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
			Bitmap newBitmap = BitmapFactory.decodeStream(is, null, null);
			try {
				baos.flush();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return newBitmap;
		}
		return bitmap;		
	}

	/**
	 * Converting a large image to a manageable size
	 * 
	 * @param filePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeSampled(String filePath, int reqWidth, int reqHeight) {
		// The sample size is the larger rounded ratio of source to requested size. For example,
		// height 3000/600 = 5 and width 2000/800 rounds to 3, so 5 is used.
		int inSampleSize = 1;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only outWidth and outHeight are filled; no pixels are allocated.
		BitmapFactory.decodeFile(filePath, options);
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Both requested sizes must be above zero.
		if (height > reqHeight || width > reqWidth) {
			inSampleSize = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Choose the larger ratio as inSampleSize value
			if (inSampleSize <= widthRatio) {
				inSampleSize = widthRatio;
			}
		}
		// Decode bitmap with inSampleSize set
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 保存.jpg文件
	 * @param bitmap
	 * @param fileName
	 * @return 全路径
	 * @throws IOException
	 */
	public static String saveJpeg(final Bitmap bitmap, String fileName) throws IOException {
		// Replaces any file of the same name under compressDir, creating the folder if needed. The
		// bitmap is recycled, so callers must not reuse it.
		String folderName = AppConfig.compressDir;
		File file = new File(folderName + File.separator + fileName);
		if (file.exists())
			file.delete();
		File directory = new File(folderName);
		if (!directory.exists())
			directory.mkdirs();
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
		bitmap.recycle();
		System.gc();
		return file.getPath();
	}
}
