/*
 * A WebView subclass with two jobs. On older Android versions it embeds a title bar view that
 * scrolls with the page, adjusting scroll metrics, touch coordinates and drawing so the page
 * appears below the bar. It also registers the inner EsionPTA object as the page's "esionPTA"
 * JavaScript bridge. Bridge methods launch activities, dialogs, uploads and location lookups, and
 * leave callback names, modes and configs in fields of the outer view for other classes to read
 * through its getters. Results go back to the page as "javascript:" URLs, usually inside runnables
 * posted to the view or the main handler so they run on the UI thread.
 */
package lorvilix.esion.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.dialog.JsonGridDialog;
import lorvilix.esion.image.LocationCallback;
import lorvilix.esion.image.LocationHelper;
import com.lorvilix.datepicker.RangeDatePickerDialog;
import com.lorvilix.datepicker.WheelDatePickerDialog;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.CancelFlag;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.format.DateFormat;
import android.webkit.CookieManager;
import lorvilix.esion.browser.AudioRecordActivity;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.browser.ScannerActivity;
import lorvilix.esion.component.FilePickerActivity;
import lorvilix.esion.component.GuidePageActivity;
import lorvilix.esion.component.ImagePagerActivity;
import lorvilix.esion.component.ImagePickerActivity;
import lorvilix.esion.component.MediaSetPickerActivity;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import lorvilix.esion.dialog.DateTimePickerDialog;
import lorvilix.esion.dialog.SpeechRecognizer;
import lorvilix.esion.image.ImageLoader;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.LogUtil;

/**
 * Holds both the title-bar embedding state and the mutable state shared with the bridge.
 * Package-private fields are written directly by EsionPTA and by helper runnables and listeners
 * that receive this view.
 */
public class TitleBarWebView extends WebView {

    /**
     * The embedded title bar. On API 16+ it is the TouchFrameLayout wrapper rather than the view
     * that was passed in. While it is null, the scroll, touch and draw overrides fall back to
     * plain WebView behaviour.
     */
    View titleBarView;
    private TouchInterceptor touchListener;
    /**
     * Reused on every draw so onDraw and drawChild do not allocate per frame.
     */
    private Rect clipRect = new Rect();
    private Matrix drawMatrix = new Matrix();
    /**
     * Found by reflection in initWebSettings and left null if the platform lacks the method. It is
     * used only while no title bar of our own is set.
     */
    private Method visibleTitleHeightMethod;
    /**
     * Decided once per gesture at ACTION_DOWN, so every later event of that gesture goes to the
     * same target.
     */
    boolean titleBarTouched;
    boolean titleBarDragging;
    /**
     * On API below 16 this offset is frozen while a drag is under way, so content coordinates do
     * not jump as the title bar scrolls away.
     */
    int titleBarOffset;
    protected Context context;

    /**
     * Path the camera intent was told to write to. It is read back through getCapturedPath once
     * the capture result arrives.
     */
    protected String capturedPath;
    protected String speechText;
    /**
     * JavaScript function name used once by sendImageAsBase64, which then clears it.
     */
    public String screenshotCallback;
    /**
     * Callback name stored by the voice-mail bridge methods and read through getPendingCallback
     * until clearPendingCallback is called.
     */
    protected String pendingCallback;
    String previousUrl;
    private final int defaultImageQuality = 40;
    /**
     * uploadFiles branches on this value. Every picker or camera method without an upload config
     * sets 0, and those that take a config set 1.
     */
    int pickerMode = 0; // 0：直接上传、1：按上传配置上传
    /**
     * Replaced by the "imageQuality" key of an upload config, and reset to 40 when that key is
     * missing or unreadable.
     */
    int imageQuality = defaultImageQuality;
    /**
     * Set from the "returnType" key by getCurrentLocation and openGPS, and reset to 0 when their
     * JSON cannot be parsed.
     */
    int returnType = 0;
    /**
     * JSON text holding "upload_url", "post_params" and "imageQuality". It is parsed again on
     * every upload in mode 1.
     */
    String uploadConfig;
    boolean menuOpen;
    boolean locationReady;
    /**
     * Guards the recorder and player activities against being launched twice. The bridge sets it
     * before launching, and only resetRecorderBusy clears it, so a missed reset blocks every later
     * recorder request.
     */
    boolean recorderBusy = false;
    public String qrCallback;
    /**
     * Created lazily by the first uploadFiles call and reused for every later file and batch.
     */
    ProgressDialog uploadProgressDialog;
    CancelFlag uploadTracker;
    float locationAccuracy;
    float locationIncrement;
    LocationHelper gpsLocator;
    LocationCallback locationCallback;
    String callbackName;
    /**
     * Starts empty. goFullScreen and quitFullScreen overwrite it with the current URL.
     */
    String lastUrl = "";
    /**
     * Each dialog is kept so the bridge can refuse to open a second copy while one is showing.
     */
    public JsonGridDialog attachmentDialog;
    public WheelDatePickerDialog dateDialog;
    public com.lorvilix.datepicker.DateTimePickerDialog timeDialog;
    public lorvilix.esion.dialog.DateTimePickerDialog dateTimeDialog;
    public RangeDatePickerDialog dateRangeDialog;
    ProgressDialog progressDialog;
    /**
     * Filled lazily from the activity's home view the first time openEAPHomePage runs.
     */
    EapMainView titleBarHost;

    /**
     * Each constructor keeps the context for the bridge and dialogs, then configures settings and
     * the bridge.
     */
    public TitleBarWebView(Context context) {
    	super(context);
    	this.context = context;
    	initWebSettings();
    }

    public TitleBarWebView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.context = context;
    	initWebSettings();
    }

    public TitleBarWebView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	this.context = context;
    	initWebSettings();
    }

    /**
     * Chooses the subclass by platform level: SDK 16, 17 or 18 gets JBTitleBarWebView, and
     * anything below 16 or from 19 up gets this class. For example, SDK 17 yields the subclass and
     * SDK 19 the plain view.
     */
    public static TitleBarWebView create(Context context) {
    	if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19) {
			return new JBTitleBarWebView(context);
		}
    	return new TitleBarWebView(context);
	}

    /**
     * Builds a code-1 JSON whose accuracy, altitude and longitude keys hold the three arguments in
     * that order. The JSON is handed to a posted runnable, so the script runs on the UI thread. If
     * serialising fails, the exception message goes to the error runnable instead.
     */
    static void postLocationResult(TitleBarWebView view, float accuracy, double altitude, double longitude) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", 1);
			json.put("accuracy", accuracy);
			json.put("altitude", altitude);
			json.put("longitude", longitude);
			final String strJson = json.toString();
			view.post(new LocationResultCallback(view, strJson));
		} catch (JSONException e) {
			e.printStackTrace();
			final String msg = e.getLocalizedMessage();
			view.post(new LocationErrorCallback(view, msg));
		}
    }

    /**
     * Calls loadUrl directly instead of posting, so the caller must already be on the view's
     * thread. If building the JSON fails, a hand-written object with code 5 and the exception
     * message is sent instead.
     */
    static void postLocationError(TitleBarWebView view, int code, String error) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("error", error);
			view.loadUrl("javascript:getCurrentLocationCallBack('" + json.toString() + "')");
		} catch (JSONException e) {
			e.printStackTrace();
			view.loadUrl("javascript:getCurrentLocationCallBack('{\"code\":5,\"error\":\"" + e.getLocalizedMessage()
					+ "\"}')");
		}
    }

    /**
     * Reports a full fix with code 1: accuracy, latitude, longitude, provider name and the
     * resolved address. It is posted to the UI thread like postLocationResult.
     */
    static void postLocationWithAddress(TitleBarWebView view, Location location, String address) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", 1);
			json.put("accuracy", location.getAccuracy());
			json.put("latitude", location.getLatitude());
			json.put("longitude", location.getLongitude());
			json.put("provider", location.getProvider());
			json.put("address", address);
			final String strJson = json.toString();
			view.post(new LocationSuccessCallback(view, strJson));
		} catch (JSONException e) {
			e.printStackTrace();
			final String msg = e.getLocalizedMessage();
			view.post(new LocationTimeoutCallback(view, msg));
		}
    }

    /**
     * Only sets the flag. isLocationReady exposes it, and openEAPHomePage sets the same flag.
     */
    static void setLocationReady(TitleBarWebView view) {
		view.locationReady = true;
    }

    /**
     * JSONObject.quote turns the serialised object into a JavaScript string literal with its inner
     * quotes escaped. For example, {"code":1} is passed as "{\"code\":1}", so the page receives a
     * string, not an object.
     */
    static void postLocationAddress(TitleBarWebView view, String address) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", 1);
			json.put("address", address);
			view.loadUrl("javascript:getLocationAddressCallBack(" + JSONObject.quote(json.toString()) + ")");
		} catch (JSONException e) {
			e.printStackTrace();
			view.loadUrl("javascript:getLocationAddressCallBack('{\"code\":0,\"error\":\"" + e.getLocalizedMessage()
					+ "\"}')");
		}
    }

    /**
     * Failure report with code 0 and the given error text, loaded directly on the calling thread.
     */
    static void postLocationAddressError(TitleBarWebView view, String error) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", 0);
			json.put("error", error);
			view.loadUrl("javascript:getLocationAddressCallBack('" + json.toString() + "')");
		} catch (JSONException e) {
			e.printStackTrace();
			view.loadUrl("javascript:getCurrentLocationCallBack('{\"code\":0,\"error\":\"" + e.getLocalizedMessage()
					+ "\"}')");
		}
    }

    /**
     * Setup shared by all constructors. A missing getVisibleTitleHeight method is ignored and
     * leaves the reflected handle null.
     */
    private void initWebSettings() {
		try {
			visibleTitleHeightMethod = WebView.class.getDeclaredMethod("getVisibleTitleHeight");
		} catch (NoSuchMethodException e1) {
		}

		// 设置webview属性的更改
		WebSettings webSettings = this.getSettings();
		// Script, pop-up windows, wide viewport, zoom and DOM storage are all enabled because the
		// bridge and the pages it serves rely on script-driven behaviour.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSaveFormData(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// 缓存
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSettings.setNeedInitialFocus(false);
		webSettings.setLightTouchEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
        this.setFocusableInTouchMode(true);
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// 定义js回调对象
		this.addJavascriptInterface(new EsionPTA(), "esionPTA");
		this.setDownloadListener(new WebDownloadListener(this));

		// 隐藏旧版本系统的缩放按钮
		if (Build.VERSION.SDK_INT < 11) {
			try {
				Field mWebViewCoreField = WebView.class.getDeclaredField("mZoomButtonsController");
				mWebViewCoreField.setAccessible(true);
				ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(this);
				View zoomControls = mZoomButtonsController.getZoomControls();
				zoomControls.setVisibility(View.GONE);
				try {
					mWebViewCoreField.set(this, mZoomButtonsController);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
    }

    /**
     * Returns 0 when no title bar is set, so the callers' formulas reduce to plain WebView values.
     */
    private int getTitleHeight() {
		if (titleBarView != null) {
			return titleBarView.getHeight();
		}
		return 0;
    }

    public final int getReturnType() {
    	return returnType;
    }

    /**
     * The visible content height is the view height minus any horizontal scrollbar strip and minus
     * the part of the title bar still on screen. Example: height 800, no strip, title 100 tall:
     * scrollY 0 gives 700, and scrollY 40 gives 740.
     */
    @Override
    protected int computeVerticalScrollExtent() {
    	if (titleBarView == null) {
    		return super.computeVerticalScrollExtent();
    	}

    	final int contentHeight = getHeight();
    	final boolean needHorizontalSpace = isHorizontalScrollBarEnabled() && !overlayHorizontalScrollbar();
    	final int trailingHorizontalSpace = needHorizontalSpace ? getHorizontalScrollbarHeight() : 0;
    	return contentHeight - trailingHorizontalSpace - getVisibleTitleOffset();
    }

    /**
     * Content scroll is measured from the bottom of the title bar and clamped at 0. With a title
     * 100 tall, scrollY 30 gives 0 and scrollY 250 gives 150.
     */
    @Override
    protected int computeVerticalScrollOffset() {
    	if (titleBarView == null) {
    		return super.computeVerticalScrollOffset();
    	}

    	final int offset = Math.max(getScrollY() - getTitleHeight(), 0);
    	return offset;
    }

    /**
     * Without a title bar of its own, this defers to the platform method when it exists. If that
     * call fails, the formula below returns 0 because the title height is 0.
     */
    protected final int getVisibleTitleOffset() {
		if (titleBarView == null && visibleTitleHeightMethod != null) {
			try {
				return ((Integer) visibleTitleHeightMethod.invoke(this)).intValue();
			} catch (Exception e) {
			}
		}

		// The part of the title bar still visible. With height 100, scrollY 30 gives 70. Negative
		// overscroll is treated as 0, so scrollY -10 gives the full 100.
		return Math.max(getTitleHeight() - Math.max(0, getScrollY()), 0);
	}

    /**
     * Does nothing from API 19 up. Below that, it first tries a public setEmbeddedTitleBar found
     * by reflection, and titleBarView is then left untouched. Any exception there switches to
     * adding the view as a child positioned at 0,0.
     */
    public final void setTitleBarView(View view) {
		if (Build.VERSION.SDK_INT < 19) {
			try {
				Method setEmbeddedTitleBar = getClass().getMethod("setEmbeddedTitleBar", View.class);
				setEmbeddedTitleBar.invoke(this, view);
			} catch (Exception e) {
				// Passing the current bar again returns early, so it is not removed and re-added.
				if (titleBarView == view) {
					return;
				}

				if (titleBarView != null) {
					removeView(titleBarView);
				}

				if (view != null) {
					final AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
					// From API 16 the bar is wrapped in a TouchFrameLayout, and titleBarView then
					// refers to the wrapper, not the caller's view.
					if (Build.VERSION.SDK_INT >= 16) {
						TouchFrameLayout container = new TouchFrameLayout(this, getContext());
						container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.WRAP_CONTENT));
						view = container;
					}

					addView(view, params);
				}

				titleBarView = view;
			}
		}
	}

    /**
     * The listener receives every touch before any coordinate rewriting below.
     */
    public final void setTouchListener(TouchInterceptor listener) {
        touchListener = listener;
    }

	/**
	 * With a title bar, one of two things happens. A gesture that starts inside the visible bar is
	 * forwarded to the bar with y shifted by scrollY, because the bar sits in content coordinates.
	 * Any other gesture goes to the page. Example: scrollY 40, visible bar 60, touch at y 30: the
	 * touch counts as a bar touch and is delivered at y 70.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			touchListener.intercept(event);
		}

		boolean result;
		if (titleBarView != null) {
			int scrollY = getScrollY();

			int titleBarHeight = getVisibleTitleOffset();

			float eventX = event.getX();
			float eventY = event.getY();

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				titleBarDragging = false;
				break;

			case MotionEvent.ACTION_DOWN:
				titleBarTouched = eventY <= titleBarHeight;
				break;

			case MotionEvent.ACTION_MOVE:
				titleBarDragging = true;
				break;
			}

			if (titleBarTouched) {
				event.setLocation(eventX, eventY + scrollY);
				result = titleBarView.dispatchTouchEvent(event);
			} else {
				// Below API 16 the page draws shifted down by the title offset, so page touches
				// are shifted up by the same amount and clamped at 0. Example: offset 60, touch at
				// y 200 becomes 140, and touch at y 20 becomes 0.
				if (Build.VERSION.SDK_INT < 16) {
					if (!titleBarDragging) {
						titleBarOffset = getVisibleTitleOffset();
					}

					float y = eventY - titleBarOffset;
					y = y < 0 ? 0 : y;

					event.setLocation(eventX, y);
				}

				result = super.dispatchTouchEvent(event);
			}

			return result;
		}

		// Without a title bar, on API below 16, a down event below the last TitleBar child's
		// height closes that bar's keyboard. Cast failures are ignored, and the event still
		// reaches the page.
		try {
			if (Build.VERSION.SDK_INT < 16 && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				TitleBar target = null;
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (child instanceof TitleBar) {
						target = (TitleBar) child;
					}
				}
				if (target != null && event.getY() > target.getHeight()) {
					target.hideKeyboard();
				}
			}
		} catch (ClassCastException e) {
		}
		result = super.dispatchTouchEvent(event);

		return result;
	}

	/**
	 * Below API 19, the title bar is moved horizontally so it stays pinned at the left edge of the
	 * viewport. Below 16, the vertical scroll translation is also undone. save and restore keep
	 * these changes from leaking into other children.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (Build.VERSION.SDK_INT >= 19) {
			return super.drawChild(canvas, child, drawingTime);
		}

		canvas.save();
		if (child == titleBarView) {
			titleBarView.offsetLeftAndRight(getScrollX() - titleBarView.getLeft());

			// compensate for scrollTo effects on render so title bar scrolls
			// properly
			if (Build.VERSION.SDK_INT < 16) {
				drawMatrix.set(canvas.getMatrix());
				drawMatrix.postTranslate(0, -getScrollY());
				canvas.setMatrix(drawMatrix);
			}
		}
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return result;
	}

    /**
     * Below API 16 with a title bar, the page drawing is clipped to the current viewport and moved
     * down by the visible title height. Here x holds scrollY and y holds scrollX, and they are
     * assigned to top and left accordingly.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	if (Build.VERSION.SDK_INT >= 16) {
    		super.onDraw(canvas);
    		return;
    	}

    	canvas.save();
    	if (titleBarView != null) {
        	final int x = getScrollY();
        	final int y = getScrollX();
    		clipRect.top = x;
    		clipRect.left = y;
    		clipRect.right = clipRect.left + getWidth();
    		clipRect.bottom = clipRect.top + getHeight();
    		canvas.clipRect(clipRect);

    		drawMatrix.set(canvas.getMatrix());
    		final int offsetY = getVisibleTitleOffset();
    		// A negative offset is treated as 0, so the page is never pulled up over the bar.
    		drawMatrix.postTranslate(0, (offsetY < 0) ? 0 : offsetY);
    		canvas.setMatrix(drawMatrix);
    	}

    	super.onDraw(canvas);
    	canvas.restore();
    }

	/**
	 * Sends a code and message pair to the page through a posted runnable, or sends the
	 * serialisation error message through a second runnable.
	 */
	public final void postCallbackMessage(int code, String message) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("message", message);
			final String strJson = json.toString();
			post(new OpenGpsCallback(this, strJson));
		} catch (JSONException e) {
			e.printStackTrace();
			final String msg = e.getLocalizedMessage();
			post(new OpenGpsErrorCallback(this, msg));
		}
	}

    /**
     * The script string is not run immediately. CallbackInvoker runs it later on the UI thread.
     */
    public final void runScript(String strJson) {
    	post(new CallbackInvoker(this, strJson));
    }

	public final String getLastUrl() {
		return lastUrl;
	}

	// 将截图转成 Base64编码的字符串传回H5页面
	public final void sendImageAsBase64(String filePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath); // filePath是我们的文件全名
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		String base64 = Base64.encodeToString(bytes, Base64.DEFAULT); // 比特流转码
		loadUrl("javascript:" + screenshotCallback + "('" + URLEncoder.encode(base64) + "');");

		// Cleared so that a later screenshot without a new callback name does not call this page's
		// function.
		screenshotCallback = null; // 清空callback
	}

	public final EapMainView getTitleBarHost() {
		return titleBarHost;
	}

    /**
     * Uploads one file, the one at index id, per call. Synchronized because calls can arrive from
     * more than one thread while sharing the dialog and the tracker. Example: with three files and
     * id 1, the dialog reports three in total and one done.
     */
    public final synchronized void uploadFiles(ArrayList<String> files, int id) {
		if (uploadTracker == null) {
			uploadTracker = new TitleBarWebViewBase(this);
		}

    	if (uploadProgressDialog == null) {
			uploadProgressDialog = new ProgressDialog(context);
			uploadProgressDialog.setCancelable(false);
			uploadProgressDialog.setCanceledOnTouchOutside(false);
			uploadProgressDialog.setTitle("正在上传附件");
		}
		uploadProgressDialog.setMessage("总共" + files.size() + "个，已上传" + id + "个");
		// The cancel button is rebuilt on every call so its listener sees the current list and
		// index.
		uploadProgressDialog.setButton("取消", new UploadResultDialogListener(this, files, id));
    	if (!uploadProgressDialog.isShowing()) {
    		uploadProgressDialog.show();
    	}

		// Index 0 marks a new batch, so any earlier cancellation is cleared. Later indexes keep
		// the flag so a cancel stops the rest of the batch.
		if (id == 0) {
			uploadTracker.setCancelled(false);
		}

		// Mode 0 posts straight to the mail service endpoint. The upload parameters are built from
		// the stored user name, which is passed twice.
		if (pickerMode == 0) {
			final String path = files.get(id);
			File attachment = new File(path);
			final String name = attachment.getName();

			String url = AppConfig.mailServiceUrl + "/webmail/file.do?method=directUp";
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", MailActions.uploadParams(UserPrefs.getUsername(context), UserPrefs.getUsername(context), false, 0));

			Map<String, File> files1 = new HashMap<String, File>();
			files1.put(name, attachment);

			AttachmentUploadThread thread = new AttachmentUploadThread(this, url, params, files1, id, files);
			thread.start();
		} else {
			uploadWithParams(files, id);
		}
    }

	/**
	 * Config-driven upload: the target URL comes from "upload_url", and "post_params" is read as
	 * text, parsed again, and each value flattened to a string with optString. A parse failure
	 * closes the progress dialog and shows the error as a toast, so no thread is started.
	 */
	private void uploadWithParams(ArrayList<String> files, final int id) {
		try {
			final String path = files.get(id);
			File attachment = new File(path);
			final String name = attachment.getName();

			JSONObject json = new JSONObject(uploadConfig);
			final String url = json.getString("upload_url");
			Map<String, String> params = new HashMap<String, String>();

			JSONObject jsonTemp = new JSONObject(json.getString("post_params"));
	        Iterator<String> keys = jsonTemp.keys();
	        while (keys.hasNext()) {
	            String key = keys.next();
	            String value = jsonTemp.optString(key);
	            params.put(key, value);
	        }

			Map<String, File> files1 = new HashMap<String, File>();
			files1.put(name, attachment);

			AttachmentUploadWithResultThread thread = new AttachmentUploadWithResultThread(this, url, params, files1, id, files);
			thread.start();
		} catch (JSONException e) {
			e.printStackTrace();

			uploadProgressDialog.dismiss();

			final String msg = "上传附件发生错误：\n" + e.getMessage();
			showToast(msg);
		}
	}

	/**
	 * A long toast centred on screen, shared by the bridge for error messages.
	 */
	final void showToast(String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public final void setCallbackName(String callbackName) {
		this.callbackName = callbackName;
	}


	/**
	 * Must be called once the recorder or player is done. Until then every recorder or player
	 * request is ignored.
	 */
	public final void resetRecorderBusy() {
		recorderBusy = false;
	}

	public final String getUploadConfig() {
		return uploadConfig;
	}

	public final String getCapturedPath() {
		return capturedPath;
	}

	public final String getPendingCallback() {
		return pendingCallback;
	}

	public final void clearPendingCallback() {
		pendingCallback = null;
	}

	public final String getSpeechText() {
		return speechText;
	}

	public final boolean isMenuOpen() {
		return menuOpen;
	}

	public final boolean isLocationReady() {
		return locationReady;
	}

	public final int getImageQuality() {
		return imageQuality;
	}

	public final LocationHelper getGpsLocator() {
		return gpsLocator;
	}

	public final String getScreenshotCallback() {
		return screenshotCallback;
	}

/**
 * The object exposed to page script. Many methods cast the context to HomeActivity or Activity, so
 * the view must live in such an activity. Bridge calls arrive off the UI thread, which is why UI
 * work is posted to the view or the main handler.
 */
public class EsionPTA {
	
	/**
	 * Picker type names from the page's "type" key, compared case-insensitively.
	 */
	private final String dateTimeType = "datetime";
	private final String dateType = "date";
	private final String timeType = "time";
	private final String dateToDateType = "datetodate";
	
	final TitleBarWebView webView;
	
	protected SpeechRecognizer pendingDialog;
	
	/**
	 * Binds to the enclosing view, whose fields every method reads and writes.
	 */
	public EsionPTA() {
		webView = TitleBarWebView.this;
	}

	/**
	 * 添加当前页面为书签
	 */
	public void addBookmark() {
		((HomeActivity) webView.context).openAddBookmark("添加书签", webView.getTitle(), webView.getUrl());
	}

	/**
	 * 添加书签
	 */
	public void addBookmark(String json) {
		// Expects a JSON object with "title" and "url". Missing keys become empty strings, and
		// malformed JSON is only printed, so no dialog opens.
		try {
			JSONObject jsonObj = new JSONObject(json);
			((HomeActivity) webView.context).openAddBookmark("添加书签", jsonObj.optString("title"), jsonObj.optString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加当前页面到主页
	 */
	public void addToHomePage() {
		((HomeActivity) webView.context).openAddHomePage(webView.getTitle(), webView.getUrl());
	}

	/**
	 * 添加到主页
	 */
	public void addToHomePage(String json) {
		// Same JSON shape and failure behaviour as addBookmark(String).
		try {
			JSONObject jsonObj = new JSONObject(json);
			((HomeActivity) webView.context).openAddHomePage(jsonObj.optString("title"), jsonObj.optString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 全屏功能
     */
    public void goFullScreen() {
    	// Acts only while fullScreenMode is below 2, and higher values make the call a no-op. It
    	// records the current URL, switches the mode to 0 and lets the main-thread task update the
    	// UI.
    	if (AppConfig.fullScreenMode < 2) {
    		webView.lastUrl = webView.getUrl();
    	
        	AppConfig.fullScreenMode = 0;
        	HomeActivity.mainHandler.post(new HomeActionBTask(this));// 线程代码段可以更新主线程中的UI及逻辑。
    	}
    }
    
    /**
     * 退出全屏
     */
    public void quitFullScreen() {
    	// Mirror of goFullScreen under the same guard, setting mode 1 instead.
    	if (AppConfig.fullScreenMode < 2) {
    		webView.lastUrl = webView.getUrl();
    		
        	AppConfig.fullScreenMode = 1;
        	HomeActivity.mainHandler.post(new HomeActionCTask(this));// 线程代码段可以更新主线程中的UI及逻辑。
    	}
    }
    
    /**
     * 返回操作
     */
    public void isBackItem(String isBackItem) {
    	// Navigates back only for the exact string "false". Any other value, including "FALSE", is
    	// ignored.
    	if ("false".equals(isBackItem)) {
    		webView.goBack();
    	}
    }
    
    /**
     * 拨打号码
     */
    public void callPhone(String phoneNum) {
		// ACTION_DIAL only opens the dialer with the number filled in. If no activity can handle
		// it, the exception text is shown as a toast.
		Uri uri = Uri.parse("tel:" + phoneNum);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		try {
			webView.context.startActivity(intent);
		} catch (Exception e) {
			final Toast toast = Toast.makeText(webView.context, e.toString(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
    /**
     * 调亮（系统调亮）
     */
    public void controlBrightness() {
    	((HomeActivity) webView.context).showSettingsDialog();
    }
    
    /**
     * 打开应用说明
     */
    public void openAppDescription() {
    	((HomeActivity) webView.context).openAbout();
    }
    
    /**
     * 跳到收藏夹和历史记录
     */
    public void openBookmarkAndHistory() {
    	((HomeActivity) webView.context).openBookmarksHistory();
    }
    
    
    /**
     * 整个页面返回二维码即时反馈
     */
    public void carryFeedback() {
    	// Posts the main-thread task. shotScreen calls this after storing its callback name.
    	HomeActivity.mainHandler.post(new HomeActionLTask(this));
    }
    
    /**
     * 选择日期控件
     */
	public void dateTimePicker(String value) {
		// Takes JSON with "value" and "type". An empty value starts the picker at the current
		// time. Each type has its own dialog field, and while that dialog is showing the call
		// returns before anything else, including the guide page.
		try {
			JSONObject json = new JSONObject(value);
			String dateTime = json.optString("value");
			String picType = json.optString("type");

			int year, month, day, hour, min, sec;
			boolean flag = "".equalsIgnoreCase(dateTime);
			
			if (picType.equalsIgnoreCase(dateTimeType)) {
				if (((webView.dateTimeDialog != null) && webView.dateTimeDialog.isShowing())) {
					return;
				}
				
				if (flag) {
					Calendar c = Calendar.getInstance();
					year = c.get(Calendar.YEAR);
					month = c.get(Calendar.MONTH); // 从0开始
					day = c.get(Calendar.DAY_OF_MONTH);
					hour = c.get(Calendar.HOUR_OF_DAY);
					min = c.get(Calendar.MINUTE);
					sec = c.get(Calendar.SECOND);
				} else {
					// 获取JS传过来的日期并格式化
					String[] ymds = dateTime.split(" ");
					String[] tm1s = ymds[0].split("-");
					String[] tm2s = ymds[1].split(":");

					// 字符串要转换成整型，因为要传给控件默认的计数用(Javascript传过来的是字符串)
					year = Integer.parseInt(tm1s[0]);
					month = Integer.parseInt(tm1s[1]) - 1;
					day = Integer.parseInt(tm1s[2]);
					hour = Integer.parseInt(tm2s[0]);
					min = Integer.parseInt(tm2s[1]);
					if (tm2s.length == 3) {
						sec = Integer.parseInt(tm2s[2]);
					} else {
						sec = 0;
					}
				}
				webView.dateTimeDialog = new DateTimePickerDialog(webView.context, new DateTimePickerListener(this), year, month, day, hour, min, sec);
				
				webView.dateTimeDialog.setCanceledOnTouchOutside(true);
				webView.dateTimeDialog.show();
			} else if (picType.equalsIgnoreCase(dateType)) {
				if (((webView.dateDialog != null) && webView.dateDialog.isShowing())) {
					return;
				}

				if (flag) {
					Calendar c = Calendar.getInstance();
					year = c.get(Calendar.YEAR);
					month = c.get(Calendar.MONTH); // 从0开始
					day = c.get(Calendar.DAY_OF_MONTH);
				} else {
					// 获取JS传过来的日期并格式化
					String[] tms = dateTime.split("-");

					// 字符串要转换成整型，因为要传给控件默认的计数用(Javascript传过来的是字符串)
					year = Integer.parseInt(tms[0]);
					month = Integer.parseInt(tms[1]) - 1;
					day = Integer.parseInt(tms[2]);
				}
				webView.dateDialog = new WheelDatePickerDialog(webView.context, new DateSelectListener(this), year, month, day);
				
				webView.dateDialog.setCanceledOnTouchOutside(true);
				webView.dateDialog.show();
			} else if (picType.equalsIgnoreCase(timeType)){
				if (((webView.timeDialog != null) && webView.timeDialog.isShowing())) {
					return;
				}
				
				if (flag) {
					Calendar c = Calendar.getInstance();
					hour = c.get(Calendar.HOUR_OF_DAY);
					min = c.get(Calendar.MINUTE);
					sec = c.get(Calendar.SECOND);
				} else {
					// 获取JS传过来的日期并格式化
					String[] tms = dateTime.split(":");

					// 字符串要转换成整型，因为要传给控件默认的计数用(Javascript传过来的是字符串)
					hour = Integer.parseInt(tms[0]);
					min = Integer.parseInt(tms[1]);
					if (tms.length == 3) {
						sec = Integer.parseInt(tms[2]);
					} else {
						sec = 0;
					}
				}
				webView.timeDialog = new com.lorvilix.datepicker.DateTimePickerDialog(webView.context, new TimeSelectListener(this), hour, min, sec);
				
				webView.timeDialog.setCanceledOnTouchOutside(true);
				webView.timeDialog.show();
			} else if (picType.equalsIgnoreCase(dateToDateType)) {
				if (((webView.dateRangeDialog != null) && webView.dateRangeDialog.isShowing())) {
					return;
				}

				int startYear, startMonth, startDay, endYear, endMonth, endDay;
				
				if (flag) {
					Calendar c = Calendar.getInstance();
					startYear = c.get(Calendar.YEAR);
					startMonth = c.get(Calendar.MONTH); // 从0开始
					startDay = c.get(Calendar.DAY_OF_MONTH);

					// 開始日期顯示的同時，結束日期默認加1天
					c.set(Calendar.DAY_OF_MONTH, startDay + 1);

					endYear = c.get(Calendar.YEAR);
					endMonth = c.get(Calendar.MONTH); // 从0开始
					endDay = c.get(Calendar.DAY_OF_MONTH);
				} else {
					// The value holds start and end dates joined by a separator character, each in
					// yyyy-MM-dd form.
					String[] dates = dateTime.split("到");

					// 獲取第一位元素
					String[] startDates = dates[0].split("-");

					// 字符串要转换成整型，因为要传给控件默认的计数用(Javascript传过来的是字符串)

					startYear = Integer.parseInt(startDates[0]);
					startMonth = Integer.parseInt(startDates[1]) - 1;
					startDay = Integer.parseInt(startDates[2]);

					if (dates.length == 2) {
						String[] endDates = dates[1].split("-");

						endYear = Integer.parseInt(endDates[0]);
						endMonth = Integer.parseInt(endDates[1]) - 1;
						endDay = Integer.parseInt(endDates[2]);
					} else {
						// With no end part, the end falls back to the fixed year 2200, month index
						// 11 (the last month) and day 31.
						endYear = 2200;
						endMonth = 11;
						endDay = 31;
					}
				}

				webView.dateRangeDialog = new RangeDatePickerDialog(webView.context, new DateRangeSelectListener(this), startYear, startMonth, startDay, endYear, endMonth, endDay);
				webView.dateRangeDialog.setCanceledOnTouchOutside(true);
				webView.dateRangeDialog.show();
			}
			// Runs after any dialog is shown, and also for an unrecognised type, because those
			// fall through with no dialog.
			openGuidePage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开邮箱
	 */
	public void openCSMail() {
		// Delegates with an empty page argument.
		openCSMail("");
	}

	 /**
	 * 打开邮箱(添加cookie)
	 */
	 public void openCSMail(String urlPageNo) {
		 // skipMailOpen is a one-shot skip: when it is set, this call only clears it. Otherwise a
		 // HomeActivity refreshes its remote config and opens a new window. Any other activity
		 // copies the webmail cookie from the shared CookieManager into the mail store before
		 // starting the folder screen.
		 if(!AppConfig.skipMailOpen){
	        if(webView.context instanceof HomeActivity){
		         ((HomeActivity) webView.context).fetchRemoteConfig();
		         ((HomeActivity) webView.context).openWebViewInNewWindow(webView);
	        }else{
	            final String mailCookie = CookieManager.getInstance().getCookie(AppConfig.webmailUrl);
	            MailCookieStore.saveMailCookie(webView.context, mailCookie);
	            Intent intent = new Intent(webView.context, MailFolderActivity.class);
	            ((Activity) webView.context).startActivityForResult(intent, 0);
	        }
	         AppConfig.mailOpened=true;
		 }else{
			 AppConfig.skipMailOpen=false;
		 }
	 }
	
    /**
     * 扫描条码
     */
    public void scanBarcode() {
    	// Request code 4 is shared with openQRCode, so the activity's result handler receives both
    	// under one code.
    	Intent openScannerIntent = new Intent(webView.context, ScannerActivity.class);
		((Activity) webView.context).startActivityForResult(openScannerIntent, 4);
    }
	
    /**
     * 新建语音邮件
     */
    public void newVoiceMail(String uri, String name, String intentForResult) {
    	// Ignored while a recorder or player is active. The flag stays set until
    	// resetRecorderBusy.
    	if (webView.recorderBusy) {
    		return;
    	}
    	webView.recorderBusy = true;
    	
		// The callback name is stored for whoever handles request code 2 and reads
		// getPendingCallback.
		webView.pendingCallback = intentForResult;
		UserPrefs.saveName(webView.context, name);
		
		Intent recorder = new Intent();
		recorder.putExtra("title", "新建语音");
		recorder.putExtra("isVoiceMail", true);// 自定义，要在AudioRecordActivity做判断
		recorder.setClass(webView.context, AudioRecordActivity.class);
		((Activity) webView.context).startActivityForResult(recorder, 2);
    }

    /**
     * 快速回复邮件
     */
    public void quickRevertMail(String uri, String name, String callback) {
    	// Same flow as newVoiceMail. Only the title extra differs.
    	if (webView.recorderBusy) {
    		return;
    	}
    	webView.recorderBusy = true;
    	
    	webView.pendingCallback = callback;
    	UserPrefs.saveName(webView.context, name);
		
		Intent recorder = new Intent();
		recorder.putExtra("title", "语音回复");
		recorder.putExtra("isVoiceMail", true);// 自定义，要在AudioRecordActivity做判断
		recorder.setClass(webView.context, AudioRecordActivity.class);
		((Activity) webView.context).startActivityForResult(recorder, 2);
    }

    /**
     * 播放语音邮件
     */
    public void showAudioPlayer(String getFilePathUrl, String showName, String codec, String showNames, String codecs, String index) {
    	// Shares the recorderBusy guard with the recorders, so playback cannot start while
    	// recording is active.
    	if (webView.recorderBusy) {
    		return;
    	}
    	webView.recorderBusy = true;
    	
    	Intent player = new Intent(webView.context, AudioRecordActivity.class);
    	player.putExtra("getFilePathUrl", getFilePathUrl);
    	player.putExtra("showName", showName);
    	player.putExtra("codec", codec);
    	player.putExtra("showNames", showNames);
    	player.putExtra("codecs", codecs);
		player.putExtra("isOnline", true);
		player.putExtra("title", "播放语音");
		player.putExtra("index", Integer.valueOf(index));
		((Activity) webView.context).startActivityForResult(player, 2);
    }
    
    /**
     * 邮件附件
     */
    public void showAttachmentPicker(String json) {
    	try {
			// 不要重複彈出對話框
			if (((webView.attachmentDialog != null) && webView.attachmentDialog.isShowing())) {
				return;
			}

			// The dialog parses the JSON itself and can throw JSONException, which is caught
			// below, so nothing is shown.
			webView.attachmentDialog = new JsonGridDialog(webView.context, json,webView);
			webView.attachmentDialog.setCanceledOnTouchOutside(true);
			webView.attachmentDialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 查看图片
     */
    public void seePhotos(String json) {
    	// The argument arrives URL-encoded and is decoded before parsing. "allfiles" must be an
    	// array of objects with "path" and "name", and "index" defaults to 0.
    	String url = URLDecoder.decode(json);
		try {
			JSONObject jsonObj = new JSONObject(url);

			JSONArray array = jsonObj.getJSONArray("allfiles");
			int filesLen = array.length();

			String[] imgUrls = new String[filesLen];
			String[] names = new String[filesLen];

			String baseUrl = webView.getUrl();

			for (int i = 0; i < filesLen; i++) {
				JSONObject temp = array.getJSONObject(i);

				String path = temp.getString("path");
				String name = temp.getString("name");

				imgUrls[i] = path;
				names[i] = name;
			}

			int index = jsonObj.optInt("index");

			Intent imgIntent = new Intent(webView.context, ImagePagerActivity.class);
			// NEW_TASK lets the activity start even if the context is not an activity.
			imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			imgIntent.putExtra("lorvilix.esion.IMAGES", imgUrls);
			imgIntent.putExtra("lorvilix.esion.IMAGE_POSITION", index);
			imgIntent.putExtra("url", baseUrl);
			webView.context.startActivity(imgIntent);
		} catch (JSONException e) {
			e.printStackTrace();

			String msg = "查看图片发生错误：\n" + e.getMessage();
			webView.showToast(msg);
		}
    }

	/**
	 * 初始化APP
	 */
	public void openEAPHomePage(final String jsonParameter) {
		// Stops the current load, remembers the URL in previousUrl and marks location as ready. It
		// then binds this view to the home view and posts a progress display. Data is fetched on a
		// new thread so the bridge call returns at once.
		webView.stopLoading();
		webView.previousUrl = webView.getUrl();
		webView.locationReady = true;
		final String result = AppConfig.functionOpenUrl;

		final HomeActivity mainActivity = (HomeActivity) webView.context;
		if (webView.titleBarHost == null) {
			webView.titleBarHost = mainActivity.getHomeView();
		}
		webView.titleBarHost.bindWebView(webView);
		webView.titleBarHost.post(new ShowProgressTask(this));

		// 在工作线程中获取数据
		new Thread(new FetchDataTask(this, mainActivity)).start();
		
	}

	/**
	 * 显示html
	 */
	public void showTheHTMLCode() {
		// Posted because the runnable touches the view, and bridge calls are not on the UI thread.
		webView.post(new ShowHtmlRunnable(this));
	}
	
    /**
	 * 加载本地html-html代码展示
	 */
	public void showTheHTMLCode(final String jsonCall) {
		// Passes the page's raw argument unchanged to the activity.
		HomeActivity mainActivity = (HomeActivity) webView.context;
		mainActivity.showHtmlSource(jsonCall);
	}

	/**
	 * 把页面源码写入文件并输出到日志
	 */
	public void showSource(String html) {
		// Writes the page HTML to a fixed file name in the cache directory, replacing the previous
		// contents, using the platform default charset. The stream is closed in finally even if
		// the write fails. The HTML is logged whether or not the write succeeded.
		File file = new File(AppConfig.cacheDir + "aaa.html");
		try {
			file.createNewFile();
			FileOutputStream stream = new FileOutputStream(file);
			try {
				stream.write(html.getBytes());
				stream.flush();
			} finally {
				stream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.log("HTML", html);
	}
	
	/**
	 * 语音识别
	 */
	public void showSpeechToTextDialog(String callbackName) {
		// The callback name is kept in speechText for the result handler to read through
		// getSpeechText.
		webView.speechText = callbackName;
		
		// 判断是否有语音识别服务
		Intent googleIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	    PackageManager pm = webView.context.getPackageManager();
	    // Queries for a speech recogniser first, so a device without one gets a toast instead of
	    // an ActivityNotFoundException.
	    List<ResolveInfo> activities = pm.queryIntentActivities(googleIntent, 0);
	    if (activities != null && activities.size() != 0) {
	    	try {
				googleIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// Display an hint to the user about what he should say.
				googleIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
				
				((Activity) webView.context).startActivityForResult(googleIntent, 3);
			} catch (Exception e) {
				Toast.makeText(webView.context, e.toString(), Toast.LENGTH_LONG).show();
			}
	    } else {
	    	Toast.makeText(webView.context, "请安装或启用 Google Voice !", Toast.LENGTH_LONG).show();
	    }
	}

	/**
	 * 语音识别
	 */
	public void showSpeechRecognitionDialog(String callbackName) {
		// Same callback storage as showSpeechToTextDialog. The in-app recording dialog is posted
		// to the UI thread.
		webView.speechText = callbackName;
		
		webView.post(new ShowRecordDialogTask(this));
	}

	/**
	 * Delegates to the activity's worker thread.
	 */
	public void checkGuidePage() {
		((HomeActivity)webView.context).startWorkerThread();
			
	}

	/**
	 * 拍照
	 */
	public void takeCameraPhoto() {
		// Mode 0 means the captured image is uploaded directly. The image directory is created if
		// needed, and the file is named from a timestamp to the second.
		webView.pickerMode = 0;
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File imageDir = new File(AppConfig.imageDir);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}

		String timeStamp = (String) DateFormat.format("yyyyMMdd_kkmmss", new Date());
		String filePrefix = "IMG_" + timeStamp;
		File image = new File(imageDir, filePrefix + ".jpg");
		// Remembered before launch because the camera returns no path when EXTRA_OUTPUT is given.
		webView.capturedPath = image.getPath();

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
		((Activity) webView.context).startActivityForResult(intent, 1);
	}
	
	/**
	 * Same capture as takeCameraPhoto() but in mode 1. It keeps the config for uploadWithParams
	 * and takes the quality from its "imageQuality" key, falling back to 40.
	 */
	public void takeCameraPhoto(String uploadConfig) {
		webView.uploadConfig = uploadConfig;
		webView.pickerMode = 1;
		try {
			JSONObject json = new JSONObject(uploadConfig);
			webView.imageQuality = json.getInt("imageQuality");
		} catch (JSONException e) {
			e.printStackTrace();
			webView.imageQuality = 40;
		}
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File imageDir = new File(AppConfig.imageDir);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		
		String timeStamp = (String) DateFormat.format("yyyyMMdd_kkmmss", new Date());
		String filePrefix = "IMG_" + timeStamp;
		File image = new File(imageDir, filePrefix + ".jpg");
		webView.capturedPath = image.getPath();
		
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(image));
	      ((Activity) webView.context).startActivityForResult(intent,1);
	}

	/**
	 * Started without a result code. Selection reaches uploads by other routes, using pickerMode
	 * 0.
	 */
	public void openImagePicker() {
		webView.pickerMode = 0;
		Intent it = new Intent(webView.context, ImagePickerActivity.class);
		webView.context.startActivity(it);
	}
	
	/**
	 * Mode 1 variant. The parsed quality is also passed to the picker as an extra.
	 */
	public void openImagePicker(String uploadConfig) {
		webView.uploadConfig = uploadConfig;
		webView.pickerMode = 1;
		try {
			JSONObject json = new JSONObject(uploadConfig);
			webView.imageQuality = json.getInt("imageQuality");
		} catch (JSONException e) {
			e.printStackTrace();
			webView.imageQuality = 40;
		}
		
		Intent it = new Intent(webView.context, ImagePickerActivity.class);
		it.putExtra("imageQuality", webView.imageQuality);
		webView.context.startActivity(it);
	}
	
	public void openAudioPicker() {
		webView.pickerMode = 0;
		Intent it = new Intent(webView.context, MediaSetPickerActivity.class);
		// The picker's type extra is 2 here and 1 in openVideoPicker.
		it.putExtra("type", 2);
		webView.context.startActivity(it);
	}

	public void openVideoPicker() {
		webView.pickerMode = 0;
		Intent it = new Intent(webView.context, MediaSetPickerActivity.class);
		it.putExtra("type", 1);
		webView.context.startActivity(it);
	}

	public void openFilePicker() {
		webView.pickerMode = 0;
		Intent it = new Intent(webView.context, FilePickerActivity.class);
		it.putExtra("isEdit", true);
		webView.context.startActivity(it);
	}

	/**
	 * 摄像
	 */
	public void takeCameraVideo() {
		// Records to the video directory as a timestamped .mp4 with request code 2, the same code
		// the voice recorders use.
		webView.pickerMode = 0;
		
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

		File imageDir = new File(AppConfig.videoDir);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}

		String timeStamp = (String) DateFormat.format("yyyyMMdd_kkmmss", new Date());
		String filePrefix = "VID_" + timeStamp;
		File image = new File(imageDir, filePrefix + ".mp4");
		webView.capturedPath = image.getPath();

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
		((Activity) webView.context).startActivityForResult(intent, 2);
	}

	/**
	 * 录制语音邮件
	 */
	public void pageToRecorder(String uploadConfig) {
		// Stores the upload config and launches the recorder with request code 3. pickerMode is
		// not changed here.
		if (webView.recorderBusy) {
    		return;
    	}
    	webView.recorderBusy = true;
    	webView.uploadConfig = uploadConfig;
    	
		Intent recorder = new Intent(webView.context, AudioRecordActivity.class);
		((Activity) webView.context).startActivityForResult(recorder, 3);
	}

	
	/**
	 * 录制语音邮件
	 */
	public void pageToRecorder(String path, String name) {
		// Saves the display name and uses request code 2, unlike the config overload.
		if (webView.recorderBusy) {
    		return;
    	}
    	webView.recorderBusy = true;
    	UserPrefs.saveName(webView.context, name);
    	
		Intent recorder = new Intent(webView.context, AudioRecordActivity.class);
		((Activity) webView.context).startActivityForResult(recorder, 2);
	}
	
	// 截屏
	public void shotScreen(String parameters) {
		// The callback name defaults to an empty string when "callBack" is missing. The
		// main-thread task then captures the screen, and the result is delivered by
		// sendImageAsBase64.
		try {
			JSONObject json = new JSONObject(parameters);

			webView.screenshotCallback = json.optString("callBack");

			carryFeedback();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 扫一扫按钮调用扫一扫
	 */
    public void openQRCode(String jsonCall) {
		// getString is strict: a missing "callBack" throws before the scanner starts, so nothing
		// is launched.
		try {
			JSONObject json = new JSONObject(jsonCall);
			webView.qrCallback = json.getString("callBack");

			Intent openScannerIntent = new Intent(webView.context, ScannerActivity.class);
			((Activity) webView.context).startActivityForResult(openScannerIntent, 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 打开日历
	 */
    public void openCalendar() {
    	((HomeActivity)webView.context).openCalendar();
	}
    
    
    /*
	 * 打开下载中心
	 */
    public void openDownloadCenter() {
    	((HomeActivity)webView.context).openDownloadList();
	}

	/* 弹出退出提示 */
	public void exitApp() {
		// Shows the activity's exit confirmation instead of closing directly.
		HomeActivity intent = (HomeActivity) webView.context;
		intent.confirmExit();
	}
	
	/**
     * 获取当前位置
     */
    public void getCurrentLocation(final String jsonCall) {
    	// Accuracy and increment are read as integers (0 when missing) and stored as floats. The
    	// locator and listener are created once and reused, and start is called again on every
    	// request.
    	try {
			JSONObject json = new JSONObject(jsonCall);
			webView.locationAccuracy = json.optInt("accuracy");
			webView.locationIncrement = json.optInt("increment");
			webView.returnType = json.optInt("returnType");

			if (webView.gpsLocator == null) {
				webView.gpsLocator = new LocationHelper();
			}

			if (webView.locationCallback == null) {
				webView.locationCallback = new GpsLocationListener(this);
			}
			
			webView.gpsLocator.start(webView.context, webView.locationCallback);
		} catch (JSONException e) {
			e.printStackTrace();
			
			webView.showToast(e.getLocalizedMessage());
			
			webView.returnType = 0;
		}
    }
    
    /**
     * 打开GPS
     */
    public void openGPS(final String jsonCall) {
    	// Reuses the shared locator, which checks the location setting and reports back through
    	// this view.
    	try {
			JSONObject json = new JSONObject(jsonCall);
			webView.returnType = json.optInt("returnType");
			
			if (webView.gpsLocator == null) {
				webView.gpsLocator = new LocationHelper();
			}

			webView.gpsLocator.checkLocation(webView, webView.context);
		} catch (JSONException e) {
			e.printStackTrace();
			
			webView.showToast(e.getLocalizedMessage());
			
			webView.returnType = 0;
		}
    }
    
    /* 根据经纬度获取反查地址 */
    public void getLocationAddress(String arguments) {
    	// Missing coordinates become NaN through optDouble. The reverse lookup runs on its own
    	// thread, and its result is delivered through the static address callbacks.
    	try {
			JSONObject json = new JSONObject(arguments);
			double latitude = json.optDouble("latitude");
			double longitude = json.optDouble("longitude");

			// 运行反查任务
			new Thread(new ReverseGeocodeTask(this, latitude, longitude)).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 加载引导页
	 */
	public void openGuidePage(int index) {
		// The preference key depends on whether the index is within the loader's count. Indexes
		// inside use "ISSHOWGUIDEPAGE" plus the index, and others get an extra "221" suffix.
		// Example: with count 3, index 1 reads "ISSHOWGUIDEPAGE1" and index 3 reads
		// "ISSHOWGUIDEPAGE3221". A missing key means the guide is shown.
		ImageLoader loader = new ImageLoader(webView.context);
		SharedPreferences settings = webView.context.getSharedPreferences("EsionHD_M", Context.MODE_APPEND);
		Boolean isShow = true;

		if (index < loader.getCount()) {
			isShow = settings.getBoolean("ISSHOWGUIDEPAGE" + index, true);
		} else {
			isShow = settings.getBoolean("ISSHOWGUIDEPAGE" + index + "221", true);
		}

		if (isShow) {
			Intent home = new Intent(webView.context, GuidePageActivity.class);
			home.putExtra("index", index);
			webView.context.startActivity(home);
		}
	}

	/**
	 * Tap-Tap侧滑栏操作监听
	 * @param isOpen 侧滑栏状态
	 */
	public void openMenu(String isOpen) {
		// "YES" in any case opens the menu and may show guide page 3. Any other value marks the
		// menu closed.
		if ("YES".equalsIgnoreCase(isOpen)) {
			webView.menuOpen = true;

			// 加载隐藏侧滑栏
			openGuidePage(3);
		} else {
			webView.menuOpen = false;
		}
	}

    /**
     * 获取版本
     * 
     * @return 当前版本
     */
	public String getAppVersion() {
		// Returns a constant string, not the package's version information.
		String version = "{'version':221}";
        return version;
    }
	
}

}
