package com.ixretro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requests every server call of the app goes through, against a local echo server. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// echoes the cookie and the body; /missing answers 404
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			byte[] reply = (cookie + "|" + new String(body, "UTF-8")).getBytes("UTF-8");
			int code = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
			exchange.sendResponseHeaders(code, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void formPostCarriesCookieAndEncodedFields() {
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "a b&c");
		assertEquals("JSESSIONID=1|name=a+b%26c", HttpUtil.postFormWithCookie(base + "/x", form, "JSESSIONID=1"));

		HttpResult missing = HttpUtil.postForResult(base + "/missing", null);
		assertEquals(404, missing.getHttpCode());
		assertNull(missing.getResult());
		HttpResult refused = HttpUtil.postForResult("http://127.0.0.1:1/", null);
		assertEquals(0, refused.getHttpCode());
		assertEquals("", HttpUtil.postWithCookie("http://127.0.0.1:1/", "c"));
	}

	@Test
	public void multipartUploadSendsFieldsAndFileUnlessCancelled() throws IOException {
		File file = File.createTempFile("upload", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("file-content".getBytes("UTF-8"));
		out.close();
		Map<String, String> params = new HashMap<String, String>();
		params.put("params", "{userID:'u1'}");
		Map<String, File> files = new HashMap<String, File>();
		files.put(file.getName(), file);

		String reply = HttpUtil.uploadWithCookie(base + "/up", params, files, "c=1");
		assertTrue(reply, reply.startsWith("c=1|--"));
		assertTrue(reply, reply.contains("name=\"params\"\r\n\r\n{userID:'u1'}"));
		assertTrue(reply, reply.contains("filename=\"" + file.getName() + "\""));
		assertTrue(reply, reply.contains("file-content"));

		CancelFlag flag = new CancelFlag();
		flag.setCancelled(true);
		try {
			HttpUtil.uploadCancelable(base + "/up", params, files, flag);
			throw new AssertionError("a cancelled upload went through");
		} catch (IOException expected) {
			assertEquals("upload cancelled", expected.getMessage());
		}
	}

	@Test
	public void pinyinInitialsOfChineseText() {
		assertEquals("zs1", PinyinAbbreviation.toAbbreviation("张三1"));
		assertEquals("wdhs", PinyinAbbreviation.toAbbreviation("王大海上"));
	}
}
