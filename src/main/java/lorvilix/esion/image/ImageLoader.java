/*
 * Provides arrays of bitmaps for numbered image sets. Numbers below the size of iconSets decode
 * bundled drawable resources, and larger numbers load guide-page files whose names
 * GuidePageDatabase stores under that number. When a guide file cannot be decoded, the method
 * returns null and makes sure a download of the set's URL is under way: it starts a new one,
 * resumes a task in the shared DownloadListActivity.activeDownloads queue, or rebuilds a task from
 * its BrowserDatabase record. When the database lists no names, it schedules a guide-page check
 * instead.
 */
package lorvilix.esion.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import lorvilix.esion.R;
import lorvilix.esion.browser.DownloadListActivity;
import lorvilix.esion.browser.DownloadTask;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.db.BrowserDatabase;
import lorvilix.esion.db.GuidePageDatabase;

import java.util.ArrayList;

public final class ImageLoader {
	Context context;
	
	int[] iconSetOne = { R.drawable.logo, R.drawable.mobile, R.drawable.ico_jcwz, R.drawable.ico_wgkq };
	int[] iconSetTwo = { R.drawable.home_stage_img };
	int[] iconSetThree = { R.drawable.some_title };
	int[] iconSetFour = { R.drawable.guide_default_image };
	ArrayList<int[]> iconSets; // 默认界面的图集
	
	public ImageLoader(Context context) {
		this.context = context;
		iconSets = new ArrayList<int[]>();
	}
	
	public final int getCount() {
		return iconSets.size();
	}
	
	/**
	 * 加载图片
	 * @param num 图集序号
	 * @return 图集解码后的图片的数组，引导图片缺失时返回null
	 */
	public final Bitmap[] loadBitmaps(int num) {
		Bitmap[] bitmaps;
		// A negative num also passes this test, and then iconSets.get throws.
		if (num < iconSets.size()) {
			// 默认界面图集
			int[] iconSet = iconSets.get(num);
			bitmaps = new Bitmap[iconSet.length];
			for (int i = 0; i < iconSet.length; i++) {
				bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), iconSet[i]);
			}
		} else {
			// 引导界面图集
			GuidePageDatabase guidePageDb = new GuidePageDatabase(context);
			String[] names = guidePageDb.getNamesByType(String.valueOf(num));
			if (names != null) {
				bitmaps = new Bitmap[names.length];
				for (int n = 0; n < names.length; n++) {
					// For example, num 3 and the name "a.png" read guidePageDir followed by
					// "3/a.png".
					Bitmap bitmap = BitmapFactory.decodeFile(AppConfig.guidePageDir + num + "/" + names[n]);
					// The first file that fails to decode abandons the whole set: bitmaps already
					// decoded are dropped and null is returned.
					if (bitmap == null) {
						// 启动下载任务
						String url = guidePageDb.getUrlByType(String.valueOf(num));
						BrowserDatabase browserDb = new BrowserDatabase(context);
						// A URL never downloaded starts fresh. Otherwise a queued task is resumed,
						// or a task missing from the queue is rebuilt from the stored record.
						if (!browserDb.hasDownload(url)) {
							HomeActivity.startDownload(context, url);
						} else if (isQueued(url)) {
							// URL在下载队列中则继续下载或解压
							for (int i = 0; i < DownloadListActivity.activeDownloads.size(); i++) {
								DownloadTask activeDownload = DownloadListActivity.activeDownloads.get(i);
								if (url.equals(activeDownload.getUrl())) {
									// A task that is neither finished nor downloading is resumed;
									// any other matching task is asked to extract its files.
									if (!activeDownload.isCompleted() && !activeDownload.isDownloading()) {
										activeDownload.start2(); // 未完成且未在下载，继续下载
									} else {
										activeDownload.extractFiles();
									}
									break; // Found it
								}
							}
						} else {
							// 继续上次的下载任务
							Cursor cursor = browserDb.queryDownloadByUrl(url);
							if (cursor.moveToFirst()) {
								String recordUrl = cursor.getString(cursor.getColumnIndex("url"));
								cursor.getColumnIndex("state");
								String date = cursor.getString(cursor.getColumnIndex("date"));
								String fileName = cursor.getString(cursor.getColumnIndex("name"));
								String mimetype = cursor.getString(cursor.getColumnIndex("mimetype"));
								DownloadTask task = new DownloadTask(context, recordUrl);
								task.setFileName(fileName);
								task.setMimeType(mimetype);
								task.setDate(date);
								int totalBytes = cursor.getInt(cursor.getColumnIndex("total_bytes"));
								int currentBytes = cursor.getInt(cursor.getColumnIndex("current_bytes"));
								task.setCurrentBytes(currentBytes);
								task.setTotalBytes(totalBytes);
								if (totalBytes != 0) {
									// Widening to long before multiplying avoids int overflow:
									// 30,000,000 current bytes times 100 exceeds 2,147,483,647,
									// but as a long it gives 3,000,000,000 / 60,000,000 = 50. When
									// totalBytes is 0, the progress is left unset.
									task.setProgress((int) ((long) currentBytes * 100 / totalBytes));
								}
								// The rebuilt task joins the shared queue before it starts, so a
								// later call finds it through isQueued instead of rebuilding it
								// again.
								DownloadListActivity.activeDownloads.add(task);
								if (task.getProgress() < 100) {
									task.start2(); // 没下载完继续下载
								} else {
									task.extractFiles(); // 下载完成，直接解压
								}
							}
							cursor.close();
						}
						browserDb.close();
						bitmaps = null;
						// Leaves the names loop after the first missing file, so only one download
						// is arranged per call.
						break;
					}
					bitmaps[n] = bitmap;
				}
			} else {
				HomeActivity.scheduleGuidePageCheck(context);
				bitmaps = null;
			}
			// Closed on every path through the guide branch, including the early break.
			guidePageDb.close();
		}
		return bitmaps;
	}
	
	private static boolean isQueued(String url) {
		for (int i = 0; i < DownloadListActivity.activeDownloads.size(); i++) {
			if (url.equals(DownloadListActivity.activeDownloads.get(i).getUrl())) {
				return true;
			}
		}
		return false;
	}
}
