package com.ixretro.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * The name AudioRecordActivity reads streams under; the work is StreamUtil's.
 */
public class StreamUtils {

	public static String readString(InputStream in) throws IOException {
		return StreamUtil.readString(in);
	}
}
