/*
 * Static settings for the exam feature: server endpoint URLs, a time page URL and prefix, request
 * parameter names, and the broadcast action used for exam alarms.
 */
package com.lorvilix.exam.util;

public final class ExamConfig {

	public static String baseUrl = "http://server.example:6161";
	
	/**
	 * Built from baseUrl when the class is initialized, so assigning a new baseUrl later does not
	 * change this URL or fileDownUrl.
	 */
	public static String examPaperUrl = baseUrl + "/Handler/MobileService/GetExamPaper.ashx";
	
	public static String fileDownUrl = baseUrl + "/Handler/MobileService/FileDown.aspx";
	
	public static String baiduTimeUrl = "http://open.baidu.com/special/time/";
	
	public static String baiduTimePrefix = "window.baidu_time(";
	
	public static String examIdKey = "FExamID";
	
	public static String parameterKey = "FParameter";
	
	public static String userIdKey = "FUserID";
	
	public static String examResultKey = "FExamResult";
	
	public static String fileNameKey = "FileName";
	
	/**
	 * scheduleAlarm appends the alarm's time string to this to build a distinct action for each
	 * alarm time.
	 */
	public static String refreshAction = "com.lorvilix.exam.refresh";
	
}
