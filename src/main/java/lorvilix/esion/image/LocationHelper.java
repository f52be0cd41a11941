/*
 * Gets position fixes from the GPS and network providers with a 30-second limit, and shows dialogs
 * when GPS is switched off or absent. start() stores the callback, registers the shared
 * LocationChangeListener with each enabled provider, and arms a Timer whose LocationTimeoutTask
 * calls stop() and then callback.onTimeout(). stop() cancels the timer and removes the updates.
 * checkLocation() reports the GPS state to a TitleBarWebView, and gpsDialog and errorDialog, which
 * their button listeners clear, keep at most one of each dialog open. reverseGeocode() is a static
 * lookup of a formatted address from a map geocoding service.
 */
package lorvilix.esion.image;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;

import lorvilix.esion.R;
import lorvilix.esion.core.EsionApi;
import lorvilix.esion.views.TitleBarWebView;

import java.util.Timer;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过GPS及网络定位，30秒后超时
 */
public final class LocationHelper {

	LocationManager locationManager;
	
	LocationListener locationListener;
	
	AlertDialog gpsDialog, errorDialog;
	
	boolean locating = false;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	
	/**
	 * Replaced on every start(); the listener and the timeout task read this field when they fire,
	 * not when they are created.
	 */
	LocationCallback callback;
	
	Timer timeoutTimer;

	public LocationHelper() {
		super();
		locationListener = new LocationChangeListener(this);
	}
	
	/**
	 * 根据经纬度查询格式化地址
	 */
	public static String reverseGeocode(double latitude, double longitude) {
		// Stays empty when the reply has a nonzero status, lacks a result, or fails to parse.
		String address = "";
		// For example, latitude 39.9 and longitude 116.4 give "location=39.9,116.4".
		String url = String.format("http://api.map.baidu.com/geocoder/v2/?ak=YOUR_API_KEY&location=%s,%s&output=json&pois=1",  
				String.valueOf(latitude), String.valueOf(longitude));
		DefaultHttpClient hc = new DefaultHttpClient();
		EsionApi.getInstance();
		String result = EsionApi.postRequest(url, hc);
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("status");
			// Only a status of 0 leads to reading the address.
			if (status == 0) {
				JSONObject resultJson = jsonObject.optJSONObject("result");
				if (resultJson != null) {
					address = resultJson.optString("formatted_address");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return address;
	}

	private void showError(Context context, String error) {
		// A dialog that is already showing suppresses new errors until its cancel button resets
		// errorDialog.
		if (errorDialog == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setTitle(R.string.app_name).setMessage(error)
				.setNegativeButton(R.string.cancel, new DialogCancelListener(this));
			errorDialog = dialogBuilder.create();
			errorDialog.show();
		}
	}

	public final void stop() {
		// A null timer means start() never registered the listener, so removing updates is
		// skipped; when a timer exists, start() has already set locationManager.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			locationManager.removeUpdates(locationListener);
		}
	}

	public final void checkLocation(TitleBarWebView view, Context context) {
		// A device without GPS hardware gets code 5 and the error dialog, even if network location
		// is available.
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
			if (!isGpsEnabled(context)) {
				if (gpsDialog == null) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
					dialogBuilder.setTitle(R.string.app_name).setMessage(R.string.message_gps)
						.setPositiveButton(R.string.yes, new GpsEnableListener(this, view))
						.setNegativeButton(R.string.cancel, new GpsSettingsListener(this, context));
					gpsDialog = dialogBuilder.create();
					gpsDialog.show();
				}
			} else {
				if (view.getReturnType() == 1) {
					view.postCallbackMessage(1, "定位服务已开启");
				}
			}
		} else {
			if (view.getReturnType() == 1) {
				view.postCallbackMessage(5, "该设备没有定位功能模块");
			}
			showError(context, context.getResources().getString(R.string.message_location_unavailable));
		}
	}
	
	/**
	 * Detect if gps service enabled
	 * @param context Activity
	 * @return true if enabled, otherwise false
	 */
	public final boolean isGpsEnabled(Context context) {
		// Fetched lazily and cached in the field that start() also uses.
		if (locationManager == null)
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Start locating
	 * @param context Context
	 * @param callback LocationCallback
	 * @return true if success otherwise false.
	 */
	public final boolean start(Context context, LocationCallback callback) {
		this.callback = callback;
		if (locationManager == null)
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// If the check throws, the flag keeps its previous value: false on the first call, or the
		// result of an earlier start().
		try {
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
			// onStop and the error dialog fire only when GPS is off; execution then continues, and
			// if networkEnabled is still false, onUnavailable follows as well.
			if (!gpsEnabled) {
				this.callback.onStop();
				showError(context, ex.getLocalizedMessage());
			}
		}
		if (!gpsEnabled && !networkEnabled) {
			this.callback.onUnavailable();
			return false;
		} else {
			if (gpsEnabled) {
				// A minimum time and distance of 0 ask for every update; both providers share one
				// listener, so fixes from either one reach the callback.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
			}
			if (networkEnabled) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			}
			// Cancelling the earlier timer keeps repeated start() calls from running an old
			// timeout against the new callback.
			if (timeoutTimer != null)
				timeoutTimer.cancel();
			timeoutTimer = new Timer();
			// 30000 ms is 30 seconds; the task runs on the Timer's own thread, so onTimeout is
			// called off the main thread.
			timeoutTimer.schedule(new LocationTimeoutTask(this), 30000);
			return true;
		}
	}
}
