package com.ixretro.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * The name HomeActivity reads streams under; the work is StreamUtil's.
 */
public class StreamToString {

	public static String readStreamToString(InputStream in) throws IOException {
		return StreamUtil.readString(in);
	}
}
