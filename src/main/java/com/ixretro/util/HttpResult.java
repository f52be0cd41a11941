package com.ixretro.util;

/**
 * The outcome of one request: the reply body, the HTTP status code (0 when no reply came) and the
 * message of the failure, if any.
 */
public class HttpResult {
	private String result;
	private int httpCode;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
