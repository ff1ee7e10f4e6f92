/*
 * Stand-in for the game's server: HTTPS on 127.0.0.1 answering the SDK's REST/JSON calls under
 * /v5 ({"data": ...} or {"error": {"code", "message"}}), plus the skin zip and uploaded pictures.
 * The data lives in GameServerModel, in memory. The certificate comes from the key store keytool
 * makes at build time (system properties test.server.keystore / test.server.keystorePassword).
 * Start it from a test with start(0), or alone with main (port as first argument).
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import stubs.server.GameServerModel.ApiError;
import stubs.server.GameServerModel.GiftRec;
import stubs.server.GameServerModel.UserRec;

public final class GameServerStandIn implements HttpHandler {

	private final HttpsServer server;
	private final ExecutorService executor;
	private final GameServerModel model;
	private final String url;

	/** A third-party account system (by source) that answers GET /<source>/email/verify. */
	public interface AccountDirectory {
		/** {exists, has_password} for the address. */
		boolean[] verify(String email);

		/** The account that the credentials the SDK sends ({usertoken, email, ...}) name, or null. */
		String account(Map<String, Object> credentials);
	}

	/** Lets GET /<source>/email/verify ask that account system (e.g. the account server stand-in). */
	public void addAccountDirectory(String source, AccountDirectory directory) {
		model.directories.put(source, directory);
	}
	private int requests;

	private GameServerStandIn(int port) throws Exception {
		InputStream defs = GameServerStandIn.class.getResourceAsStream("game-server.json");
		try {
			model = new GameServerModel(defs);
		} finally {
			defs.close();
		}
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.createContext("/", this);
		executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "game-server-stand-in");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.start();
		url = "https://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Starts a server with empty data on the given port (0: any free port). */
	public static GameServerStandIn start(int port) throws Exception {
		return new GameServerStandIn(port);
	}

	public static void main(String[] args) throws Exception {
		GameServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("Game server stand-in at " + s.getUrl() + " for application " + s.getApplicationId());
	}

	/** The value for the SDK's RaveSettings.General.ServerURL. */
	public String getUrl() {
		return url;
	}

	/** The application the data file defines (RaveSettings.General.ApplicationID). */
	public String getApplicationId() {
		return model.appUuid();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * SunJSSE's server context. Robolectric puts Conscrypt first among the providers, and SunJSSE's
	 * static set-up then fails, so that set-up runs once here with Conscrypt taken out.
	 */
	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("test.server.keystore", "target/test-tls/server.p12");
		char[] password = System.getProperty("test.server.keystorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(path);
		try {
			ks.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(kmf.getKeyManagers(), null, null);
		synchronized (Security.class) {
			Provider[] providers = Security.getProviders();
			int at = Arrays.asList(providers).indexOf(Security.getProvider("Conscrypt"));
			if (at >= 0) {
				Security.removeProvider("Conscrypt");
			}
			try {
				context.createSSLEngine();
			} finally {
				if (at >= 0) {
					Security.insertProviderAt(providers[at], at + 1);
				}
			}
		}
		return context;
	}

	// ---- HTTP ---------------------------------------------------------------------------------

	/** How many requests came in so far (a test waits for this to stop moving). */
	public int getRequestCount() {
		synchronized (model) {
			return requests;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		int status = 200;
		Object reply;
		try {
			synchronized (model) {
				requests++;
				reply = route(ex, body);
			}
			if (!(reply instanceof byte[])) {
				reply = GameServerModel.obj("data", reply);
			}
		} catch (ApiError e) {
			status = e.code == 404 && e.getMessage().startsWith("No route") ? 404 : 200;
			reply = GameServerModel.obj("error", GameServerModel.obj("code", e.code, "message", e.getMessage()));
		} catch (Exception e) {
			status = 500;
			reply = GameServerModel.obj("error", GameServerModel.obj("code", 500, "message", String.valueOf(e)));
		}
		byte[] out = reply instanceof byte[] ? (byte[]) reply : model.mapper.writeValueAsBytes(reply);
		if (System.getenv("STUBS_SERVER_LOG") != null) {
			System.err.println("SRV " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(body, "UTF-8")
					+ " -> " + (out.length < 400 ? new String(out, "UTF-8") : out.length + " bytes"));
		}
		ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
				: "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n = in.read(buf); n > 0; n = in.read(buf)) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/** The JSON body, or for multipart bodies the text parts plus the bytes of part "picture". */
	@SuppressWarnings("unchecked")
	private Map<String, Object> parseBody(HttpExchange ex, byte[] body) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, Object> m = new HashMap<String, Object>();
		if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
			String all = new String(body, "ISO-8859-1");
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				int name = part.indexOf("name=\"");
				if (split < 0 || name < 0 || name > split) {
					continue;
				}
				String key = part.substring(name + 6, part.indexOf('"', name + 6));
				String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				boolean file = part.substring(0, split).contains("filename=");
				m.put(file ? key + "#bytes" : key, file ? (Object) value.getBytes("ISO-8859-1") : value);
			}
			return m;
		}
		String text = new String(body, GameServerModel.UTF8).trim();
		if (text.startsWith("{")) {
			m.putAll(model.mapper.readValue(text, Map.class));
		}
		return m;
	}

	private Object route(HttpExchange ex, byte[] raw) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		Map<String, Object> body = parseBody(ex, raw);
		String sid = ex.getRequestHeaders().getFirst("Sid");
		List<String> p = new ArrayList<String>();
		for (String s : path.split("/")) {
			if (s.length() > 0) {
				p.add(s);
			}
		}
		String at = method + " " + path;
		if (p.size() == 2 && p.get(0).equals("skins") && p.get(1).endsWith(".zip")) {
			return model.skinZip;
		}
		if (p.size() == 2 && p.get(0).equals("images") && model.images.containsKey(p.get(1))) {
			return model.images.get(p.get(1));
		}
		if (p.isEmpty() || !p.get(0).equals("v5") || p.size() < 2) {
			throw new ApiError(404, "No route for " + at);
		}
		p = p.subList(1, p.size());
		String first = p.get(0);
		if (first.equals("auth")) {
			return auth(method, p, body, sid, at);
		}
		if (first.equals("applications")) {
			return applications(method, p, q, body, at);
		}
		if (first.equals("users")) {
			model.sessionUser(sid);
			return users(p, q, at);
		}
		if (first.equals("gifts") && p.size() == 2 && p.get(1).equals("contents")) {
			if (method.equals("GET")) {
				return model.giftContent(q, false);
			}
			Map<String, Object> in = GameServerModel.map(body.get("gift_content"));
			Map<String, String> key = new HashMap<String, String>();
			key.put("source", GameServerModel.str(in, "source"));
			key.put("ref", GameServerModel.str(in, "ref"));
			return model.giftContent(key, true);
		}
		if (first.equals("me")) {
			return me(model.sessionUser(sid), method, p.subList(1, p.size()), q, body, at);
		}
		if (p.size() == 3 && p.get(1).equals("email") && p.get(2).equals("verify") && method.equals("GET")) {
			String email = q.get("email");
			if (model.directories.containsKey(first)) {
				boolean[] found = model.directories.get(first).verify(email);
				return GameServerModel.obj("exists", found[0], "has_password", found[1]);
			}
			boolean exists = false;
			for (UserRec u : model.users.values()) {
				exists |= email != null && email.equalsIgnoreCase(u.email) && u.thirdParty.containsKey(first);
			}
			return GameServerModel.obj("exists", exists, "has_password", false);
		}
		throw new ApiError(404, "No route for " + at);
	}

	private Object auth(String method, List<String> p, Map<String, Object> body, String sid, String at) {
		String what = p.size() > 1 ? p.get(1) : "";
		String type = p.size() > 2 ? p.get(2) : null;
		if (what.equals("register") && method.equals("POST")) {
			return model.register(type, body);
		}
		if (what.equals("sessions") && method.equals("POST")) {
			return model.createSession(type, body);
		}
		if (what.equals("sessions") && method.equals("DELETE")) {
			model.sessionUser(sid);
			model.sessions.remove(sid);
			return GameServerModel.obj("sid", sid);
		}
		if (what.equals("device") && method.equals("POST")) {
			return GameServerModel.obj("device", body.get("device"));
		}
		throw new ApiError(404, "No route for " + at);
	}

	private Object applications(String method, List<String> p, Map<String, String> q, Map<String, Object> body,
			String at) throws IOException {
		String sub = p.size() > 2 ? p.get(2) : "";
		if (p.size() == 2 && p.get(1).equals("recommendations") && method.equals("GET")) {
			// this answer is the list itself, not a "data" wrapper
			return model.mapper.writeValueAsBytes(model.recommendations(q));
		}
		if (p.size() != 3 || !method.equals("GET")) {
			throw new ApiError(404, "No route for " + at);
		}
		model.checkApp(p.get(1));
		if (sub.equals("config")) {
			String base = url;
			return model.config(base, q.get("app_version"));
		}
		if (sub.equals("gifts")) {
			return new ArrayList<Object>(model.giftTypes);
		}
		if (sub.equals("achievements")) {
			return model.achievementList(null);
		}
		throw new ApiError(404, "No route for " + at);
	}

	private Object users(List<String> p, Map<String, String> q, String at) {
		if (p.size() == 2) {
			return GameServerModel.obj("user", model.userJson(model.user(p.get(1)), false));
		}
		List<Object> found = new ArrayList<Object>();
		for (UserRec u : model.users.values()) {
			boolean match = (q.containsKey("email") && q.get("email").equalsIgnoreCase(u.email))
					|| (q.containsKey("username") && q.get("username").equalsIgnoreCase(u.username))
					|| (q.containsKey("uuid") && q.get("uuid").equals(u.uuid));
			if (match && u.mergedInto == null) {
				found.add(model.userJson(u, false));
			}
		}
		return GameServerModel.obj("users", found);
	}

	private Object me(UserRec u, String method, List<String> p, Map<String, String> q, Map<String, Object> body,
			String at) {
		String route = method + " " + join(p);
		GameServerModel m = model;
		String appId = m.appUuid();
		if (route.equals("GET ")) {
			return GameServerModel.obj("user", m.userJson(u, true));
		}
		if (route.equals("PUT ")) {
			return m.putMe(u, body);
		}
		if (route.equals("POST profile_image/upload")) {
			byte[] picture = (byte[]) body.get("picture#bytes");
			if (picture == null) {
				throw new ApiError(400, "No picture");
			}
			m.images.put(u.uuid, picture);
			u.imageUrl = url + "/images/" + u.uuid;
			u.imageSource = "upload";
			u.updatedAt = System.currentTimeMillis();
			return GameServerModel.obj("user", m.userJson(u, true));
		}
		if (route.equals("GET applications/recommendations")) {
			return m.recommendations(q);
		}
		if (route.equals("GET contacts")) {
			return m.contacts(u, null, q.get("with_third_party"), GameServerModel.toInt(q.get("offset"), 0),
					GameServerModel.toInt(q.get("limit"), -1));
		}
		if (route.equals("POST contacts")) {
			return m.postContacts(u, body);
		}
		if (route.equals("DELETE contacts")) {
			return m.deleteContact(u, body);
		}
		if (route.equals("GET contacts/facebook")) {
			List<Object> fb = new ArrayList<Object>();
			for (Map.Entry<String, java.util.Set<String>> e : u.contacts.entrySet()) {
				if (e.getValue().contains("facebook")) {
					fb.add(GameServerModel.obj("user", m.userJson(m.users.get(e.getKey()), false), "source", "facebook"));
				}
			}
			return GameServerModel.obj("users", fb, "count", fb.size());
		}
		if (route.equals("POST contacts/facebook") || route.equals("POST contacts/gplus")) {
			// the provider tells whose token it is and who that person's friends are
			String provider = p.get(1);
			String token = GameServerModel.str(GameServerModel.map(body.get(provider)), "token");
			if (token == null) {
				throw new ApiError(400, "No " + provider + " token");
			}
			String owner = GameServerModel.providerUid(provider, token);
			return m.importContacts(u, provider, provider.equals("facebook") ? com.facebook.Request.friendsOf(owner).keySet()
					: com.google.android.gms.plus.Plus.peopleOf(owner).keySet());
		}
		if (p.size() == 3 && p.get(0).equals("applications") && method.equals("GET")) {
			m.checkApp(p.get(1));
			if (p.get(2).equals("contacts")) {
				return m.contacts(u, p.get(1), null, 0, -1);
			}
			if (p.get(2).equals("users")) {
				return GameServerModel.obj("users", m.randomUsers(u, p.get(1),
						"true".equals(q.get("exclude_contacts")), GameServerModel.toInt(q.get("limit"), 5)));
			}
		}
		if (route.equals("GET identities") || route.equals("GET application/identities")) {
			List<String> ids = new ArrayList<String>();
			for (String id : u.merged) {
				if (p.size() == 1 || m.users.get(id).apps.contains(appId)) {
					ids.add(id);
				}
			}
			return GameServerModel.obj("merged_identities", ids);
		}
		if (p.size() >= 2 && p.get(0).equals("application") && p.get(1).equals("leaderboards")) {
			return leaderboards(u, method, p, q, body, at);
		}
		if (p.size() >= 2 && p.get(0).equals("application") && p.get(1).equals("achievements")) {
			return achievements(u, method, p, at);
		}
		if (p.size() >= 1 && (p.get(0).equals("gifts") || p.get(0).equals("requests"))) {
			return gifts(u, method, p, body, at);
		}
		String first = p.isEmpty() ? "" : p.get(0);
		if (p.size() == 1 && Arrays.asList("facebook", "gplus", "twitter", "third_party").contains(first)) {
			return social(u, method, first, q, body);
		}
		if (route.equals("POST facebook/token")) {
			return GameServerModel.obj("facebook", GameServerModel.obj("connected", u.fbUid != null, "fb_userid", u.fbUid,
					"token", GameServerModel.str(GameServerModel.map(body.get("facebook")), "token")));
		}
		if (method.equals("POST") && Arrays.asList("facebook/message_with_media", "twitter/message",
				"twitter/message_with_media", "activities/brag", "activities/brag/fb").contains(join(p))) {
			Map<String, Object> detail = new HashMap<String, Object>(body);
			detail.remove("picture#bytes");
			m.activity(u, join(p), detail);
			return GameServerModel.obj("activities", m.activities(u, "at"), "current_time",
					GameServerModel.date(System.currentTimeMillis()));
		}
		if (p.size() == 2 && first.equals("activities") && method.equals("GET")) {
			return GameServerModel.obj("activities", m.activities(u, p.get(1)), "current_time",
					GameServerModel.date(System.currentTimeMillis()));
		}
		if (route.equals("GET token")) {
			return m.newToken();
		}
		if (p.size() == 2 && first.equals("token") && method.equals("GET")) {
			return m.checkToken(p.get(1));
		}
		if (route.equals("POST merge")) {
			String key = body.isEmpty() ? null : body.keySet().iterator().next();
			String[] id = key == null ? null : m.identity(key, body);
			UserRec target = id == null ? null : m.findByIdentity(id);
			if (target == null || target == u) {
				throw new ApiError(target == null ? 404 : 400, target == null ? "No user to merge with" : "Same user");
			}
			m.merge(u, target);
			return GameServerModel.obj("user", m.userJson(target, true));
		}
		throw new ApiError(404, "No route for " + at);
	}

	private Object leaderboards(UserRec u, String method, List<String> p, Map<String, String> q,
			Map<String, Object> body, String at) {
		if (p.size() == 2 && method.equals("GET")) {
			List<Object> all = new ArrayList<Object>();
			for (Map<String, Object> lb : model.leaderboards) {
				all.add(model.leaderboardJson(u, lb));
			}
			return all;
		}
		String key = p.get(2);
		Map<String, Object> lb = model.leaderboard(key);
		if (p.size() == 3 && method.equals("GET")) {
			return GameServerModel.obj("leaderboard", model.leaderboardJson(u, lb));
		}
		if (p.size() >= 4 && p.get(3).equals("scores")) {
			boolean contacts = p.size() == 5 && p.get(4).equals("contacts");
			if (method.equals("GET") && (p.size() == 4 || contacts)) {
				return GameServerModel.obj("scores", model.scores(u, key, contacts, q));
			}
			if (method.equals("POST") && p.size() == 4) {
				Map<String, Object> in = GameServerModel.map(body.get("leaderboard"));
				Object score = in == null ? null : in.get("score");
				if (!(score instanceof Number)) {
					throw new ApiError(400, "No score");
				}
				model.submit(u, key, ((Number) score).intValue());
				return GameServerModel.obj("leaderboard", model.leaderboardJson(u, lb));
			}
		}
		throw new ApiError(404, "No route for " + at);
	}

	private Object achievements(UserRec u, String method, List<String> p, String at) {
		String rest = join(p.subList(2, p.size()));
		if (method.equals("GET") && rest.equals("")) {
			return model.achievementList(u);
		}
		if (method.equals("GET") && rest.equals("next")) {
			return model.achievementJson(u, model.nextAchievement(u));
		}
		if (method.equals("GET") && rest.equals("next/contacts")) {
			Object key = model.nextAchievement(u).get("key");
			List<Object> who = new ArrayList<Object>();
			for (Map.Entry<String, java.util.Set<String>> e : u.contacts.entrySet()) {
				UserRec c = model.users.get(e.getKey());
				if (c.unlocked.contains(key)) {
					who.add(model.contactJson(c, e.getValue(), null));
				}
			}
			return GameServerModel.obj("users", who, "count", who.size(), "total_users", who.size());
		}
		if (p.size() == 3 && (method.equals("PUT") || method.equals("DELETE"))) {
			Map<String, Object> a = model.achievement(p.get(2));
			if (method.equals("PUT")) {
				u.unlocked.add((String) a.get("key"));
			} else {
				u.unlocked.remove(a.get("key"));
			}
			return GameServerModel.obj("achievement", model.achievementJson(u, a));
		}
		throw new ApiError(404, "No route for " + at);
	}

	private Object gifts(UserRec u, String method, List<String> p, Map<String, Object> body, String at) {
		boolean requests = p.get(0).equals("requests");
		List<GiftRec> box = requests ? model.requests : model.gifts;
		String rest = join(p.subList(1, p.size()));
		if (method.equals("GET") && rest.equals("")) {
			return GameServerModel.obj(requests ? "requests" : "gifts", model.inbox(u, box, !requests));
		}
		if (method.equals("POST") && rest.equals("")) {
			return model.sendOrRequest(u, body, requests);
		}
		if (!requests && method.equals("GET") && rest.equals("count")) {
			return GameServerModel.obj("gifts", model.inbox(u, model.gifts, true).size(),
					"requests", model.inbox(u, model.requests, false).size());
		}
		if (!requests && method.equals("POST") && rest.equals("external")) {
			return model.external(u, body);
		}
		if (!requests && method.equals("POST") && rest.equals("contents")) {
			return model.attachContent(body);
		}
		if (p.size() == 2 && (method.equals("PUT") || method.equals("DELETE"))) {
			GiftRec g = model.takeFromInbox(u, box, p.get(1));
			if (requests && method.equals("PUT") && Boolean.TRUE.equals(body.get("add_gifts"))) {
				model.addGift(model.gifts, model.giftType(g.typeKey, null), u.uuid, g.from, "request");
			}
			return GameServerModel.obj(requests ? "request" : "gift", model.giftJson(g, !requests));
		}
		throw new ApiError(404, "No route for " + at);
	}

	/** Connect (POST), read (GET) and disconnect (DELETE) a provider account. */
	private Object social(UserRec u, String method, String kind, Map<String, String> q, Map<String, Object> body) {
		String source = kind.equals("third_party") ? (q.containsKey("source") ? q.get("source")
				: GameServerModel.str(body, "source")) : kind;
		if (source == null) {
			throw new ApiError(400, "No source");
		}
		if (method.equals("POST")) {
			String[] id = model.identity(kind, body);
			if (id == null) {
				throw new ApiError(400, "No " + source + " credentials");
			}
			boolean force = Boolean.TRUE.equals(body.get("force"));
			UserRec owner = model.findByIdentity(id);
			String current = GameServerModel.linked(u, source);
			if (owner != null && owner != u && !force) {
				throw new ApiError(442, "This " + source + " account belongs to another user");
			}
			if (current != null && !current.equals(id[1]) && !force) {
				throw new ApiError(445, "This user has another " + source + " account");
			}
			if (owner != null && owner != u) {
				model.link(owner, source, null);
			}
			model.link(u, source, id[1]);
		} else if (method.equals("DELETE")) {
			if (GameServerModel.linked(u, source) == null) {
				throw new ApiError(404, "Not connected to " + source);
			}
			model.link(u, source, null);
		} else if (!method.equals("GET")) {
			throw new ApiError(404, "No route for " + method + " " + kind);
		}
		String uid = GameServerModel.linked(u, source);
		Map<String, Object> entity = GameServerModel.obj("connected", uid != null);
		if (source.equals("facebook") && uid != null) {
			entity.put("fb_userid", uid);
		} else if (kind.equals("third_party") && uid != null) {
			entity.put("id", uid);
		}
		return GameServerModel.obj("user", model.userJson(u, true), source, entity);
	}

	private static String join(List<String> p) {
		StringBuilder sb = new StringBuilder();
		for (String s : p) {
			sb.append(sb.length() > 0 ? "/" : "").append(s);
		}
		return sb.toString();
	}
}
