// A plain in-memory stand-in for the SDK's account server (not the real service), so the SDK can be run and
// tested on this machine. It listens on 127.0.0.1:7725 (the urls in assets/p7725sdk_conf.properties), keeps
// accounts, issued tokens, orders and ads in memory and answers each SDK request from what it was sent.
// No purchase is paid here: orders are refused as unpaid unless a test sets AccountServer.paid.
// Run alone (JDK only): java stubs/standin/AccountServer.java    Tests call AccountServer.start()/reset().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountServer {

	public static final int PORT = 7725;

	/** answered by /conf; "time" (server seconds) is added from the clock unless set here */
	public static final Map<String, String> conf = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** float ads as {id, pic, link}, answered by /floatads with adInterval and adMaintain */
	public static final List<String[]> ads = Collections.synchronizedList(new ArrayList<String[]>());
	public static int adInterval, adMaintain;
	/** "path param=value&..." of each request received */
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/** while true every request is answered 503 with no body, as the SDK sees a server that is down */
	public static volatile boolean down;
	/** no purchase is paid here: /billing refuses every order until a test's own call sets this */
	public static volatile boolean paid;

	/** the token the SDK appends to its signed text (com_7725_sdkProtocolToken in res/values/strings.xml) */
	static final String TOKEN = readToken();

	static class Account {
		String userid, username, password, email = "", openuid = "", nickname = "", channel, isBind, bindName = "";
		final List<String> tokens = new ArrayList<String>();
	}

	/** accounts by every name they sign in with (own name, bound name) */
	static final Map<String, Account> accounts = new HashMap<String, Account>();
	static final Map<String, String> orders = new LinkedHashMap<String, String>();
	static int nextId;
	private static HttpServer server;

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) {
					AccountServer.handle(ex);
				}
			});
			s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "account-server");
					t.setDaemon(true);
					return t;
				}
			}));
			s.start();
			server = s;
			System.out.println("AccountServer on http://127.0.0.1:" + PORT);
		} catch (BindException e) {
			System.out.println("AccountServer: port " + PORT + " in use, assuming it is running");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void reset() {
		accounts.clear();
		orders.clear();
		ads.clear();
		log.clear();
		paid = false;
		conf.clear();
		conf.put("visible_float", "1");
		conf.put("image", "");
		adInterval = 30;
		adMaintain = 10;
		nextId = 10000;
		down = false;
	}

	static {
		reset();
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			String raw = "POST".equals(ex.getRequestMethod()) ? body : (query == null ? "" : query);
			Map<String, String> p = new LinkedHashMap<String, String>();
			// the values as they stand in the request: a page may sign a value that it encoded itself
			Map<String, String> sent = new LinkedHashMap<String, String>();
			StringBuilder line = new StringBuilder(path).append(' ');
			for (String pair : raw.split("&")) {
				if (pair.isEmpty())
					continue;
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
				p.put(k, v);
				sent.put(k, i < 0 ? "" : pair.substring(i + 1));
				line.append(line.charAt(line.length() - 1) == ' ' ? "" : "&").append(k).append('=').append(v);
			}
			log.add(line.toString().trim());
			System.out.println("AccountServer < " + line);
			if (down) {
				ex.sendResponseHeaders(503, -1);
				return;
			}
			String answer;
			String type = "application/json; charset=UTF-8";
			synchronized (AccountServer.class) {
				if ("GET".equals(ex.getRequestMethod())) {
					type = "text/html; charset=UTF-8";
					answer = "<html><body><h3>" + path.substring(1) + "</h3><p>"
							+ (p.containsKey("sign") && !signOk(p) && !signOk(sent) ? "bad sign" : "7725 stand-in page") + "</p></body></html>";
				} else if (!signOk(p)) {
					answer = error("bad sign");
				} else {
					answer = answer(path, p);
				}
			}
			System.out.println("AccountServer > " + answer);
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(answer.startsWith("{\"code\":404") ? 404 : 200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static String answer(String path, Map<String, String> p) {
		String name = param(p, "username");
		String password = param(p, "password");
		Account a = accounts.get(name);
		switch (path) {
		case "/login":
			if (a == null)
				return error("unknown user: " + name);
			if (!a.password.equals(password))
				return error("wrong password");
			return account(1, "login ok", a, name, false);
		case "/quickLogin": {
			Account g = newAccount("guest" + (nextId + 1), UUID.randomUUID().toString().substring(0, 8), "quick", "2");
			return account(2, "guest account created", g, g.username, true);
		}
		case "/register":
			if (name.isEmpty() || password.isEmpty())
				return error("username and password are required");
			if (a != null)
				return error("account already exists: " + name);
			if (!isEmail(p.get("email")))
				return error("bad email: " + p.get("email"));
			a = newAccount(name, password, "7725", "0");
			a.email = p.get("email");
			return account(2, "registered", a, name, false);
		case "/autoLogin":
			if (a == null || !a.userid.equals(p.get("userid")) || !a.tokens.contains(p.get("accesstoken")))
				return error("login expired, please sign in again");
			return account(5, "auto login ok", a, name, false);
		case "/openLogin": {
			String openuid = param(p, "openuid");
			if (openuid.isEmpty())
				return error("no Facebook user");
			Account f = null;
			for (Account x : accounts.values())
				if (openuid.equals(x.openuid))
					f = x;
			if (f == null) {
				f = newAccount("fb_" + openuid, "", "facebook", "2");
				f.openuid = openuid;
				Matcher m = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"").matcher(param(p, "openidinfo"));
				f.nickname = m.find() ? m.group(1) : "";
			}
			return account(6, "facebook login ok", f, f.username, false);
		}
		case "/changePassword":
			if (a == null)
				return error("unknown user: " + name);
			if (!a.password.equals(password))
				return error("wrong password");
			if (param(p, "newpassword").isEmpty())
				return error("new password is empty");
			a.password = p.get("newpassword");
			return account(7, "password changed", a, name, false);
		case "/forgetPassword":
			if (a == null)
				return error("unknown user: " + name);
			if (a.email.isEmpty() || !a.email.equalsIgnoreCase(p.get("email")))
				return error("email does not match the account");
			return json("code", 11, "message", "a new password was sent to " + a.email);
		case "/binding": {
			Account u = byToken(p);
			String bind = param(p, "bind_username");
			if (u == null)
				return error("login expired, please sign in again");
			if (!"2".equals(u.isBind))
				return error("this account cannot be bound");
			if (bind.isEmpty() || password.isEmpty())
				return error("username and password are required");
			if (accounts.containsKey(bind))
				return error("account already exists: " + bind);
			if (!isEmail(p.get("email")))
				return error("bad email: " + p.get("email"));
			u.isBind = "1";
			u.bindName = bind;
			u.password = password;
			u.email = p.get("email");
			accounts.put(bind, u);
			return account(13, "bound", u, u.username, false);
		}
		case "/heart":
			return byToken(p) == null ? error("not logged in") : json("code", 1, "message", "ok");
		case "/conf": {
			Map<String, String> c = new LinkedHashMap<String, String>(conf);
			if (!c.containsKey("time"))
				c.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			List<Object> kv = new ArrayList<Object>();
			for (Map.Entry<String, String> e : c.entrySet())
				kv.addAll(Arrays.asList(e.getKey(), e.getValue()));
			return json(kv.toArray());
		}
		case "/floatads": {
			StringBuilder sb = new StringBuilder();
			synchronized (ads) {
				for (String[] ad : ads)
					sb.append(sb.length() == 0 ? "" : ",").append(json("id", ad[0], "pic", ad[1], "link", ad[2]));
			}
			return "{\"code\":1,\"data\":{\"ads\":[" + sb + "],\"conf\":"
					+ json("interval", String.valueOf(adInterval), "maintain", String.valueOf(adMaintain)) + "}}";
		}
		case "/adclick":
			return json("code", 1, "message", "logged");
		case "/billing":
		case "/billingCancelOrder": {
			Matcher m = Pattern.compile("\"oid\":\"([^\"]*)\"").matcher(param(p, "order_data"));
			String oid = path.equals("/billing") ? (m.find() ? m.group(1) : "") : param(p, "oid");
			if (oid.isEmpty())
				return error("no order id");
			if (path.equals("/billing")) {
				if (!paid)
					return error("order not paid: " + oid);
				if (orders.containsKey(oid))
					return error("order already received: " + oid);
				orders.put(oid, p.get("order_data"));
				return json("a", oid, "code", 1, "message", "order received");
			}
			if (orders.remove(oid) == null)
				return error("unknown order: " + oid);
			return json("a", oid, "code", 1, "message", "order cancelled");
		}
		default:
			return json("code", 404, "message", "no such request: " + path);
		}
	}

	private static Account newAccount(String name, String password, String channel, String isBind) {
		Account a = new Account();
		a.userid = String.valueOf(++nextId);
		a.username = name;
		a.password = password;
		a.channel = channel;
		a.isBind = isBind;
		accounts.put(name, a);
		return a;
	}

	/** the account whose userid and issued accesstoken were sent */
	private static Account byToken(Map<String, String> p) {
		for (Account a : accounts.values())
			if (a.userid.equals(p.get("userid")) && a.tokens.contains(p.get("accesstoken")))
				return a;
		return null;
	}

	/** an account answer with a newly issued access token ("sign") */
	private static String account(int code, String message, Account a, String name, boolean withPassword) {
		String token = md5(UUID.randomUUID().toString());
		a.tokens.add(token);
		return json("code", code, "message", message, "userid", a.userid, "username", name,
				"password", withPassword ? a.password : "", "openuid", a.openuid, "nickname", a.nickname, "sex", "0",
				"logintime", String.valueOf(System.currentTimeMillis() / 1000), "sign", token,
				"bind_username", a.bindName, "channel", a.channel, "isBind", a.isBind);
	}

	/** the param's value, "" when it was not sent */
	private static String param(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String error(String message) {
		return json("code", -1, "message", message);
	}

	private static boolean isEmail(String s) {
		return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	/** SignUtils' rule: "key=value" of every param but sign, sorted, joined, plus the token, md5 */
	static boolean signOk(Map<String, String> p) {
		List<String> parts = new ArrayList<String>();
		for (Map.Entry<String, String> e : p.entrySet())
			if (!"sign".equals(e.getKey()))
				parts.add(e.getKey() + "=" + e.getValue());
		Collections.sort(parts);
		StringBuilder text = new StringBuilder();
		for (String part : parts)
			text.append(part);
		return md5(text.append(TOKEN).toString()).equals(p.get("sign"));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** flat JSON of key, value pairs (numbers stay numbers) */
	private static String json(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":");
			Object v = kv[i + 1];
			if (v instanceof Number)
				sb.append(v);
			else
				sb.append('"').append(String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append('}').toString();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static String readToken() {
		try {
			String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("name=\"com_7725_sdkProtocolToken\">([^<]*)<").matcher(xml);
			if (m.find())
				return m.group(1);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		throw new IllegalStateException("no com_7725_sdkProtocolToken in src/main/res/values/strings.xml");
	}
}
