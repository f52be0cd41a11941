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
import android.widget.ZoomControls;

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
import com.lorvilix.datepicker.WheelTimePickerDialog;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.CancelFlag;

public class TitleBarWebView extends WebView {

    View titleBarView;
    private TouchInterceptor touchListener;
    private Rect clipRect = new Rect();
    private Matrix drawMatrix = new Matrix();
    private Method visibleTitleHeightMethod;
    boolean titleBarTouched;
    boolean titleBarDragging;
    int titleBarOffset;
    protected Context context;

    protected String capturedPath;
    protected String speechText;
    public String screenshotCallback;
    protected String pendingCallback;
    String previousUrl;
    private final int defaultImageQuality = 40;
    int pickerMode = 0; // 0：直接上传、1：按上传配置上传
    int imageQuality = defaultImageQuality;
    int returnType = 0;
    String uploadConfig;
    boolean menuOpen;
    boolean locationReady;
    boolean recorderBusy = false;
    public String qrCallback;
    ProgressDialog uploadProgressDialog;
    CancelFlag uploadTracker;
    float locationAccuracy;
    float locationIncrement;
    LocationHelper gpsLocator;
    LocationCallback locationCallback;
    String callbackName;
    String lastUrl = "";
    public JsonGridDialog attachmentDialog;
    public WheelDatePickerDialog dateDialog;
    public WheelTimePickerDialog timeDialog;
    public lorvilix.esion.dialog.DateTimePickerDialog dateTimeDialog;
    public RangeDatePickerDialog dateRangeDialog;
    ProgressDialog progressDialog;
    EapMainView titleBarHost;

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

    public static TitleBarWebView create(Context context) {
    	if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19) {
			return new JBTitleBarWebView(context);
		}
    	return new TitleBarWebView(context);
	}

    static void postLocationResult(TitleBarWebView view, float accuracy, double altitude, double longitude) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", 1);
			json.put("accuracy", accuracy);
			json.put("altitude", altitude);
			json.put("longitude", longitude);
			final String strJson = json.toString();
			view.post(new LocationJsonCallback(view, strJson));
		} catch (JSONException e) {
			e.printStackTrace();
			final String msg = e.getLocalizedMessage();
			view.post(new LocationErrorCallback(view, msg));
		}
    }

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
			view.post(new AddressLocationCallback(view, strJson));
		} catch (JSONException e) {
			e.printStackTrace();
			final String msg = e.getLocalizedMessage();
			view.post(new AddressLocationErrorCallback(view, msg));
		}
    }

    static void setLocationReady(TitleBarWebView view) {
		view.locationReady = true;
    }

    static void postLocationAddress(TitleBarWebView view, String address) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", 1);
			json.put("address", address);
			view.loadUrl("javascript:getLocationAddressCallBack('" + json.toString() + "')");
		} catch (JSONException e) {
			e.printStackTrace();
			view.loadUrl("javascript:getLocationAddressCallBack('{\"code\":0,\"error\":\"" + e.getLocalizedMessage()
					+ "\"}')");
		}
    }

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

    private void initWebSettings() {
		try {
			visibleTitleHeightMethod = WebView.class.getDeclaredMethod("getVisibleTitleHeight");
		} catch (NoSuchMethodException e1) {
		}

		// 设置webview属性的更改
		WebSettings webSettings = this.getSettings();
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
		this.addJavascriptInterface(new TitleBarWebView$EsionPTA(this), "esionPTA");
		this.setDownloadListener(new WebDownloadListener(this));

		// 隐藏旧版本系统的缩放按钮
		if (Build.VERSION.SDK_INT < 11) {
			try {
				Field mWebViewCoreField = WebView.class.getDeclaredField("mZoomButtonsController");
				mWebViewCoreField.setAccessible(true);
				ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(this);
				ZoomControls zoomControls = mZoomButtonsController.getZoomControls();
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

    private int getTitleHeight() {
		if (titleBarView != null) {
			return titleBarView.getHeight();
		}
		return 0;
    }

    public final int getReturnType() {
    	return returnType;
    }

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

    @Override
    protected int computeVerticalScrollOffset() {
    	if (titleBarView == null) {
    		return super.computeVerticalScrollOffset();
    	}

    	final int offset = Math.max(getScrollY() - getTitleHeight(), 0);
    	return offset;
    }

    protected final int getVisibleTitleOffset() {
		if (titleBarView == null && visibleTitleHeightMethod != null) {
			try {
				return ((Integer) visibleTitleHeightMethod.invoke(this)).intValue();
			} catch (Exception e) {
			}
		}

		return Math.max(getTitleHeight() - Math.max(0, getScrollY()), 0);
	}

    public final void setTitleBarView(View view) {
		if (Build.VERSION.SDK_INT < 19) {
			try {
				Method setEmbeddedTitleBar = getClass().getMethod("setEmbeddedTitleBar", View.class);
				setEmbeddedTitleBar.invoke(this, view);
			} catch (Exception e) {
				if (titleBarView == view) {
					return;
				}

				if (titleBarView != null) {
					removeView(titleBarView);
				}

				if (view != null) {
					final AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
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

    public final void setTouchListener(TouchInterceptor listener) {
        touchListener = listener;
    }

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
				if (eventY <= titleBarHeight) {
					titleBarTouched = true;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				titleBarDragging = true;
				break;
			}

			if (titleBarTouched) {
				event.setLocation(eventX, eventY + scrollY);
				result = titleBarView.dispatchTouchEvent(event);
			} else {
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
    		drawMatrix.postTranslate(0, (offsetY < 0) ? 0 : offsetY);
    		canvas.setMatrix(drawMatrix);
    	}

    	super.onDraw(canvas);
    	canvas.restore();
    }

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

		screenshotCallback = null; // 清空callback
	}

	public final EapMainView getTitleBarHost() {
		return titleBarHost;
	}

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
		uploadProgressDialog.setButton("取消", new UploadResultDialogListener(this, files, id));
    	if (!uploadProgressDialog.isShowing()) {
    		uploadProgressDialog.show();
    	}

		if (id == 0) {
			uploadTracker.setCancelled(false);
		}

		if (pickerMode == 0) {
			final String path = files.get(id);
			File attachment = new File(path);
			final String name = attachment.getName();

			String url = AppConfig.mailBaseUrl + "/webmail/file.do?method=directUp";
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", "{userID:'" + UserPrefs.getUsername(context) + "',userName:'" + UserPrefs.getUsername(context) + "',isSpeech:false,tapeTime:0}");

			Map<String, File> files1 = new HashMap<String, File>();
			files1.put(name, attachment);

			AttachmentUploadThread thread = new AttachmentUploadThread(this, url, params, files1, id, files);
			thread.start();
		} else {
			uploadWithParams(files, id);
		}
    }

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

	final void showToast(String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public final void setCallbackName(String callbackName) {
		this.callbackName = callbackName;
	}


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

}
