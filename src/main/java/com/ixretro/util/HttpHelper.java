package com.ixretro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Form posts to a service that takes the caller's application key in the request header.
 */
public class HttpHelper {

	public static String postForm(String url, Map<String, String> params, String appKey) {
		Map<String, String> headers = new HashMap<String, String>();
		if (appKey != null) {
			headers.put("appKey", appKey);
		}
		HttpResult result = HttpUtil.post(url, HttpUtil.encodeForm(params), null, headers);
		return result.getResult() == null ? "" : result.getResult();
	}
}
