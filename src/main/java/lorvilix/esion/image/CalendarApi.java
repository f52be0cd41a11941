/*
 * Sends requests to the mail server's calendar endpoint and reads its JSON replies. Each public
 * operation URL-encodes its values into a form string and POSTs it through post() with the stored
 * cookie, then parses the reply. A reply carries a boolean "success" field, and when that is false
 * its "msg" text is kept in lastError. quickAddEvent also records the new event id in lastId, and
 * loadEvents refills the events list that getEvents returns. A failed request yields an empty
 * body, which the JSON parser rejects, so transport failures surface as a false result with a
 * JSONException message in lastError.
 */
package lorvilix.esion.image;

import lorvilix.esion.calendar.ScheduleVO;
import lorvilix.esion.core.AppConfig;

import com.ixretro.util.StreamUtil;

import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程事件
 */
public final class CalendarApi {
	/**
	 * Ends in "method=", so appending an action name completes the query string; the formatted
	 * parameters that follow each start with "&".
	 */
	private String baseUrl; // 请求服务器路径
	private String cookie; // 请求头属性
	
	// 重要记事索引
	private String[] importanceNames = { "重要记事", "一般记事" };
	// 提醒方式索引
	private String[] remindNames = { "邮件提醒", "短信提醒", "即时通讯提醒" };

	/**
	 * Each format has one %s per value, and every value is URL-encoded before it is substituted.
	 */
	private String quickAddAction, addParamsFormat; // 快速添加 行为及参数
	private String viewParamsFormat;
	private String quickDeleteAction, deleteParamsFormat;
	private String saveAction, saveParamsFormat;
	
	private String getDataAction, getViewDataAction;
	
	private String lastError; // 最后一个错误信息
	/**
	 * Starts at -1 and changes only after a successful quickAddEvent, so it keeps its previous
	 * value after any failure.
	 */
	private int lastId; // 最后一个事件ID，例如新增成功后事件ID

	private final String charset = "UTF-8";

	public CalendarApi(String cookie) {
		super();
		baseUrl = AppConfig.mailServiceUrl + "/webmail/calendar/calendar.do?method=";
		quickAddAction = "quickAddPersonalCal";
		addParamsFormat = "&CalendarTitle=%s&CalendarStartTime=%s&CalendarEndTime=%s&IsAllDayEvent=%s";
		saveAction = "SaveCalendar";
		saveParamsFormat = "&subject=%s&colorvalue=%s&stpartdate=%s&stparttime=%s&etpartdate=%s&etparttime=%s&IsAllDayEvent=%s&masterId=%s&location=%s&remindMode=%s&attendees=%s&description=%s&timezone=%s&id=%s";
		quickDeleteAction = "quickDeletePersonalCal";
		deleteParamsFormat = "&calendarId=%s&type=0";
		
		getDataAction = "GetCalendarData";
		getViewDataAction = "GetPersonalCalViewData";
		viewParamsFormat = "&showdate=%s&viewtype=%s";
		
		lastId = -1;
		// The list is created once and later cleared and refilled rather than replaced, so a
		// reference obtained from getEvents sees later loads.
		events = new ArrayList<JSONObject>();
		
		this.cookie = cookie;
	}

	/**
	 * 调用服务器
	 * @param url
	 * @param params
	 * @return 响应内容，失败时为空字符串
	 */
	private String post(String url, String params) {
		String postResult = "";
		HttpURLConnection con = null;
		try {
			URL post = new URL(url); // 创建一个指向Url地址http对象
			con = (HttpURLConnection) post.openConnection(); // 获得这个url地址对应的URLConnection
			// The caller's cookie is sent after a fixed leading cookie entry in the same header.
			con.setRequestProperty("Cookie", "blackbird={pos:1,size:0,load:null};" + cookie);
			con.setDoOutput(true); // 手动要求连接以输出，默认不输出
			// Only the connect timeout is set; reading the response uses the default timeout.
			con.setConnectTimeout(6000);
			DataOutputStream out = new DataOutputStream(con.getOutputStream()); // 向服务器提交
			try {
				// The action travels in the URL, while the formatted parameters go in the request
				// body as UTF-8.
				out.write(params.getBytes(charset)); // 向服务器发送数据
				out.flush();
			} finally {
				out.close();
			}
			// 处理响应
			if (con.getResponseCode() == 200) {
				postResult = StreamUtil.readString(con.getInputStream());
				con.disconnect();
			} else {
				throw new RuntimeException("请求url失败");
			}
		} catch (Exception e) {
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return postResult;
	}
	
	/**
	 * Last service ID
	 * @return
	 */
	public final int getLastId() {
		return lastId;
	}

	/**
	 * 删除日程事件
	 * 
	 * @param id 事件ID
	 * @return 成功返回true，否则返回false
	 */
	public final boolean deleteEvent(int id) {
		boolean isSuccess = true;
		try {
			// For example, id 42 produces the body "&calendarId=42&type=0".
			String result = post(baseUrl + quickDeleteAction, String.format(deleteParamsFormat, URLEncoder.encode(String.valueOf(id), charset)));
			JSONObject jsonObject = new JSONObject(result);
			// If "success" is missing, getBoolean throws a JSONException, which is caught below
			// and returns false.
			isSuccess = jsonObject.getBoolean("success");
			if (!isSuccess) {
				lastError = jsonObject.getString("msg");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			lastError = e.getMessage();
			isSuccess = false;
		} catch (JSONException e) {
			e.printStackTrace();
			lastError = e.getMessage();
			isSuccess = false;
		}
		return isSuccess;
	}

	public final boolean saveEvent(ScheduleVO schedule) {
		boolean isSuccess = true;
		// Only the value 1 counts as all-day; it is sent as the text "true" or "false".
		boolean allDayEvent = (schedule.getAllDayEvent() == 1 ? true : false);
		try {
			// getMasterId() indexes importanceNames and must be 0 or 1, and getRemindMode()
			// indexes remindNames and must be 0 to 2; any other value throws
			// ArrayIndexOutOfBoundsException, which is not caught here.
			String result = 
					post(baseUrl + saveAction,
							String.format(saveParamsFormat,
									URLEncoder.encode(schedule.getScheduleSubject(), charset), // 名称
									URLEncoder.encode(String.valueOf(schedule.getColorValue()), charset), // 颜色
									URLEncoder.encode(schedule.getScheduleStartDate(), charset), // 开始日期
									URLEncoder.encode(schedule.getScheduleStartTime(), charset), // 开始时间
									URLEncoder.encode(schedule.getScheduleEndDate(), charset), // 结束日期
									URLEncoder.encode(schedule.getScheduleEndTime(), charset), // 结束时间
									URLEncoder.encode(String.valueOf(allDayEvent), charset), // 是否全天
									URLEncoder.encode(importanceNames[schedule.getMasterId()], charset), // 重要
									URLEncoder.encode(schedule.getScheduleLocation(), charset), // 地点
									URLEncoder.encode(remindNames[schedule.getRemindMode()], charset), // 提醒
									URLEncoder.encode(schedule.getAttendees(), charset), // 参与者
									URLEncoder.encode(schedule.getScheduleDescription(), charset), // 说明
									URLEncoder.encode(String.valueOf(schedule.getTimeZone()), charset), // TimeZone
									URLEncoder.encode(String.valueOf(schedule.getId()), charset)
									)
							);
			JSONObject jsonObject = new JSONObject(result);
			isSuccess = jsonObject.getBoolean("success");
			if (!isSuccess) {
				lastError = jsonObject.getString("msg");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			lastError = e.getMessage();
			isSuccess = false;
		} catch (JSONException e) {
			e.printStackTrace();
			lastError = e.getMessage();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Holds the "result" objects from the most recent successful loadEvents.
	 */
	private List<JSONObject> events;
	
	/**
	 * Load schedules
	 * @param date 日期
	 * @param viewType 视图类型
	 * @return true if success otherwise false
	 */
	public final boolean loadEvents(String date, String viewType) {
		boolean isSuccess = true;
		try {
			String result = 
					post(baseUrl + getDataAction,
							String.format(viewParamsFormat,
									URLEncoder.encode(date, charset),
									URLEncoder.encode(viewType, charset)
									)
							);
			JSONObject jsonObject = new JSONObject(result);
			isSuccess = jsonObject.getBoolean("success");
			if (isSuccess) {
				// The list is cleared only after a success reply with a "result" array has been
				// read, so a failed load leaves the previous events in place; an element that
				// fails to parse partway through leaves the list partly filled.
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				events.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					events.add(jsonArray.getJSONObject(i));
				}
			} else {
				lastError = jsonObject.getString("msg");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			lastError = e.getMessage();
			isSuccess = false;
		} catch (JSONException e) {
			e.printStackTrace();
			lastError = e.getMessage();
			isSuccess = false;
		}
		return isSuccess;		
	}

	public final boolean quickAddEvent(String title, String stPartDate, String endPartDate, String allDayEvent) {
		boolean isSuccess = true;
		try {
			String result = post(baseUrl + quickAddAction, String.format(addParamsFormat,
					URLEncoder.encode(title, charset),
					URLEncoder.encode(stPartDate, charset),
					URLEncoder.encode(endPartDate, charset),
				    URLEncoder.encode(allDayEvent, charset)));
			JSONObject jsonObject = new JSONObject(result);
			isSuccess = jsonObject.getBoolean("success");
			if (isSuccess) {
				// On success, "data" carries the id of the new event.
				lastId = jsonObject.getInt("data");
			} else {
				lastError = jsonObject.getString("msg");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			lastError = e.getMessage();
			isSuccess = false;
		} catch (JSONException e) {
			e.printStackTrace();
			lastError = e.getMessage();
			isSuccess = false;
		}
		return isSuccess;
	}

	public final List<JSONObject> getEvents() {
		return events;
	}

	/**
	 * @return 事件列表，失败时为null
	 */
	public final JSONArray getEventsArray(String showDate, String viewtype) {
		// This local variable shadows the events field, so this method never touches the stored
		// list. It does not check "success": any reply that contains an "events" array is
		// returned, and anything else gives null.
		JSONArray events = null;
		try {
			String result = post(baseUrl + getViewDataAction,
					String.format(viewParamsFormat, URLEncoder.encode(showDate, charset), URLEncoder.encode(viewtype, charset)));
			JSONObject jsonObject = new JSONObject(result);
			events = jsonObject.getJSONArray("events");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			lastError = e.getMessage();
		} catch (JSONException e) {
			e.printStackTrace();
			lastError = e.getMessage();
		}
		return events;
	}
}
