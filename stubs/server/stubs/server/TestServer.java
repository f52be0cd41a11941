/*
 * Replacement for the app's servers, run inside the test JVM: the EAP portal (portal.example), the
 * sign-in service (https://login.example/ssoAuth, a plain stand-in that accepts the accounts of the
 * data), the webmail server (mail.example:8002), the app service (service.example), the exam server
 * (server.example:6161), the feedback and file host (:12580), the download host (:8808), and plain
 * stand-ins for the public map and time services. The host names reach 127.0.0.1 through
 * stubs/server/hosts (-Djdk.net.hosts.file); https uses the key in stubs/server/server.p12, which is
 * also the JVM's trust store. State is kept in memory, seeded from stubs/server/data.json and the
 * exam papers in stubs/server/papers. Tests and the start harness call ensureStarted().
 */
package stubs.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request runs its handler while holding one lock on this instance, so the plain maps and
 * lists below keep all state without further locking. A handler turns a Req into a Res, and
 * exchange writes that Res out.
 */
public final class TestServer {
	/**
	 * Folder holding data.json, server.p12 and the exam papers; a relative default resolves
	 * against the JVM's working directory.
	 */
	static final String DIR = System.getProperty("stubs.server.dir", "stubs/server");
	/** The loopback address the hosts file maps the app's host names to. */
	static final String ADDRESS = System.getProperty("stubs.server.address", "127.0.0.1");
	/**
	 * Password of the PKCS12 key store and of the key inside it; start passes it to both load and
	 * KeyManagerFactory.init.
	 */
	static final char[] PASS = "esionpass".toCharArray();
	/**
	 * Format of every stored time (sendTime, readTime, now()). Because it is zero-padded and of
	 * fixed width, text order is time order, which the exam checks and the advanced mail search
	 * rely on.
	 */
	static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * The calendar form's format: month, day and hour may have one digit.
	 */
	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-M-d H:mm");
	/**
	 * A relative time in the data: a signed day count, a space, then HH:mm, as when() reads it.
	 */
	static final Pattern REL = Pattern.compile("([+-]?\\d+) (\\d\\d:\\d\\d)");
	/** Mail folders 2 to 8: personal, group, sent, trash, kept, history, drafts. */
	static final List<String> CODES = Arrays.asList("GRYJ", "QFYJ", "FSYJ", "HSYJ", "BLYJ", "LSYJ", "CGYJ");
	/**
	 * Location codes in folder order: index i belongs to folder i + 2, so move() gives folder 5
	 * (trash) the code HS.
	 */
	static final List<String> LOCATIONS = Arrays.asList("SJ", "QF", "FS", "HS", "BL", "LS", "CG");
	/**
	 * The index of a label here is the masterId that SaveCalendar stores; a label not in the list
	 * counts as 0.
	 */
	static final List<String> IMPORTANCE = Arrays.asList("重要记事", "一般记事");
	/**
	 * The index of a label here is the remindMode that SaveCalendar stores; a label not in the
	 * list counts as 0.
	 */
	static final List<String> REMIND = Arrays.asList("邮件提醒", "短信提醒", "即时通讯提醒");
	/**
	 * Page the mail server answers with when a request's JSESSIONID names no mail session.
	 */
	static final String EXPIRED = "<html><head><title>会话已过期</title></head><body><div code=\"00001\">会话已过期，请重新登录</div></body></html>";

	/**
	 * The parsed data.json, kept whole: functions, exams, guide pages, places, version and
	 * downloads are read from it again on each request.
	 */
	final JsonObject data;
	/**
	 * Users by id, in file order; the contact types 0 and 1 list them in this order.
	 */
	final Map<String, JsonObject> users = new LinkedHashMap<>();
	/**
	 * groups also gains the groups and plans saved by preserveContact. mails holds every copy of
	 * every mail, one entry per owner and folder. events holds the calendar entries, and feedback
	 * the rows saved through the portal.
	 */
	final List<JsonObject> groups = new ArrayList<>(), mails = new ArrayList<>(), events = new ArrayList<>(), feedback = new ArrayList<>();
	/**
	 * File bytes by path without a leading slash, such as upload/<user>/<name> for mail
	 * attachments or botAssist/upload/... for the file host.
	 */
	final Map<String, byte[]> files = new HashMap<>();
	/**
	 * tgts maps a CASTGC cookie to its user; tickets maps a one-time service ticket to its user
	 * until it is redeemed; portalSessions maps a portal JSESSIONID to its user.
	 */
	final Map<String, String> tgts = new HashMap<>(), tickets = new HashMap<>(), portalSessions = new HashMap<>();
	/**
	 * handedIn maps examId/user to the result message of that hand-in; cities keeps the last city
	 * saved per user.
	 */
	final Map<String, String> handedIn = new HashMap<>(), cities = new HashMap<>();
	/**
	 * The last androidphone parameter object per user; a new one replaces the old.
	 */
	final Map<String, JsonObject> devices = new HashMap<>();
	/** Mail session id to {user, mailbox}: the mailbox is the user's own or one the user stands in for. */
	final Map<String, String[]> mailSessions = new HashMap<>();
	/**
	 * One counter serves mail ids, contentIDs, event ids and group ids, so none of these share a
	 * number; since it is pre-incremented, the first id handed out is 1001.
	 */
	long nextId = 1000;

	/** Starts the servers once per JVM (Robolectric's class loaders each see this class anew). */
	public static synchronized void ensureStarted() {
		// The flag is a system property rather than a static field because it is shared by every
		// class loader in the JVM. It is set only after start returns, so a start that throws
		// leaves it unset.
		if (System.getProperty("stubs.server.started") != null) {
			return;
		}
		try {
			new TestServer().start();
		} catch (Exception e) {
			throw new IllegalStateException("the server replacement did not start", e);
		}
		System.setProperty("stubs.server.started", "true");
	}

	/**
	 * Loads in the order seedMail needs: users and groups first, because delivering a seeded mail
	 * resolves its receivers against both and reads the sender's department.
	 */
	TestServer() throws IOException {
		data = JsonParser.parseString(read(DIR + "/data.json")).getAsJsonObject();
		for (JsonElement u : data.getAsJsonArray("users")) {
			users.put(s(u.getAsJsonObject(), "id"), u.getAsJsonObject());
		}
		data.getAsJsonArray("groups").forEach(g -> groups.add(g.getAsJsonObject()));
		for (JsonElement e : data.getAsJsonArray("schedules")) {
			JsonObject o = e.getAsJsonObject();
			// Seeded events take ids from the shared counter; a relative start or end is resolved
			// against today's date at startup.
			events.add(event(++nextId, s(o, "owner"), s(o, "subject"), s(o, "location"), millis(when(s(o, "start"))),
					millis(when(s(o, "end"))), o.get("allDay").getAsBoolean(), o.get("masterId").getAsInt(),
					o.get("remindMode").getAsInt(), s(o, "attendees"), s(o, "description"), o.get("category").getAsInt()));
		}
		data.getAsJsonArray("mails").forEach(m -> seedMail(m.getAsJsonObject()));
	}

	/**
	 * The TLS context takes its key managers from server.p12 and passes null for trust managers
	 * and randomness, so the defaults apply; only the sign-in server on 443 uses TLS.
	 */
	void start() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR + "/server.p12")) {
			keys.load(in, PASS);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASS);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// A backlog of 0 lets the system choose the queue length.
		HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		serve(https, this::sso);
		// Several hosts share port 80; port80 tells them apart by the Host header.
		serve(HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0), this::port80);
		serve(HttpServer.create(new InetSocketAddress(ADDRESS, 8002), 0), this::mail);
		serve(HttpServer.create(new InetSocketAddress(ADDRESS, 6161), 0), this::exam);
		serve(HttpServer.create(new InetSocketAddress(ADDRESS, 12580), 0), this::fileHost);
		// The download port serves only /down/<name>, looked up in the same way as the portal's
		// /download/ paths.
		serve(HttpServer.create(new InetSocketAddress(ADDRESS, 8808), 0),
				r -> r.path.startsWith("/down/") ? download(r, r.path.substring(6)) : status(404));
	}

	void serve(HttpServer server, Handler handler) {
		// One context at / sends every path to the handler, which does its own routing; daemon
		// threads keep the servers from holding the JVM open after the tests.
		server.createContext("/", ex -> exchange(ex, handler));
		server.setExecutor(Executors.newCachedThreadPool(run -> {
			Thread t = new Thread(run, "server-replacement");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	void exchange(HttpExchange ex, Handler handler) {
		Res res;
		try {
			// The request, body included, is read before the lock is taken, so a slow upload does
			// not hold up requests on other connections.
			Req r = new Req(ex);
			// The one lock on this object serializes the handlers of all ports, since the state
			// lives in unsynchronized collections.
			synchronized (this) {
				res = handler.handle(r);
			}
		} catch (Exception e) {
			// Any failure, including a parse error on malformed JSON input, becomes a 500 reply
			// with the exception text.
			e.printStackTrace();
			res = text("text/plain", "服务器错误：" + e);
			res.code = 500;
		}
		try {
			res.headers.forEach(h -> ex.getResponseHeaders().add(h[0], h[1]));
			if (res.type != null) {
				ex.getResponseHeaders().set("Content-Type", res.type);
			}
			// A length of -1 tells HttpExchange that no body follows; a HEAD request gets the
			// headers only, even when the handler built a body.
			boolean empty = res.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
			ex.sendResponseHeaders(res.code, empty ? -1 : res.body.length);
			if (!empty) {
				ex.getResponseBody().write(res.body);
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			// Closing ends the exchange on every path, including a failed write.
			ex.close();
		}
	}

	// ---------------------------------------------------------------- sign-in (login.example:443)

	Res sso(Req r) {
		// A wrong user name or password gives the error page with code 1001. When the second
		// |-separated field of hardinfo is listed under unregisteredDevices, the reply is code
		// 1002. Otherwise a fresh TGT goes into the CASTGC cookie, and the browser returns to the
		// service with a ticket.
		if (r.path.equals("/ssoAuth/remoteLogin")) {
			JsonObject u = users.get(r.p("username"));
			if (u == null || !s(u, "password").equals(r.p("password"))) {
				return html("<html><body><cas:remoteErroBack><input type='hidden' id='errorMsg' value='用户名或密码错误'/>\r\n\t\t\t\t"
						+ "<cas:code>1001</cas:code></cas:remoteErroBack></body></html>");
			}
			// Without hardinfo, split gives one empty field, so the device check is skipped.
			String[] hardinfo = r.p("hardinfo").split("\\|");
			if (hardinfo.length > 1 && data.getAsJsonArray("unregisteredDevices").contains(new JsonPrimitive(hardinfo[1]))) {
				return html("<html><body><cas:remoteErroBack><input type='hidden' id='errorMsg' value='本设备未登记，请提交注册申请并输入短信验证码'/>\r\n\t\t\t\t"
						+ "<cas:code>1002</cas:code></cas:remoteErroBack></body></html>");
			}
			String tgt = "TGT-" + id();
			tgts.put(tgt, s(u, "id"));
			// The cookie path limits CASTGC to the sign-in paths, so later /ssoAuth/login calls
			// see it and skip the form.
			return ticket(r.p("service"), s(u, "id")).header("Set-Cookie", "CASTGC=" + tgt + "; Path=/ssoAuth; Secure");
		}
		// An existing TGT signs in without a form. Otherwise the form posts to remoteLogin and
		// carries the service in a hidden field.
		if (r.path.equals("/ssoAuth/login")) {
			String user = tgts.get(r.cookie("CASTGC"));
			return user != null ? ticket(r.p("service"), user)
					: html("<html><head><meta charset=\"UTF-8\"><title>统一身份认证</title></head><body><form method=\"post\" action=\"remoteLogin\">"
							+ "<input type=\"hidden\" name=\"service\" value=\"" + esc(r.p("service")) + "\"/>用户名<input name=\"username\"/>"
							+ "密码<input type=\"password\" name=\"password\"/><input type=\"submit\" value=\"登录\"/></form></body></html>");
		}
		if (r.path.equals("/ssoAuth/logout")) {
			// Only the TGT is dropped; portal and mail sessions that are already open keep
			// working.
			tgts.remove(r.cookie("CASTGC"));
			return html("<html><body>已退出统一身份认证</body></html>");
		}
		return status(404);
	}

	/** Sends the browser back to the service with a one-time ticket for the user. */
	Res ticket(String service, String user) {
		// Tickets are single-use: the portal and the mail server remove a ticket when they redeem
		// it. A service URL that already has a query gets &ticket=ST-<32 hex>; one without a query
		// gets ?ticket=.
		String st = "ST-" + id();
		tickets.put(st, user);
		return redirect(service + (service.contains("?") ? "&" : "?") + "ticket=" + st);
	}

	// ---------------------------------------------------------------- port 80: portal, app service, map, time

	Res port80(Req r) {
		// Routes by the Host header with its port stripped and lowercased; an unknown host gets
		// 404.
		switch (r.host) {
		case "portal.example":
			return portal(r);
		case "service.example":
			return service(r);
		case "api.map.baidu.com":
			return map(r);
		case "open.baidu.com":
			// A page whose script calls the page's callback with the server's current time in
			// epoch milliseconds.
			return html("<html><body><script>window.baidu_time(" + Instant.now().toEpochMilli() + ");</script></body></html>");
		case "wap.baidu.com":
		case "sina.cn":
		case "3g.163.com":
		case "info.3g.qq.com":
			// plain stand-ins for the public sites the home page and the search field open
			return html("<html><head><meta charset=\"UTF-8\"><title>" + r.host + "</title></head><body>" + esc(r.p("word")) + "</body></html>");
		case "update.example": {
			JsonObject v = data.getAsJsonObject("version");
			// The version page shows the name of data version and links its url for download.
			return html("<html><head><meta charset=\"UTF-8\"><title>版本更新</title></head><body>最新版本 " + esc(s(v, "name"))
					+ " <a href=\"" + s(v, "url") + "\">下载</a></body></html>");
		}
		default:
			return status(404);
		}
	}

	Res portal(Req r) {
		// The checks run in this order. Downloads and skin icons need no session, and a ticket
		// creates one. The stores answer in JSON even without a session. Pages without a session
		// redirect to sign-in, with this URL as the service.
		String p = r.path, user = portalSessions.get(r.cookie("JSESSIONID"));
		if (p.startsWith("/download/")) {
			return download(r, p.substring(10));
		}
		if (p.startsWith("/bws/resource/skin/") && p.endsWith(".png")) {
			// Each skin icon is a 57×57 solid PNG. Its colour is a fixed base XORed with low bits
			// of the path's hash, so the same path always gives the same colour.
			return new Res(200, "image/png", png(0x3F51B5 ^ (p.hashCode() & 0x7F7F7F), 57, 57));
		}
		if (r.has("ticket")) {
			user = tickets.remove(r.p("ticket"));
			if (user == null) {
				return html("<html><body>票据无效或已过期</body></html>");
			}
			// back is the requested URL without its ticket parameter: ?ticket=ST-1&x=2 becomes
			// ?x=2, and a lone ?ticket=ST-1 loses the ? as well. The redirect then repeats the
			// request with the new session cookie.
			String sid = id(), back = r.url().replaceFirst("([?&])ticket=[^&]*&?", "$1").replaceFirst("[?&]$", "");
			portalSessions.put(sid, user);
			// The portal's session cookie, under both paths the app's callers look for.
			return redirect(back).header("Set-Cookie", "JSESSIONID=" + sid + "; Path=/bws")
					.header("Set-Cookie", "JSESSIONID=" + sid + "; Path=/bws/");
		}
		if (p.endsWith("/bizFunction.fetch.bws") || p.endsWith("/bizFunction.update.bws")) {
			return eapStore(r, user);
		}
		if (p.equals("/bws/index1.html")) {
			// This page only names the signed-in user. Without a session it answers 403 rather
			// than redirecting to sign-in.
			return user == null ? status(403) : html("<html><body>" + esc(s(users.get(user), "name")) + "</body></html>");
		}
		if (p.equals("/bws/resource/page/logout.jsp")) {
			portalSessions.remove(r.cookie("JSESSIONID"));
			return html("<html><head><meta charset=\"UTF-8\"><title>注销</title></head><body>您已退出门户</body></html>");
		}
		// Only function pages and the home menu are served here; any other path is 404, with or
		// without a session.
		if (!p.endsWith("/bizFunction.open.bws") && !p.equals("/bws/resource/page/homepage/main.jsp")) {
			return status(404);
		}
		return user == null ? redirect("https://login.example/ssoAuth/login?service=" + enc(r.url())) : html(portalPage(user, p));
	}

	/** A portal page: the header with the user's name, then the function or the home menu. */
	String portalPage(String user, String path) {
		JsonObject u = users.get(user), f = null;
		Matcher m = Pattern.compile("/bws/(.+)-[^/-]+/bizFunction\\.open\\.bws").matcher(path);
		for (JsonObject o : functions(user)) {
			if (m.matches() && s(o, "FFUNCFILENAME").replace('.', '/').equals(m.group(1))) {
				f = o;
			}
		}
		StringBuilder body = new StringBuilder("<ul>");
		for (JsonObject o : functions(user)) {
			String kind = s(o, "FKIND").toLowerCase(), c2 = s(o, "FC2");
			// The kind picks the link's target. It is lowercased first, so Query counts as query.
			// query and flow stay as they are, analyse and fxportal become kpi, and every other
			// kind becomes tabulate.
			String target = kind.equals("query") || kind.equals("flow") ? kind : kind.equals("analyse") || kind.equals("fxportal") ? "kpi" : "tabulate";
			body.append("<li><a href=\"/bws/").append(s(o, "FFUNCFILENAME").replace('.', '/')).append('-').append(target)
					.append(c2.isEmpty() ? "" : "!" + c2).append("/bizFunction.open.bws\">").append(esc(s(o, "FFUNCDESC"))).append("</a></li>");
		}
		String title = f != null ? s(f, "FFUNCDESC") : "门户首页";
		// A function that lives in another system (the mail) sends the browser on to it as the page loads.
		String onLoad = f != null && f.has("forward") ? " onLoad=\"location.href = '" + s(f, "forward") + "'\"" : "";
		// A function page shows only the header and its title; the home page adds the menu list
		// under them.
		return "<html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body" + onLoad + "><div class=\"mb-header-tool\">"
				+ esc(s(u, "name")) + "/" + esc(s(u, "dept")) + "<a href=\"javascript:Logout('EAP')\">[注销]</a></div><h3>"
				+ esc(title) + "</h3>" + (f != null ? "" : body + "</ul>") + "</body></html>";
	}

	List<JsonObject> functions(String user) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("functions")) {
			JsonObject o = e.getAsJsonObject();
			// A function without a users list is open to everyone; one with a list is open only to
			// those ids. Either way, data file order is kept.
			if (!o.has("users") || o.getAsJsonArray("users").contains(new JsonPrimitive(user))) {
				l.add(o);
			}
		}
		return l;
	}

	/** The portal's data stores: the function menu and the feedback numbers to fetch, the feedback to save. */
	Res eapStore(Req r, String user) {
		if (user == null) {
			// An expired session is reported in the JSON body rather than by status code.
			return json(obj("succeed", false, "message", "会话已过期，请重新登录"));
		}
		// The JSON request arrives in the form field __body; when that field is absent, parsing
		// gives no object and exchange answers 500.
		JsonObject body = JsonParser.parseString(r.p("__body")).getAsJsonObject();
		if (r.path.endsWith("/bizFunction.update.bws")) {
			for (JsonElement pack : body.getAsJsonArray("dataPacks")) {
				for (JsonElement row : pack.getAsJsonObject().getAsJsonArray("rows")) {
					// Each saved row is copied and stamped with its store and the signed-in user,
					// so feedback holds one entry per row, not per request.
					JsonObject o = row.getAsJsonObject().deepCopy();
					o.addProperty("store", s(pack.getAsJsonObject(), "store"));
					o.addProperty("FUSERID", user);
					feedback.add(o);
				}
			}
			return json(obj("succeed", true, "message", "保存成功"));
		}
		JsonArray rows = new JsonArray();
		String store = s(body, "store");
		if (store.equals("eapsjgncd")) {
			for (JsonObject f : functions(user)) {
				JsonObject c = f.deepCopy();
				c.remove("users");
				c.remove("forward");
				rows.add(c);
			}
		} else if (store.equals("qdhdataset")) {
			// The next feedback number is FK, then today's date as yyyyMMdd, then the count of
			// saved rows plus one in four digits: 0004 after three rows.
			rows.add(obj("FNUMBER", "FK" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", feedback.size() + 1)));
		} else {
			return json(obj("succeed", false, "message", "未知的数据集：" + store));
		}
		// A fetch wraps its rows in dataPack, with their count as total.
		return json(obj("succeed", true, "dataPack", obj("total", rows.size(), "rows", rows)));
	}

	Res service(Req r) {
		// All parameters arrive as one JSON object in p; when p is absent the object is empty, so
		// every field reads as empty text.
		JsonObject p = r.p("p").isEmpty() ? new JsonObject() : JsonParser.parseString(r.p("p")).getAsJsonObject();
		JsonObject v = data.getAsJsonObject("version");
		switch (r.path) {
		case "/Esion/GetVer": {
			// a test may set the version state in the system property stubs.server.version: "ver" or "ver,force"
			String[] set = System.getProperty("stubs.server.version", s(v, "ver") + (v.get("force").getAsBoolean() ? ",force" : "")).split(",");
			// State 0 means up to date, 1 a forced update and 2 an optional one. With latest
			// version 6, an fver of 6 or more gives 0 and fver 5 gives 2, or 1 when the setting is
			// 6,force. An fver that is not a number counts as 0.
			int state = num(s(p, "fver"), 0) >= num(set[0], 0) ? 0 : set.length > 1 ? 1 : 2;
			return text("text/plain", state + "," + s(v, "name") + "," + s(v, "url"));
		}
		case "/Esion/checkForGuidePages": {
			// FGtype lists the guide page sets the client already has, as type.stats joined by /.
			// Only sets missing from it are offered, each with its page names and the zip on the
			// download host.
			Set<String> have = new HashSet<>(Arrays.asList(s(p, "FGtype").split("/")));
			JsonArray rows = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("guidePages")) {
				JsonObject g = e.getAsJsonObject();
				if (!have.contains(s(g, "type") + "." + s(g, "stats"))) {
					rows.add(obj("Ftype", s(g, "type"), "Fname", String.join("/", guidePages(g).keySet()), "Fstats", s(g, "stats"),
							"Furl", "http://download.example:8808/down/guidepage_" + s(g, "type") + "_" + s(g, "stats") + ".zip"));
				}
			}
			return json(obj("TotalCount", rows.size(), "Rows", rows));
		}
		case "/Esion/savecity":
			// Only the last city per user is kept.
			cities.put(s(p, "FUserID"), s(p, "FCity"));
			return json(obj("success", true));
		case "/Esion/androidphone":
			devices.put(s(p, "FUserID"), p);
			return json(obj("success", true));
		default:
			return status(404);
		}
	}

	/** Coordinates shifted as the map's own system does, and the nearest known place for an address. */
	Res map(Req r) {
		if (r.path.equals("/ag/coord/convert")) {
			// The conversion adds fixed offsets to x and y and returns each sum as Base64 of its
			// decimal text.
			String x = String.valueOf(Double.parseDouble(r.p("x")) + 0.0065), y = String.valueOf(Double.parseDouble(r.p("y")) + 0.006);
			return json(obj("error", 0, "x", Base64.getEncoder().encodeToString(x.getBytes(UTF_8)),
					"y", Base64.getEncoder().encodeToString(y.getBytes(UTF_8))));
		}
		if (r.path.startsWith("/geocoder/v2")) {
			String[] ll = r.p("location").split(",");
			// Picks the nearest place by squared difference in degrees; with no places, the
			// address stays empty.
			double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]), best = Double.MAX_VALUE;
			String address = "";
			for (JsonElement e : data.getAsJsonArray("places")) {
				JsonObject o = e.getAsJsonObject();
				double d = Math.pow(o.get("lat").getAsDouble() - lat, 2) + Math.pow(o.get("lon").getAsDouble() - lon, 2);
				if (d < best) {
					best = d;
					address = s(o, "name");
				}
			}
			// The reply echoes the requested location and gives the nearest place's name as
			// formatted_address.
			return json(obj("status", 0, "result", obj("location", obj("lat", lat, "lng", lon), "formatted_address", address)));
		}
		return status(404);
	}

	// ---------------------------------------------------------------- downloads (:8808, portal /download/)

	Res download(Req r, String name) {
		// A name of the form guidepage_<type>_<stats>.zip is zipped on demand from the matching
		// guide page set. Any other name must be a key of data downloads; it gets a zip holding
		// only README.txt with that text. Every other name gets 404.
		Matcher m = Pattern.compile("guidepage_(\\w+)_(\\w+)\\.zip").matcher(name);
		for (JsonElement e : data.getAsJsonArray("guidePages")) {
			JsonObject g = e.getAsJsonObject();
			if (m.matches() && s(g, "type").equals(m.group(1)) && s(g, "stats").equals(m.group(2))) {
				return file(r, name, zip(guidePages(g)));
			}
		}
		JsonObject d = data.getAsJsonObject("downloads");
		return d.has(name) ? file(r, name, zip(Map.of("README.txt", s(d, name).getBytes(UTF_8)))) : status(404);
	}

	/** The pictures of a set of guide pages, one solid colour each: 1.png, 2.png, ... */
	Map<String, byte[]> guidePages(JsonObject g) {
		Map<String, byte[]> pages = new LinkedHashMap<>();
		for (JsonElement c : g.getAsJsonArray("colors")) {
			// Colours are written #rrggbb; the hex after # becomes the pixel colour. Pages are
			// numbered in list order, so the second colour gives 2.png.
			pages.put((pages.size() + 1) + ".png", png(Integer.parseInt(c.getAsString().substring(1), 16), 480, 800));
		}
		return pages;
	}

	// ---------------------------------------------------------------- feedback and file host (:12580)

	Res fileHost(Req r) {
		// An upload by u1 of a.jpg is stored as botAssist/upload/u1/a.jpg. The reply is
		// success;upload/u1/a.jpg;, and the file is later fetched at /botAssist/upload/u1/a.jpg.
		// Without a userid, the folder is anonymous.
		if (r.path.equals("/botAssist/upload.jsp")) {
			StringBuilder reply = new StringBuilder("success");
			for (String k : r.files.keySet()) {
				// File.getName keeps only what follows the last separator of the sent name; a
				// later upload of the same name replaces the earlier file.
				String path = "upload/" + (r.p("userid").isEmpty() ? "anonymous" : r.p("userid")) + "/" + new File(r.fileNames.get(k)).getName();
				files.put("botAssist/" + path, r.files.get(k));
				reply.append(';').append(path);
			}
			return text("text/plain", r.files.isEmpty() ? "failure;没有上传文件" : reply + ";");
		}
		// Files are fetched by their stored key, which is the path without its leading slash; an
		// unknown path goes through file() to 404.
		return r.path.startsWith("/botAssist/") ? file(r, r.path.substring(r.path.lastIndexOf('/') + 1), files.get(r.path.substring(1))) : status(404);
	}

	// ---------------------------------------------------------------- exam server (:6161)

	Res exam(Req r) throws IOException {
		if (r.path.equals("/Handler/MobileService/FileDown.aspx")) {
			String n = r.p("FileName");
			File f = new File(DIR + "/papers/" + n);
			// Only names made of letters, digits, underscores, dots and dashes that name a file in
			// the papers folder are served; anything else gets 404.
			return n.matches("[\\w.-]+") && f.isFile() ? text("text/xml", read(f.getPath())) : status(404);
		}
		if (!r.path.equals("/Handler/MobileService/GetExamPaper.ashx")) {
			return status(404);
		}
		// FParameter picks the action: 0 lists the user's exams, 1 returns one exam with the
		// server time, 2 names its paper file, 3 hands in answers.
		String user = r.p("FUserID"), mode = r.p("FParameter");
		if (!users.containsKey(user)) {
			return json(obj("success", false, "message", "用户不存在"));
		}
		if (mode.equals("0")) {
			JsonArray list = new JsonArray();
			for (JsonObject e : exams(user)) {
				list.add(examJson(e, user));
			}
			// data carries the list as JSON text inside the JSON reply, not as a nested array.
			return json(obj("success", true, "data", list.toString(), "message", ""));
		}
		// A hand-in carries the exam id inside FExamResult as FTestID; the other modes take
		// FExamID. Only exams open to this user are found.
		JsonObject result = mode.equals("3") ? JsonParser.parseString(r.p("FExamResult")).getAsJsonObject() : null;
		String examId = result != null ? s(result, "FTestID") : r.p("FExamID");
		JsonObject e = find(exams(user), x -> s(x, "id").equals(examId));
		if (e == null) {
			return json(obj("success", false, "message", "考试不存在"));
		}
		if (mode.equals("1")) {
			return json(obj("success", true, "data", examJson(e, user).toString(), "serviceTime", now(), "message", ""));
		}
		if (mode.equals("2")) {
			return json(obj("success", true, "message", examId + ".plist"));
		}
		if (!mode.equals("3")) {
			return json(obj("success", false, "message", "未知的请求：" + mode));
		}
		String key = examId + "/" + user, now = now();
		// The refusals are checked in order: already handed in, not yet begun, already ended. The
		// times compare as zero-padded yyyy-MM-dd HH:mm:ss text, so text order is time order.
		String refused = handedIn.containsKey(key) ? "您已交过卷" : now.compareTo(when(s(e, "begin"))) < 0 ? "考试尚未开放"
				: now.compareTo(when(s(e, "end"))) > 0 ? "考试已结束" : null;
		if (refused != null) {
			return json(obj("success", false, "message", refused));
		}
		List<String> questions = questions(examId);
		int score = 0;
		for (String q : questions) {
			// An answer scores when its comma items, trimmed and taken as a set, equal the key's.
			// B,A matches A, B, and a repeated item counts once. An unanswered question matches
			// only an empty key.
			if (new TreeSet<>(split(s(result.getAsJsonObject("answer"), q))).equals(new TreeSet<>(split(s(e.getAsJsonObject("answers"), q))))) {
				score++;
			}
		}
		// The stored message blocks a second hand-in; examJson also shows it as FExamMessage, with
		// FState 1.
		handedIn.put(key, "交卷成功，得分 " + score + "/" + questions.size());
		return json(obj("success", true, "message", handedIn.get(key)));
	}

	List<JsonObject> exams(String user) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("exams")) {
			JsonArray to = e.getAsJsonObject().getAsJsonArray("users");
			// Each exam needs a users array; an empty one opens the exam to every user.
			if (to.size() == 0 || to.contains(new JsonPrimitive(user))) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	JsonObject examJson(JsonObject e, String user) throws IOException {
		// FTestCount is the number of id entries in the paper, so every listed exam needs its
		// paper file; without it, the request ends in 500.
		JsonObject o = obj("FCONTESTIDS", s(e, "id"), "FTITLE", s(e, "title"), "FBeginTime", when(s(e, "begin")), "FEndtime", when(s(e, "end")),
				"FTestTime", s(e, "testTime"), "FTestCount", String.valueOf(questions(s(e, "id")).size()), "Fversion", s(e, "version"),
				"FQuestionRandom", s(e, "questionRandom"), "FAnswerRandom", s(e, "answerRandom"), "FUnitID", s(e, "unit"));
		String done = handedIn.get(s(e, "id") + "/" + user);
		if (done != null) {
			o.addProperty("FState", 1);
			o.addProperty("FExamMessage", done);
		}
		return o;
	}

	/** The question ids of a paper, in the paper's order. */
	static List<String> questions(String examId) throws IOException {
		// Reads the paper again on each call and takes each <string> that follows <key>id</key>,
		// in document order; other keys are ignored.
		Matcher m = Pattern.compile("<key>id</key>\\s*<string>([^<]*)</string>").matcher(read(DIR + "/papers/" + examId + ".plist"));
		List<String> ids = new ArrayList<>();
		while (m.find()) {
			ids.add(m.group(1));
		}
		return ids;
	}

	// ---------------------------------------------------------------- webmail (:8002)

	Res mail(Req r) {
		String p = r.path, m = r.p("method");
		// These routes come before the session check: login, file.do downloads and existence
		// checks, /upload/ files and directUp uploads work without a mail session. Everything
		// after the check needs one.
		if (p.equals("/webmail/login.do")) {
			if (r.has("ticket")) {
				String user = tickets.remove(r.p("ticket")), sid = id();
				if (user == null) {
					return html("<html><body>票据无效或已过期</body></html>");
				}
				// A redeemed ticket opens a session whose mailbox is the user's own; the username
				// cookie carries the plain id alongside it.
				mailSessions.put(sid, new String[] {user, user});
				return mailLoginPage(user).header("Set-Cookie", "JSESSIONID=" + sid + "; Path=/webmail")
						.header("Set-Cookie", "username=" + user + "; Path=/webmail");
			}
			String[] s = mailSessions.get(r.cookie("JSESSIONID"));
			// Without a ticket, an existing session goes straight to the mail home; otherwise the
			// browser is sent to sign-in, with this URL as the service.
			return s != null ? mailLoginPage(s[0]) : redirect("https://login.example/ssoAuth/login?service=" + enc(r.url()));
		}
		if (p.equals("/webmail/file.do") && !m.equals("directUp")) {
			String f = r.p("file");
			// The method down sends the stored file; any other method except directUp answers
			// whether the path is stored.
			return m.equals("down") ? file(r, f.substring(f.lastIndexOf('/') + 1), files.get(f))
					: json(obj("success", files.containsKey(f), "fileName", f));
		}
		if (p.startsWith("/upload/")) {
			return file(r, p.substring(p.lastIndexOf('/') + 1), files.get(p.substring(1)));
		}
		String[] s = mailSessions.get(r.cookie("JSESSIONID"));
		if (p.equals("/webmail/file.do")) {
			// s may be null here; upload can still find the user from its params.
			return upload(r, s);
		}
		if (s == null) {
			return html(EXPIRED);
		}
		// mb is the mailbox being acted on, which differs from the signed-in user after
		// userproxy.do.
		String mb = s[1];
		switch (p) {
		case "/webmail/module/mail.do":
			return mailOp(r, s);
		case "/webmail/module/draft.do":
			// draft reads its fields through r::p, so missing form fields read as empty.
			draft(mb, r::p, now());
			return json(obj("success", true, "message", "已保存到草稿箱"));
		case "/webmail/mobile.do":
			return send(r, s);
		case "/webmail/module/tags.do": {
			JsonArray tags = new JsonArray();
			// The current mailbox's tags come first, with agent false, then the tags of each other
			// mailbox the user stands in for, with agent true.
			addTags(tags, mb, false);
			users.get(s[0]).getAsJsonArray("proxies").forEach(u -> {
				if (!u.getAsString().equals(mb)) {
					addTags(tags, u.getAsString(), true);
				}
			});
			return json(obj("success", true, "result", tags));
		}
		case "/webmail/module/contacts.do":
			return contacts(r, s);
		case "/webmail/search.do":
			return search(r, s);
		case "/webmail/userproxy.do": {
			String id = r.p("userProxyID");
			// Switching to a mailbox that is not in the user's proxies is refused; an empty id
			// returns to the user's own mailbox.
			if (!id.isEmpty() && !users.get(s[0]).getAsJsonArray("proxies").contains(new JsonPrimitive(id))) {
				return json(obj("success", false, "error", "没有代理该邮箱的权限"));
			}
			// Changing s[1] changes the array held in mailSessions, so the new mailbox holds for
			// later requests of this session.
			s[1] = id.isEmpty() ? s[0] : id;
			return json(obj("success", true, "error", ""));
		}
		case "/webmail/calendar/calendar.do":
			return calendar(r, s[0]);
		case "/webmail/module/seeAdjuct.jsp": {
			String f = r.p("filePath"), n = r.p("fileName"), down = "/webmail/file.do?method=down&file=" + enc(f);
			byte[] b = files.get(f);
			// Picks a view by the name's extension, in any case. Pictures get an img pointing at
			// the download and text types an escaped pre block. Anything else gets a download
			// link.
			String body = b == null ? "附件不存在" : n.matches("(?i).+\\.(png|jpe?g|gif|bmp)") ? "<img src=\"" + down + "\"/>"
					: n.matches("(?i).+\\.(txt|csv|xml|html?|json)") ? "<pre>" + esc(new String(b, UTF_8)) + "</pre>" : "<a href=\"" + down + "\">下载</a>";
			return html("<html><head><meta charset=\"UTF-8\"><title>" + esc(n) + "</title></head><body>" + body + "</body></html>");
		}
		case "/webmail/logout.do":
			mailSessions.remove(r.cookie("JSESSIONID"));
			return html("<html><head><meta charset=\"UTF-8\"><title>注销</title></head><body>您已退出邮件系统</body></html>");
		case "/webmail/index.do":
		case "/webmail/newMobile/view/mailList.jsp": {
			StringBuilder list = new StringBuilder();
			// The home page lists the personal and group mails (folders 2 and 3) of the current
			// mailbox, newest first. The hidden field carries the signed-in user's name, and the
			// heading the mailbox's.
			for (JsonObject x : sorted(mine(mb, x -> s(x, "mailType").equals("2") || s(x, "mailType").equals("3")))) {
				list.append("<li>").append(esc(s(x, "senderName"))).append(" ").append(esc(s(x, "subject"))).append(" ").append(s(x, "sendTime")).append("</li>");
			}
			return html("<html><head><meta charset=\"UTF-8\"><title>邮件</title></head><body><input type=\"hidden\" id=\"userId_name\" value=\""
					+ esc(name(s[0])) + "\" /><h3>" + esc(name(mb)) + "</h3><ul>" + list + "</ul></body></html>");
		}
		default:
			return status(404);
		}
	}

	/** The mail login sends the browser on to the mail home, which names the user (see index.do). */
	Res mailLoginPage(String user) {
		return redirect("http://mail.example:8002/webmail/index.do?osName=FANDMOBILE");
	}

	Res mailOp(Req r, String[] s) {
		String mb = s[1], m = r.p("method");
		// picked holds those mails of the current mailbox whose id is any of the mailId values,
		// since a request may repeat mailId. Mails of other mailboxes are not picked, whatever
		// their id.
		List<JsonObject> picked = mine(mb, x -> r.all("mailId").contains(s(x, "id")));
		switch (m) {
		case "getList":
			// getList lists the folder whose number is in type, in brief form, 20 to a page unless
			// limit says otherwise.
			return page(r, mine(mb, x -> s(x, "mailType").equals(r.p("type"))));
		case "unreadcount":
			return json(obj("success", true, "count", unread(mb).size()));
		case "getUnreadMailInfo":
			return json(obj("success", true, "count", unread(mb).size(), "result", brief(sorted(unread(mb)))));
		case "sign":
			picked.forEach(this::read);
			break;
		case "delete":
			for (JsonObject x : picked) {
				// opType 3, or a mail already in trash (folder 5), deletes the mail for good;
				// otherwise the mail moves to trash.
				if ("3".equals(r.p("opType")) || "5".equals(s(x, "mailType"))) {
					mails.remove(x);
				} else {
					move(x, "5");
				}
			}
			break;
		case "keep":
			picked.forEach(x -> move(x, "6"));
			break;
		case "history":
			picked.forEach(x -> move(x, "7"));
			break;
		case "mark":
			picked.forEach(x -> mark(x, r.p("mark"), r.p("color"), r.p("opType")));
			break;
		case "write":
			return send(r, s);
		case "getMailContentSj":
		case "handleWithTypeSj":
		case "readUrl": {
			// Reading marks the mail read. readUrl answers with the plain content; the other two
			// answer with a copy of the whole mail in a one-item result array.
			JsonObject x = find(mails, y -> s(y, "owner").equals(mb) && s(y, "id").equals(r.p("mailId")));
			if (x == null) {
				return m.equals("readUrl") ? text("text/plain", "邮件不存在") : json(obj("success", false, "message", "邮件不存在"));
			}
			read(x);
			if (m.equals("readUrl")) {
				return text("text/plain", s(x, "content"));
			}
			JsonObject y = x.deepCopy();
			if (m.equals("handleWithTypeSj")) {
				// reply to all: everyone the mail went to, other than this mailbox and the sender
				Set<String> all = new LinkedHashSet<>(split(s(x, "receiver") + "," + s(x, "ccPsn")));
				all.removeAll(Arrays.asList(mb, s(x, "sender")));
				y.addProperty("ccPsn", String.join(",", all));
			}
			return json(obj("success", true, "result", arr(y)));
		}
		default:
			return json(obj("success", false, "message", "未知的操作：" + m));
		}
		// All the folder and mark operations end here with one success reply, even when no mailId
		// matched.
		return json(obj("success", true, "message", "操作成功"));
	}

	/** Sends a mail (write, and the voice mail of mobile.do); a draft that is sent leaves the drafts. */
	Res send(Req r, String[] s) {
		String mb = s[1];
		try {
			// The current mailbox is the sender and the signed-in user is the one acting, so mail
			// sent from a mailbox the user stands in for is marked proxy, with the user as
			// proxyID.
			deliver(mb, s[0], r::p, now());
		} catch (IllegalArgumentException e) {
			return json(obj("success", false, "message", e.getMessage()));
		}
		// Location CG means the form came from a draft; after a successful send, the draft whose
		// id is the form's id is removed.
		if ("CG".equalsIgnoreCase(r.p("location"))) {
			mails.removeIf(x -> s(x, "owner").equals(mb) && s(x, "id").equals(r.p("id")) && s(x, "mailType").equals("8"));
		}
		// A reply or forward (opType set and not 0) marks the mail named by mailIds as replied.
		if (!r.p("opType").isEmpty() && !"0".equals(r.p("opType"))) {
			mine(mb, x -> s(x, "id").equals(r.p("mailIds"))).forEach(x -> x.addProperty("reply", 1));
		}
		return json(obj("success", true, "message", "邮件已发送"));
	}

	Res upload(Req r, String[] s) {
		String user = s != null ? s[0] : null;
		try {
			String u = s(JsonParser.parseString(r.p("params")).getAsJsonObject(), "userID");
			// The session's user comes first; the userID inside the params JSON is used only
			// without a session, and only when it names a known user.
			user = user == null && users.containsKey(u) ? u : user;
		} catch (RuntimeException e) {
			// no readable params: the session decides
		}
		if (user == null || r.files.isEmpty()) {
			return json(obj("success", false, "message", user == null ? "未登录" : "没有上传文件"));
		}
		// Only the first uploaded file is stored. A name already present in the user's folder gets
		// a number prefix: a second a.txt becomes 1_a.txt, a third 2_a.txt.
		String k = r.files.keySet().iterator().next(), name = new File(r.fileNames.get(k)).getName(), fileName = name;
		for (int i = 1; files.containsKey("upload/" + user + "/" + fileName); i++) {
			fileName = i + "_" + name;
		}
		String path = "upload/" + user + "/" + fileName;
		files.put(path, r.files.get(k));
		// adjunctName keeps the sent name, while fileName and filePath give the stored one, which
		// is the one a mail's adjunct text must name.
		return json(obj("success", true, "message", "上传成功", "adjunctName", name, "adjunctSize", r.files.get(k).length,
				"fileName", fileName, "filePath", path));
	}

	Res contacts(Req r, String[] s) {
		String m = r.p("method"), pid = r.p("pid"), type = r.p("type");
		JsonArray rows = new JsonArray();
		if (m.equals("getPersonList")) {
			JsonObject u = users.get(r.p("receiver"));
			if (u != null) {
				// A person row is id, telephone, name, email; an unknown receiver gives an empty
				// result.
				rows.add(arr(s(u, "id"), s(u, "telephone"), s(u, "name"), s(u, "email")));
			}
		} else if (m.equals("preserveContact")) {
			JsonObject d = JsonParser.parseString(r.p("data")).getAsJsonObject();
			String name = s(d, "groupName"), member = s(d, "member");
			// Group names are unique per owner. A member list holding _ makes a plan rather than a
			// group, and the id prefix _p or _g shows which.
			if (name.isEmpty() || find(groups, g -> s(g, "owner").equals(s[0]) && s(g, "name").equals(name)) != null) {
				return json(obj("success", false, "message", "分组名称为空或已存在"));
			}
			JsonArray members = new JsonArray();
			split(member).forEach(members::add);
			boolean plan = member.contains("_");
			groups.add(obj("id", (plan ? "_p" : "_g") + ++nextId, "owner", s[0], "name", name, "members", members, "plan", plan));
			return json(obj("success", true, "message", "保存成功"));
		} else if (!m.equals("getcustom")) {
			return json(obj("success", false, "message", "未知的操作：" + m));
		} else if (type.equals("0") || type.equals("1")) {
			users.values().forEach(u -> rows.add(arr(s(u, "id"), "0", s(u, "id"), s(u, "name"))));
		} else if (type.equals("3") && pid.equals("0")) {
			rows.add(arr("_freq", "null", "null", "频繁十个联系人"));
			rows.add(arr("_plan", "null", "null", "邮件方案"));
			groups.stream().filter(g -> s(g, "owner").equals(s[0]) && !s(g, "plan").equals("true"))
					.forEach(g -> rows.add(arr(s(g, "id"), "null", "null", s(g, "name"))));
		} else if (type.equals("3")) {
			JsonObject g = find(groups, x -> s(x, "id").equals(pid));
			if (g != null) {
				g.getAsJsonArray("members").forEach(u -> rows.add(arr(u.getAsString(), pid, u.getAsString(), name(u.getAsString()))));
			}
		} else if (type.equals("2")) {
			// the ten people this user wrote to most often
			Map<String, Integer> count = new HashMap<>();
			// Counts each receiver and copy receiver over the sent folder (4) of the user's own
			// mailbox, whatever mailbox is current; ties come in no set order.
			mine(s[0], x -> s(x, "mailType").equals("4")).forEach(x -> split(s(x, "receiver") + "," + s(x, "ccPsn")).forEach(u -> count.merge(u, 1, Integer::sum)));
			count.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
					.forEach(e -> rows.add(arr(e.getKey(), pid, e.getKey(), name(e.getKey()))));
		} else if (type.equals("7")) {
			groups.stream().filter(g -> s(g, "owner").equals(s[0]) && s(g, "plan").equals("true"))
					.forEach(g -> rows.add(arr(s(g, "id"), pid, "null", s(g, "name"))));
		}
		return json(obj("success", true, "result", rows));
	}

	Res search(Req r, String[] s) {
		// A searchText of null arrives as the text null and means no filter.
		String m = r.p("method"), mb = s[1], key = r.p("searchText").equals("null") ? "" : r.p("searchText");
		switch (m) {
		case "queryPersonFast": {
			List<JsonElement> rows = new ArrayList<>();
			people(key).forEach(u -> rows.add(arr(s(u, "id"), s(u, "name"), s(u, "deptID"), s(u, "suoxie"))));
			return json(paged(r, rows, 15));
		}
		case "personData": {
			List<JsonElement> rows = new ArrayList<>();
			// With enableAdvance true, each listed field that is given (not empty and not null)
			// must be contained in the same field of the user. Results sort by name when sort is
			// name, by id otherwise. They leave out password, proxies and tags and add the
			// department as groups.
			people(key).stream().filter(u -> !"true".equals(r.p("enableAdvance")) || Arrays.asList("id", "name", "location", "deptID",
					"workPhone", "position", "businessDesc", "workStatus").stream().allMatch(f -> r.p(f).isEmpty() || r.p(f).equals("null") || s(u, f).contains(r.p(f))))
					.sorted(Comparator.comparing(u -> s(u, r.p("sort").equals("name") ? "name" : "id"))).forEach(u -> {
						JsonObject c = u.deepCopy();
						Arrays.asList("password", "proxies", "tags").forEach(c::remove);
						c.addProperty("groups", s(u, "dept"));
						rows.add(c);
					});
			return json(paged(r, rows, 15));
		}
		case "getMgrInfoById": {
			JsonArray rows = new JsonArray();
			users.get(s[0]).getAsJsonArray("proxies").forEach(u -> rows.add(arr(u.getAsString(), name(u.getAsString()))));
			return json(obj("success", true, "result", rows));
		}
		case "queryAgain": {
			// type 2: the unread mails; 0: the mails under a tag; 3: under a tag of a mailbox the user stands in for
			String owner = r.p("type").equals("3") && users.get(s[0]).getAsJsonArray("proxies").contains(new JsonPrimitive(r.p("owner"))) ? r.p("owner") : mb;
			return page(r, r.p("type").equals("2") ? unread(mb) : mine(owner, x -> split(s(x, "receiverMark")).contains(key) && !s(x, "mailType").equals("5")));
		}
		case "mail": {
			// An unknown or empty folder code searches all folders. The text is matched, ignoring
			// case, against subject, sender, sender name, receiver names and content joined
			// together.
			String folder = folder(r.p("mailType")), k = key.toLowerCase();
			return page(r, mine(mb, x -> (folder.isEmpty() || s(x, "mailType").equals(folder)) && (s(x, "subject") + s(x, "sender")
					+ s(x, "senderName") + s(x, "receiverName") + s(x, "content")).toLowerCase().contains(k)));
		}
		case "advanceMail": {
			// queryID 0: mails received (the user and department are the sender's); 1: sent (the receivers')
			boolean sent = r.p("queryID").equals("1");
			String folder = folder(r.p("mailType")), who = r.p("queryUserID"), dept = r.p("deptID"), b = r.p("beginTime"), e = r.p("endTime");
			return page(r, mine(mb, x -> {
				// Sent queries test the receivers and copy receivers, other queries the sender.
				// dept matches a party's deptID or department name. The time bounds compare as
				// text with sendTime, and both ends are included.
				List<String> party = split(sent ? s(x, "receiver") + "," + s(x, "ccPsn") : s(x, "sender"));
				return (folder.isEmpty() || s(x, "mailType").equals(folder)) && s(x, "subject").contains(r.p("subject"))
						&& (who.isEmpty() || party.contains(who)) && (dept.isEmpty() || party.stream().anyMatch(u -> users.containsKey(u)
								&& (s(users.get(u), "deptID").equals(dept) || s(users.get(u), "dept").equals(dept))))
						&& (b.isEmpty() || s(x, "sendTime").compareTo(b) >= 0) && (e.isEmpty() || s(x, "sendTime").compareTo(e) <= 0)
						&& (r.p("mark").isEmpty() || split(s(x, "receiverMark")).contains(r.p("mark")));
			}));
		}
		default:
			return json(obj("success", false, "message", "未知的查询：" + m));
		}
	}

	/** The people whose id, name or initials hold the text; an exact id gives that person alone. */
	List<JsonObject> people(String key) {
		// An empty key matches everyone, since every text contains the empty one.
		return users.containsKey(key) ? List.of(users.get(key)) : users.values().stream()
				.filter(u -> (s(u, "id") + " " + s(u, "name") + " " + s(u, "suoxie") + " " + s(u, "dept")).toLowerCase().contains(key.toLowerCase())).collect(toList());
	}

	Res calendar(Req r, String user) {
		String m = r.p("method");
		if (m.equals("GetCalendarData") || m.equals("GetPersonalCalViewData")) {
			LocalDate d = LocalDate.parse(r.p("showdate"), DateTimeFormatter.ofPattern("yyyy-M-d"));
			boolean month = r.p("viewtype").equals("month");
			// Month view runs from the first of the month to the first of the next; any other view
			// covers the one day.
			long from = millis((month ? d.withDayOfMonth(1) : d).atStartOfDay()), to = millis((month ? d.withDayOfMonth(1).plusMonths(1) : d.plusDays(1)).atStartOfDay());
			JsonArray list = new JsonArray();
			// An event is listed when it starts before the range ends and ends at or after the
			// range starts, so one ending exactly at the start still shows.
			events.stream().filter(e -> s(e, "owner").equals(user) && time(e, "startTime") < to && time(e, "endTime") >= from).forEach(list::add);
			return json(m.equals("GetCalendarData") ? obj("success", true, "msg", "", "result", list) : obj("events", list));
		}
		if (m.equals("quickAddPersonalCal")) {
			long start = dt(r.p("CalendarStartTime")), end = dt(r.p("CalendarEndTime"));
			// A new entry needs a title and an end no earlier than its start; an end equal to the
			// start is accepted.
			if (r.p("CalendarTitle").isEmpty() || end < start) {
				return json(obj("success", false, "msg", "请填写标题，结束时间不能早于开始时间"));
			}
			events.add(event(++nextId, user, r.p("CalendarTitle"), "", start, end, r.p("IsAllDayEvent").equals("1"), 1, 0, "", "", 0));
			// nextId is the id the new entry just took, returned as data.
			return json(obj("success", true, "data", nextId, "msg", ""));
		}
		// Deletion names the entry by calendarId, every other method by id; only the user's own
		// entries are found.
		String id = r.p(m.equals("quickDeletePersonalCal") ? "calendarId" : "id");
		JsonObject e = find(events, x -> s(x, "owner").equals(user) && s(x, "id").equals(id));
		if (e == null) {
			return json(obj("success", false, "msg", "日程不存在"));
		}
		if (m.equals("quickDeletePersonalCal")) {
			events.remove(e);
		} else if (m.equals("SaveCalendar")) {
			// SaveCalendar replaces the whole entry at the same place in the list and keeps its
			// id. masterId and remindMode arrive as labels and become their index in IMPORTANCE
			// and REMIND. colorvalue becomes a number, or 0.
			events.set(events.indexOf(e), event(e.get("id").getAsLong(), user, r.p("subject"), r.p("location"),
					dt(r.p("stpartdate") + " " + r.p("stparttime")), dt(r.p("etpartdate") + " " + r.p("etparttime")),
					r.p("IsAllDayEvent").equals("true"), Math.max(0, IMPORTANCE.indexOf(r.p("masterId"))),
					Math.max(0, REMIND.indexOf(r.p("remindMode"))), r.p("attendees"), r.p("description"), num(r.p("colorvalue"), 0)));
		} else {
			return json(obj("success", false, "msg", "未知的操作：" + m));
		}
		return json(obj("success", true, "msg", ""));
	}

	static JsonObject event(long id, String owner, String subject, String location, long start, long end, boolean allDay,
			int master, int remind, String attendees, String description, int category) {
		// Times are stored as objects of the form {time: epoch millis}; upAccount always equals
		// owner.
		return obj("id", id, "owner", owner, "upAccount", owner, "subject", subject, "location", location, "startTime", obj("time", start),
				"endTime", obj("time", end), "allDayEvent", allDay, "masterId", master, "remindMode", remind, "attendees", attendees,
				"description", description, "category", category);
	}

	static long time(JsonObject e, String key) {
		// Reads the epoch millis back from such a time object.
		return e.getAsJsonObject(key).get("time").getAsLong();
	}

	// ---------------------------------------------------------------- mail store

	void seedMail(JsonObject m) {
		String from = s(m, "from");
		StringBuilder adjunct = new StringBuilder();
		if (m.has("attachments")) {
			for (JsonElement a : m.getAsJsonArray("attachments")) {
				String name = s(a.getAsJsonObject(), "name");
				files.put("upload/" + from + "/" + name, s(a.getAsJsonObject(), "content").getBytes(UTF_8));
				adjunct.append(from).append('*').append(name).append('*').append(name).append("*/");
			}
		}
		Map<String, String> f = new HashMap<>();
		f.put("receiver", join(m.getAsJsonArray("to")));
		f.put("ccPsn", join(m.getAsJsonArray("cc")));
		f.put("adjunct", adjunct.length() == 0 ? "" : "%" + adjunct);
		Arrays.asList("subject", "content", "level", "type").forEach(k -> f.put(k, s(m, k)));
		Function<String, String> fields = k -> f.getOrDefault(k, "");
		String time = when(s(m, "time"));
		// A seeded draft stays in the sender's drafts; a sent mail goes through deliver, and the
		// remaining settings apply to each of its copies.
		for (JsonObject c : m.has("draft") ? List.of(draft(from, fields, time)) : deliver(from, from, fields, time)) {
			String owner = s(c, "owner");
			// folder moves only the receivers' copies; the sender's sent copy stays in folder 4.
			if (m.has("folder") && !owner.equals(from)) {
				move(c, s(m, "folder"));
			}
			if (m.has("read") && m.getAsJsonArray("read").contains(new JsonPrimitive(owner))) {
				c.addProperty("iconState", 1);
			}
			if (m.has("tags") && m.getAsJsonObject("tags").has(owner)) {
				for (JsonElement t : m.getAsJsonObject("tags").getAsJsonArray(owner)) {
					// A tag takes its colour from the owner's tag list; a name not in that list
					// gets an empty colour.
					JsonObject tag = find(list(users.get(owner).getAsJsonArray("tags")), x -> s(x, "name").equals(t.getAsString()));
					mark(c, t.getAsString(), s(tag, "color"), "5");
				}
			}
		}
	}

	/**
	 * Stores a mail from the mailbox: a copy in its sent folder, one in the personal folder of each
	 * receiver (the group folder when it went to a group). Throws for an unknown or missing receiver.
	 */
	List<JsonObject> deliver(String from, String user, Function<String, String> f, String time) {
		Set<String> to = new LinkedHashSet<>(), cc = new LinkedHashSet<>();
		// The non-short-circuit | also expands the copy list when the receiver list already named
		// a group; || would skip it.
		boolean group = expand(f.apply("receiver"), to) | expand(f.apply("ccPsn"), cc);
		if (to.isEmpty() && cc.isEmpty()) {
			throw new IllegalArgumentException("请填写收件人");
		}
		JsonObject base = mailFields(from, f, time);
		base.addProperty("receiver", String.join(",", to));
		base.addProperty("receiverName", to.stream().map(this::name).collect(java.util.stream.Collectors.joining(",")));
		base.addProperty("ccPsn", String.join(",", cc));
		base.addProperty("proxy", !user.equals(from));
		base.addProperty("proxyID", user.equals(from) ? "" : user);
		List<JsonObject> copies = new ArrayList<>();
		// The first copy is the sender's, in sent (4) and already read.
		copies.add(copy(base, from, "4"));
		copies.get(0).addProperty("iconState", 1);
		Set<String> all = new LinkedHashSet<>(to);
		all.addAll(cc);
		// a receiver's copy of a mail sent to a group is a group mail (the app's MailEntity.group)
		all.forEach(u -> copies.add(copy(base, u, group ? "3" : "2")));
		copies.subList(1, copies.size()).forEach(c -> c.addProperty("group", group));
		// Every copy shares the base's contentID but has an id of its own.
		mails.addAll(copies);
		return copies;
	}

	/** Saves a draft of the mailbox, replacing the draft with the given id. */
	JsonObject draft(String mb, Function<String, String> f, String time) {
		// Looks for the mailbox's draft with the form's id; without one the new draft is added,
		// otherwise it replaces the old one and keeps its id.
		JsonObject old = find(mails, x -> s(x, "owner").equals(mb) && s(x, "id").equals(f.apply("id")) && s(x, "mailType").equals("8"));
		JsonObject base = mailFields(mb, f, time);
		// Draft receivers are kept as typed, less trailing commas (a,b,, becomes a,b), and are not
		// checked against the users.
		base.addProperty("receiver", f.apply("receiver").replaceAll(",+$", ""));
		base.addProperty("ccPsn", f.apply("ccPsn").replaceAll(",+$", ""));
		JsonObject d = copy(base, mb, "8");
		d.addProperty("iconState", 1);
		if (old != null) {
			mails.remove(old);
			d.add("id", old.get("id"));
		}
		mails.add(d);
		return d;
	}

	/** The fields every copy of a mail shares; the attachments come from the adjunct text: "%", then "user*file*name*" and "/" each. */
	JsonObject mailFields(String from, Function<String, String> f, String time) {
		JsonArray adjList = new JsonArray();
		long size = 0;
		for (String a : f.apply("adjunct").replace("%", "").split("/")) {
			String[] part = a.split("\\*");
			if (part.length >= 3) {
				byte[] b = files.get("upload/" + part[0] + "/" + part[1]);
				adjList.add(arr(part[2], "upload/" + part[0] + "/" + part[1], b == null ? 0 : b.length));
				size += b == null ? 0 : b.length;
			}
		}
		// adjSize rounds up to whole KiB with grouping: 1500 bytes give 2K, none give 0K,
		// 2,000,000 give 1,954K. An empty type or level becomes the default text.
		return obj("contentID", String.valueOf(++nextId), "subject", f.apply("subject"), "content", f.apply("content"), "sender", from,
				"senderName", name(from), "senderGroup", s(users.get(from), "dept"), "sendTime", time, "readTime", "",
				"type", f.apply("type").isEmpty() ? "普通" : f.apply("type"), "level", f.apply("level").isEmpty() ? "普通" : f.apply("level"),
				"adjunct", f.apply("adjunct"), "adjSize", String.format(Locale.ROOT, "%,dK", (size + 1023) / 1024), "adjList", adjList, "receiverMark", "", "receiverColor", "",
				"reply", 0, "mailSource", f.apply("mailSource"), "keepDay", 0, "smsTip", 0);
	}

	JsonObject copy(JsonObject base, String owner, String folder) {
		JsonObject c = base.deepCopy();
		// Ids come from the shared counter, so every copy of one mail gets its own id.
		c.addProperty("id", ++nextId);
		c.addProperty("owner", owner);
		c.addProperty("iconState", 0);
		move(c, folder);
		return c;
	}

	/** Adds the users a receiver list names (ids, names, group and plan ids) to the set; tells whether a group was named. */
	boolean expand(String list, Set<String> into) {
		boolean group = false;
		for (String t : split(list)) {
			// Each token is tried as a group id, then as a user id, then as a user name. A group
			// adds its members by the same rules, so a group may name other groups. The literal
			// null is skipped; any other unknown token throws with that token.
			JsonObject g = find(groups, x -> s(x, "id").equals(t));
			JsonObject u = users.containsKey(t) ? users.get(t) : find(users.values(), x -> s(x, "name").equals(t));
			if (g != null) {
				group = true;
				g.getAsJsonArray("members").forEach(x -> expand(x.getAsString(), into));
			} else if (u != null) {
				into.add(s(u, "id"));
			} else if (!t.equals("null")) {
				throw new IllegalArgumentException("收件人不存在：" + t);
			}
		}
		return group;
	}

	void move(JsonObject x, String folder) {
		// Sets the folder and its location code together: folder 5 gives index 3 and so HS; a
		// folder outside 2 to 8 gets an empty location.
		int i = num(folder, 0) - 2;
		x.addProperty("mailType", folder);
		x.addProperty("location", i >= 0 && i < LOCATIONS.size() ? LOCATIONS.get(i) : "");
	}

	void read(JsonObject x) {
		// Only the first read stamps readTime.
		if (s(x, "iconState").equals("0")) {
			x.addProperty("iconState", 1);
			x.addProperty("readTime", now());
		}
	}

	/** Tags a mail (opType 5), or takes a tag off it (9; the tag CLEAR takes all off). */
	static void mark(JsonObject x, String mark, String color, String op) {
		// Example: marks A,B with colours r,g and op 9 for A leave B and g; op 5 for a tag already
		// present changes nothing.
		List<String> marks = split(s(x, "receiverMark")), colors = split(s(x, "receiverColor"));
		int i = marks.indexOf(mark);
		if (op.equals("5") && i < 0) {
			marks.add(mark);
			colors.add(color);
		} else if (op.equals("9") && mark.equals("CLEAR")) {
			marks.clear();
			colors.clear();
		} else if (op.equals("9") && i >= 0) {
			marks.remove(i);
			if (i < colors.size()) {
				colors.remove(i);
			}
		}
		x.addProperty("receiverMark", String.join(",", marks));
		x.addProperty("receiverColor", String.join(",", colors));
	}

	void addTags(JsonArray into, String owner, boolean agent) {
		for (JsonElement t : users.get(owner).getAsJsonArray("tags")) {
			String name = s(t.getAsJsonObject(), "name");
			// guid is owner-name, so tags of the same name in different mailboxes stay apart.
			into.add(obj("guid", owner + "-" + name, "tagName", name, "owner", owner, "termCn", name, "agent", agent,
					"tagColor", s(t.getAsJsonObject(), "color")));
		}
	}

	List<JsonObject> mine(String mb, Predicate<JsonObject> p) {
		// Every lookup by mailbox goes through owner, and each copy has a single owner.
		return mails.stream().filter(x -> s(x, "owner").equals(mb) && p.test(x)).collect(toList());
	}

	List<JsonObject> unread(String mb) {
		// Unread means iconState 0 in the personal or group folder; sent, trash and the other
		// folders do not count.
		return mine(mb, x -> s(x, "iconState").equals("0") && (s(x, "mailType").equals("2") || s(x, "mailType").equals("3")));
	}

	static List<JsonObject> sorted(List<JsonObject> l) {
		// Sorts the given list in place, newest sendTime first, and returns that same list.
		l.sort(Comparator.comparing((JsonObject x) -> s(x, "sendTime")).reversed());
		return l;
	}

	/** A list of mails without their contents, as the folders show them. */
	static JsonArray brief(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject x : l) {
			JsonObject c = x.deepCopy();
			Arrays.asList("content", "adjList", "owner").forEach(c::remove);
			a.add(c);
		}
		return a;
	}

	static Res page(Req r, List<JsonObject> l) {
		List<JsonElement> rows = new ArrayList<>();
		brief(sorted(l)).forEach(rows::add);
		// Mail lists default to 20 rows a page.
		return json(paged(r, rows, 20));
	}

	/** One page of rows: start is the page number from 1, limit the rows a page holds. */
	static JsonObject paged(Req r, List<JsonElement> rows, int limit) {
		limit = Math.max(1, num(r.p("limit"), limit));
		// Example: 45 rows, limit 20 and start 2 give rows 20 to 39 and a pageCount of 3. A start
		// past the end gives an empty result, and no rows still report one page.
		int start = Math.max(1, num(r.p("start"), 1)), from = Math.min(rows.size(), (start - 1) * limit);
		JsonArray a = new JsonArray();
		rows.subList(from, Math.min(rows.size(), from + limit)).forEach(a::add);
		return obj("success", true, "message", "", "start", start, "limit", limit, "pageCount", Math.max(1, (rows.size() + limit - 1) / limit), "result", a);
	}

	String name(String id) {
		JsonObject g = find(groups, x -> s(x, "id").equals(id));
		// A user's name, else a group's name, else the id itself, so unknown receivers show as
		// typed.
		return users.containsKey(id) ? s(users.get(id), "name") : g != null ? s(g, "name") : id;
	}

	static String folder(String code) {
		// Example: FSYJ is at index 2 and gives folder 4 (sent); an unknown code gives empty text,
		// which the searches treat as all folders.
		int i = CODES.indexOf(code);
		return i < 0 ? "" : String.valueOf(i + 2);
	}

	// ---------------------------------------------------------------- helpers

	interface Handler {
		/**
		 * Any exception thrown here becomes a 500 reply in exchange.
		 */
		Res handle(Req r) throws Exception;
	}

	/** A request: its parameters (query, form or multipart), uploaded files and cookies. */
	static final class Req {
		final HttpExchange ex;
		final String hostHeader, host, path;
		final Map<String, List<String>> params = new HashMap<>();
		final Map<String, String> cookies = new HashMap<>(), fileNames = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();

		/**
		 * Query parameters are added before body ones, so p() returns the query's value when both
		 * carry the same name.
		 */
		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			hostHeader = Objects.toString(ex.getRequestHeaders().getFirst("Host"), "");
			// host drops a trailing :port and is lowercased, so routing ignores both; hostHeader
			// keeps them for url().
			host = hostHeader.replaceAll(":\\d+$", "").toLowerCase();
			path = ex.getRequestURI().getPath();
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && b.find()) {
				// The multipart body is read as ISO-8859-1, one char per byte, so splitting on the
				// boundary leaves the file bytes intact for getBytes(ISO_8859_1) to restore.
				multipart(new String(body, ISO_8859_1), "--" + b.group(1));
			} else {
				form(new String(body, UTF_8));
			}
			// the portal also takes its session in an appKey header
			List<String> lines = new ArrayList<>(ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
			// appKey header lines are parsed like Cookie lines, so a JSESSIONID sent there counts
			// as the cookie; a later pair with the same name replaces an earlier one.
			lines.addAll(ex.getRequestHeaders().getOrDefault("appKey", List.of()));
			for (String line : lines) {
				for (String kv : line.split(";")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						cookies.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
					}
				}
			}
		}

		void form(String s) {
			for (String kv : s == null ? new String[0] : s.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty()) {
					// A pair without = gets an empty value, so a bare flag reads as present but
					// empty.
					add(dec(i < 0 ? kv : kv.substring(0, i)), dec(i < 0 ? "" : kv.substring(i + 1)));
				}
			}
		}

		void multipart(String body, String delimiter) {
			for (String part : body.split(Pattern.quote(delimiter))) {
				int i = part.indexOf("\r\n\r\n");
				// Part headers and text fields are decoded again as UTF-8 from the same bytes; the
				// CRLF before the next boundary is not part of the value.
				String head = i < 0 ? "" : new String(part.substring(0, i).getBytes(ISO_8859_1), UTF_8), value = i < 0 ? "" : part.substring(i + 4);
				value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
				Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				// A part with a filename becomes a file under its field name; otherwise the field
				// becomes a parameter, and find(0) restarts the name search. Parts without a blank
				// line, such as the closing --, are skipped.
				if (n.find() && f.find()) {
					files.put(n.group(1), value.getBytes(ISO_8859_1));
					fileNames.put(n.group(1), f.group(1));
				} else if (n.find(0)) {
					add(n.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
				}
			}
		}

		void add(String k, String v) {
			params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}

		String p(String k) {
			List<String> v = params.get(k);
			// A missing parameter reads as empty text, never null; when a name repeats, only its
			// first value counts.
			return v == null ? "" : v.get(0);
		}

		List<String> all(String k) {
			// Gives every value of a repeated name, such as several mailId.
			return params.getOrDefault(k, List.of());
		}

		boolean has(String k) {
			// True even for an empty value, which is how a bare ticket= is still noticed.
			return params.containsKey(k);
		}

		String cookie(String k) {
			return cookies.get(k);
		}

		String url() {
			String q = ex.getRequestURI().getRawQuery();
			// Rebuilds the URL with http and the Host header, keeping the raw query; redirects and
			// sign-in services use it.
			return "http://" + hostHeader + ex.getRequestURI().getRawPath() + (q == null ? "" : "?" + q);
		}
	}

	static final class Res {
		/**
		 * code stays writable so exchange can turn a built reply into a 500; headers is a list so
		 * that Set-Cookie may repeat.
		 */
		int code;
		final String type;
		final byte[] body;
		final List<String[]> headers = new ArrayList<>();

		Res(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		Res header(String k, String v) {
			headers.add(new String[] {k, v});
			return this;
		}
	}

	static Res text(String type, String s) {
		// Every text reply declares UTF-8, which matches how the body is encoded.
		return new Res(200, type + ";charset=UTF-8", s.getBytes(UTF_8));
	}

	static Res html(String s) {
		return text("text/html", s);
	}

	static Res json(JsonElement e) {
		return text("application/json", e.toString());
	}

	static Res status(int code) {
		// No type and an empty body, so exchange sends only the status.
		return new Res(code, null, new byte[0]);
	}

	static Res redirect(String url) {
		// A 303 makes the client fetch the new location with GET.
		return status(303).header("Location", url);
	}

	/** A file, from the byte a Range header names on. */
	static Res file(Req r, String name, byte[] b) {
		if (b == null) {
			return status(404);
		}
		Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(Objects.toString(r.ex.getRequestHeaders().getFirst("Range"), ""));
		// Only an open-ended bytes=N- range is read, and an N past the end is cut to the length.
		// Example: bytes=100- on 300 bytes gives 206, a 200-byte body and Content-Range bytes
		// 100-299/300.
		int from = m.find() ? Math.min(b.length, Integer.parseInt(m.group(1))) : 0;
		// The type is guessed from the name's extension; an unknown one is sent as octet-stream.
		String type = URLConnection.guessContentTypeFromName(name);
		Res res = new Res(from > 0 ? 206 : 200, type == null ? "application/octet-stream" : type, Arrays.copyOfRange(b, from, b.length))
				.header("Content-Disposition", "attachment; filename=\"" + enc(name) + "\"");
		return from > 0 ? res.header("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length) : res;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		// Arguments alternate name and value, and each value goes through el().
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonArray arr(Object... items) {
		JsonArray a = new JsonArray();
		for (Object o : items) {
			a.add(el(o));
		}
		return a;
	}

	static JsonElement el(Object v) {
		// JSON elements pass through unchanged, numbers and booleans stay typed, null becomes JSON
		// null, and anything else becomes its toString text.
		return v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
				: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString());
	}

	/** A member as text ("" when absent). */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		// Numbers and booleans come back as their text, such as 1001 or true, and objects and
		// arrays as JSON text; a null object also gives empty text.
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	static String join(JsonArray a) {
		List<String> l = new ArrayList<>();
		// A missing array joins to empty text.
		if (a != null) {
			a.forEach(e -> l.add(e.getAsString()));
		}
		return String.join(",", l);
	}

	static <T> T find(Collection<T> c, Predicate<T> p) {
		// The first match, or null when nothing matches.
		return c.stream().filter(p).findFirst().orElse(null);
	}

	/** The non-empty, trimmed items of a comma list. */
	static List<String> split(String s) {
		List<String> l = new ArrayList<>();
		// Example: " a, ,b," gives [a, b].
		for (String p : s.split(",")) {
			if (!p.trim().isEmpty()) {
				l.add(p.trim());
			}
		}
		return l;
	}

	static int num(String s, int otherwise) {
		try {
			// The text is trimmed, and text that is not an int gives otherwise; callers pass text
			// from s() or p(), which is never null.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String now() {
		return LocalDateTime.now().format(TS);
	}

	/** A time of the data: "N HH:mm" is N days from today, anything else stands as written. */
	static String when(String s) {
		Matcher m = REL.matcher(s);
		// Example: +1 08:30 gives tomorrow's date and then 08:30:00, and -2 17:00 gives the day
		// before yesterday. LocalDate prints yyyy-MM-dd, so the result fits TS.
		return m.matches() ? LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + " " + m.group(2) + ":00" : s;
	}

	static long millis(String ts) {
		return millis(LocalDateTime.parse(ts, TS));
	}

	static long millis(LocalDateTime t) {
		// Uses the JVM's default time zone, as now() does.
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** A date and time as the calendar sends it, "yyyy-M-d H:mm". */
	static long dt(String s) {
		// A date without a time is read as midnight; a month, day or hour of one digit is
		// accepted.
		return millis(LocalDateTime.parse(s.trim().contains(" ") ? s.trim() : s.trim() + " 0:00", DT));
	}

	static String id() {
		// 32 hex characters, used for session ids and ticket suffixes.
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String enc(String s) {
		// Form encoding, so a space becomes +.
		return URLEncoder.encode(s, UTF_8);
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			// A malformed % escape keeps the raw text instead of failing the request.
			return s;
		}
	}

	static String esc(String s) {
		// & is replaced first so the entities added after it are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), UTF_8);
	}

	static byte[] png(int rgb, int w, int h) {
		// Fills a w×h RGB image with one colour and encodes it as PNG.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static byte[] zip(Map<String, byte[]> entries) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			// Entries follow the map's order, so guide pages keep their numbering in the zip.
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				z.putNextEntry(new ZipEntry(e.getKey()));
				z.write(e.getValue());
				z.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
