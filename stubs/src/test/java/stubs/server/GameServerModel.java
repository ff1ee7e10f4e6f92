/*
 * Stand-in for the game's server (REST/JSON under /v5), data part: users, sessions, contacts,
 * scores, achievements, gifts and tokens, kept in memory and changed only by the requests.
 * Leaderboard, achievement and gift-type definitions come from game-server.json beside this class.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.codehaus.jackson.map.ObjectMapper;

class GameServerModel {

	static final Charset UTF8 = Charset.forName("UTF-8");

	/** A logical error, answered as {"error": {"code", "message"}}. */
	static class ApiError extends RuntimeException {
		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static class UserRec {
		String uuid, username, displayName, name, email, gender, birthdate, state;
		String imageUrl, imageSource, fbUid, twUid, gplusUid, mergedInto;
		final Map<String, String> thirdParty = new LinkedHashMap<String, String>();
		final Set<String> devices = new LinkedHashSet<String>();
		final Set<String> apps = new LinkedHashSet<String>();
		final Map<String, Set<String>> contacts = new LinkedHashMap<String, Set<String>>();
		final List<String> merged = new ArrayList<String>();
		final Map<String, int[]> scores = new HashMap<String, int[]>();
		final Map<String, Long> scoreTimes = new HashMap<String, Long>();
		final Set<String> unlocked = new LinkedHashSet<String>();
		long createdAt, updatedAt;
	}

	static class GiftRec {
		String uuid, typeUuid, typeKey, from, to, source;
		long time;
	}

	final ObjectMapper mapper = new ObjectMapper();
	final Map<String, Object> app;
	final List<Map<String, Object>> leaderboards, achievements, giftTypes, makerApps;
	final Map<String, Object> skin;
	final long startedAt = System.currentTimeMillis();

	final Map<String, UserRec> users = new LinkedHashMap<String, UserRec>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, Long> tokens = new HashMap<String, Long>();
	final List<GiftRec> gifts = new ArrayList<GiftRec>();
	final List<GiftRec> requests = new ArrayList<GiftRec>();
	final Map<String, Map<String, Object>> giftContents = new LinkedHashMap<String, Map<String, Object>>();
	final Map<String, List<String>> pendingExternalGifts = new HashMap<String, List<String>>();
	final List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** Account systems of third-party sources, which tell whose account credentials are. */
	final Map<String, GameServerStandIn.AccountDirectory> directories = new HashMap<String, GameServerStandIn.AccountDirectory>();
	byte[] skinZip;
	String skinMd5;

	@SuppressWarnings("unchecked")
	GameServerModel(InputStream definitions) throws IOException {
		Map<String, Object> defs = mapper.readValue(definitions, Map.class);
		app = (Map<String, Object>) defs.get("application");
		leaderboards = (List<Map<String, Object>>) defs.get("leaderboards");
		achievements = (List<Map<String, Object>>) defs.get("achievements");
		giftTypes = (List<Map<String, Object>>) defs.get("gift_types");
		makerApps = (List<Map<String, Object>>) defs.get("maker_apps");
		skin = (Map<String, Object>) defs.get("skin");
		for (Map<String, Object> a : achievements) {
			a.put("uuid", nameUuid("achievement/" + a.get("key")));
		}
		for (Map<String, Object> t : giftTypes) {
			t.put("uuid", nameUuid("gift/" + t.get("key")));
			t.put("created_at", date(startedAt));
		}
		buildSkin();
	}

	String appUuid() {
		return (String) app.get("uuid");
	}

	void checkApp(String appUuid) {
		if (!appUuid().equals(appUuid)) {
			throw new ApiError(404, "Unknown application " + appUuid);
		}
	}

	/** The maker's other apps, without the one asking, paged by the request's offset and limit. */
	Map<String, Object> recommendations(Map<String, String> q) {
		List<Object> others = new ArrayList<Object>();
		for (Map<String, Object> a : makerApps) {
			if (!a.get("uuid").equals(q.get("app_uuid"))) {
				others.add(obj("id", a.get("id"), "uuid", a.get("uuid"), "name", a.get("name"), "description",
						a.get("description"), "resources", obj("id", a.get("id"), "sample_images", "[]")));
			}
		}
		int from = Math.min(toInt(q.get("offset"), 0), others.size());
		return obj("applications", others.subList(from, Math.min(others.size(), from + toInt(q.get("limit"), 25))));
	}

	// ---- helpers ------------------------------------------------------------------------------

	String nameUuid(String name) {
		return UUID.nameUUIDFromBytes((appUuid() + "/" + name).getBytes(UTF8)).toString().replace("-", "");
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String date(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static String digest(String algorithm, byte[] data) {
		try {
			return hex(MessageDigest.getInstance(algorithm).digest(data));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : null;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	static String str(Map<String, Object> m, String... keys) {
		if (m == null) {
			return null;
		}
		for (String k : keys) {
			Object v = m.get(k);
			if (v != null && !"".equals(v.toString())) {
				return v.toString();
			}
		}
		return null;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				m.put((String) kv[i], kv[i + 1]);
			}
		}
		return m;
	}

	static int toInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new ApiError(400, "Not a number: " + s);
		}
	}

	/**
	 * The provider's user id for a token. The sign-in stand-ins make tokens "user id.random"; for
	 * any other token, one id per token.
	 */
	static String providerUid(String provider, String token) {
		// The id comes from the token text alone, with no call to the provider, so any non-empty
		// token signs in and nothing checks that it was ever issued.
		int dot = token.indexOf('.');
		return dot > 0 ? token.substring(0, dot) : digest("SHA-1", (provider + ":" + token).getBytes(UTF8)).substring(0, 16);
	}

	// ---- users and sessions -------------------------------------------------------------------

	UserRec user(String uuid) {
		UserRec u = uuid == null ? null : users.get(uuid);
		if (u == null) {
			throw new ApiError(404, "Unknown user " + uuid);
		}
		return u;
	}

	/** The user behind the request's Sid header; 205 (invalid session) otherwise. */
	UserRec sessionUser(String sid) {
		String uuid = sid == null ? null : sessions.get(sid);
		if (uuid == null) {
			throw new ApiError(205, "Invalid session id");
		}
		return users.get(uuid);
	}

	Map<String, Object> userJson(UserRec u, boolean self) {
		String tpSource = u.thirdParty.isEmpty() ? null : u.thirdParty.keySet().iterator().next();
		return obj("uuid", u.uuid, "username", u.username, "display_name", u.displayName, "name", u.name,
				"email", self ? u.email : null, "gender", u.gender, "birthdate", u.birthdate, "state", u.state,
				"fb_uid", u.fbUid, "tw_uid", u.twUid, "gplus_uid", u.gplusUid,
				"profile_image_url", u.imageUrl, "profile_image_source", u.imageSource,
				"third_party_id", tpSource == null ? null : u.thirdParty.get(tpSource), "thirdPartySource", tpSource,
				"has_password", Boolean.FALSE, "is_confirmed", Boolean.valueOf(u.email != null),
				"created_at", date(u.createdAt), "updated_at", date(u.updatedAt));
	}

	/** The provider named by a path suffix or an auth key, and the id its credentials give. */
	String[] identity(String type, Map<String, Object> body) {
		if ("facebook".equals(type)) {
			String token = str(map(body.get("facebook")), "token");
			return token == null ? null : new String[] {"facebook", providerUid("facebook", token)};
		}
		if ("gplus".equals(type)) {
			String token = str(map(body.get("gplus")), "token");
			return token == null ? null : new String[] {"gplus", providerUid("gplus", token)};
		}
		if ("twitter".equals(type)) {
			String key = str(map(body.get("twitter")), "token_key");
			return key == null ? null : new String[] {"twitter", providerUid("twitter", key)};
		}
		String source = "third_party".equals(type) ? str(body, "source") : type;
		Object creds = source == null ? null : body.get(source);
		if (creds == null) {
			return null;
		}
		if (directories.containsKey(source)) {
			String account = creds instanceof Map ? directories.get(source).account(map(creds)) : null;
			return account == null ? null : new String[] {source, account};
		}
		String id = creds instanceof Map ? str(map(creds), "id", "uid", "user_id", "token") : creds.toString();
		return new String[] {source, id != null ? id : providerUid(source, creds.toString())};
	}

	UserRec findByIdentity(String[] id) {
		for (UserRec u : users.values()) {
			if (u.mergedInto == null && id[1].equals(linked(u, id[0]))) {
				return u;
			}
		}
		return null;
	}

	static String linked(UserRec u, String provider) {
		if ("facebook".equals(provider)) {
			return u.fbUid;
		}
		if ("gplus".equals(provider)) {
			return u.gplusUid;
		}
		if ("twitter".equals(provider)) {
			return u.twUid;
		}
		return u.thirdParty.get(provider);
	}

	void link(UserRec u, String provider, String uid) {
		if ("facebook".equals(provider)) {
			u.fbUid = uid;
		} else if ("gplus".equals(provider)) {
			u.gplusUid = uid;
		} else if ("twitter".equals(provider)) {
			u.twUid = uid;
		} else if (uid == null) {
			u.thirdParty.remove(provider);
		} else {
			u.thirdParty.put(provider, uid);
		}
		if (uid != null) {
			if ("anonymous".equals(u.state) || "personalized".equals(u.state)) {
				u.state = "authenticated";
			}
			List<String> pending = pendingExternalGifts.remove(provider + "/" + uid);
			if (pending != null) {
				for (String typeKey : pending) {
					Map<String, Object> t = giftType(typeKey, null);
					addGift(gifts, t, null, u.uuid, "gift");
				}
			}
		}
		u.updatedAt = System.currentTimeMillis();
	}

	UserRec byUsername(String username) {
		for (UserRec u : users.values()) {
			if (username != null && username.equalsIgnoreCase(u.username)) {
				return u;
			}
		}
		return null;
	}

	Map<String, Object> register(String type, Map<String, Object> body) {
		Map<String, Object> a = map(body.get("app"));
		checkApp(str(a, "uuid"));
		Map<String, Object> in = map(body.get("user"));
		String uuid = str(in, "uuid");
		if (uuid == null || users.containsKey(uuid)) {
			throw new ApiError(400, uuid == null ? "No user uuid" : "User " + uuid + " exists");
		}
		String username = str(in, "username");
		if (byUsername(username) != null) {
			throw new ApiError(409, "Username " + username + " is taken");
		}
		String[] id = null;
		if (type != null) {
			id = identity(type, body);
			if (id == null) {
				throw new ApiError(400, "No " + type + " credentials");
			}
			if (findByIdentity(id) != null) {
				throw new ApiError(442, "This " + id[0] + " account already belongs to a user");
			}
		}
		UserRec u = new UserRec();
		u.uuid = uuid;
		u.username = username;
		u.displayName = str(in, "display_name");
		u.name = str(in, "name");
		u.email = str(in, "email");
		u.birthdate = str(in, "birthdate");
		u.state = username != null || u.email != null || u.displayName != null ? "personalized" : "anonymous";
		u.createdAt = System.currentTimeMillis();
		u.updatedAt = u.createdAt;
		String device = str(map(body.get("device")), "identifier");
		if (device != null) {
			u.devices.add(device);
		}
		u.apps.add(appUuid());
		users.put(uuid, u);
		if (id != null) {
			link(u, id[0], id[1]);
		}
		return userJson(u, true);
	}

	Map<String, Object> createSession(String type, Map<String, Object> body) {
		checkApp(str(map(body.get("app")), "uuid"));
		UserRec u;
		if (type != null) {
			String[] id = identity(type, body);
			if (id == null) {
				throw new ApiError(400, "No " + type + " credentials");
			}
			u = findByIdentity(id);
		} else {
			Map<String, Object> in = map(body.get("user"));
			String uuid = str(in, "uuid");
			u = uuid != null ? users.get(uuid) : byUsername(str(in, "username"));
		}
		if (u == null || u.mergedInto != null) {
			throw new ApiError(401, "No such user");
		}
		String device = str(map(body.get("device")), "identifier");
		Map<String, Object> mergeUser = map(body.containsKey("merge_user") ? body.get("merge_user") : body.get("mergeUser"));
		String mergeUuid = str(mergeUser, "uuid");
		if (mergeUuid != null && !mergeUuid.equals(u.uuid)) {
			UserRec m = users.get(mergeUuid);
			if (m == null) {
				throw new ApiError(416, "Merge user does not exist");
			}
			if (m.mergedInto != null) {
				throw new ApiError(454, "Merge user was merged already");
			}
			if (!"anonymous".equals(m.state) && !"personalized".equals(m.state)) {
				throw new ApiError(452, "Merge user is not anonymous");
			}
			if ("anonymous".equals(m.state) && "anonymous".equals(u.state)) {
				throw new ApiError(121, "Both users are anonymous");
			}
			if (device == null || !m.devices.contains(device)) {
				throw new ApiError(453, "Merge user shares no device");
			}
			merge(m, u);
		}
		if (device != null) {
			u.devices.add(device);
		}
		u.apps.add(appUuid());
		String sid = newId();
		sessions.put(sid, u.uuid);
		return obj("sid", sid);
	}

	/** Moves what {@code from} has (scores, achievements, contacts, inbox) to {@code to}. */
	void merge(UserRec from, UserRec to) {
		for (Map.Entry<String, int[]> e : from.scores.entrySet()) {
			submit(to, e.getKey(), e.getValue()[0]);
		}
		to.unlocked.addAll(from.unlocked);
		for (Map.Entry<String, Set<String>> e : from.contacts.entrySet()) {
			if (!e.getKey().equals(to.uuid)) {
				addContact(to, e.getKey(), e.getValue());
			}
		}
		for (GiftRec g : gifts) {
			g.to = from.uuid.equals(g.to) ? to.uuid : g.to;
		}
		for (GiftRec g : requests) {
			g.to = from.uuid.equals(g.to) ? to.uuid : g.to;
		}
		to.devices.addAll(from.devices);
		to.merged.add(from.uuid);
		to.merged.addAll(from.merged);
		from.mergedInto = to.uuid;
		sessions.values().removeAll(Collections.singleton(from.uuid));
	}

	Map<String, Object> putMe(UserRec u, Map<String, Object> body) {
		Map<String, Object> in = map(body.get("user"));
		if (in == null) {
			throw new ApiError(400, "No user");
		}
		String username = str(in, "username");
		UserRec other = byUsername(username);
		if (other != null && other != u) {
			throw new ApiError(409, "Username " + username + " is taken");
		}
		u.username = username != null ? username : u.username;
		u.displayName = in.containsKey("display_name") ? str(in, "display_name") : u.displayName;
		u.email = in.containsKey("email") ? str(in, "email") : u.email;
		u.gender = in.containsKey("gender") ? str(in, "gender") : u.gender;
		u.name = in.containsKey("name") ? str(in, "name") : u.name;
		u.birthdate = in.containsKey("birthdate") ? str(in, "birthdate") : u.birthdate;
		if ("anonymous".equals(u.state) && (u.username != null || u.displayName != null || u.email != null)) {
			u.state = "personalized";
		}
		u.updatedAt = System.currentTimeMillis();
		return obj("user", userJson(u, true));
	}

	// ---- contacts -----------------------------------------------------------------------------

	void addContact(UserRec u, String uuid, Set<String> sources) {
		Set<String> s = u.contacts.get(uuid);
		if (s == null) {
			s = new LinkedHashSet<String>();
			u.contacts.put(uuid, s);
		}
		s.addAll(sources);
	}

	Map<String, Object> contactJson(UserRec c, Set<String> sources, String thirdParty) {
		return obj("user", userJson(c, false), "source", new ArrayList<String>(sources),
				"third_party_source", thirdParty != null && linked(c, thirdParty) != null ? thirdParty : null);
	}

	Map<String, Object> contacts(UserRec u, String app, String thirdParty, int offset, int limit) {
		List<Object> all = new ArrayList<Object>();
		for (Map.Entry<String, Set<String>> e : u.contacts.entrySet()) {
			UserRec c = users.get(e.getKey());
			if (app == null || c.apps.contains(app)) {
				all.add(contactJson(c, e.getValue(), thirdParty));
			}
		}
		int from = Math.min(offset, all.size());
		int to = limit < 0 ? all.size() : Math.min(all.size(), from + limit);
		List<Object> page = new ArrayList<Object>(all.subList(from, to));
		return obj("users", page, "count", page.size(), "total_users", all.size());
	}

	Map<String, Object> postContacts(UserRec u, Map<String, Object> body) {
		String source = str(body, "source");
		List<Object> added = new ArrayList<Object>();
		String[][] fields = {{"emails", "email"}, {"usernames", "username"}, {"uuids", "uuid"}};
		for (String[] f : fields) {
			for (Object v : list(body.get(f[0]))) {
				for (UserRec c : users.values()) {
					String have = "email".equals(f[1]) ? c.email : "username".equals(f[1]) ? c.username : c.uuid;
					if (c != u && c.mergedInto == null && v != null && v.toString().equalsIgnoreCase(have)) {
						addContact(u, c.uuid, Collections.singleton(source != null ? source : "gg"));
						added.add(contactJson(c, u.contacts.get(c.uuid), null));
					}
				}
			}
		}
		return obj("users", added, "count", added.size());
	}

	/** The players known by the given provider ids become the player's contacts from that provider. */
	Map<String, Object> importContacts(UserRec u, String provider, Collection<String> providerIds) {
		int imported = 0;
		for (UserRec c : users.values()) {
			if (c != u && c.mergedInto == null && providerIds.contains(linked(c, provider))) {
				addContact(u, c.uuid, Collections.singleton(provider));
				imported++;
			}
		}
		return obj("imported", imported > 0, "count", imported);
	}

	Map<String, Object> deleteContact(UserRec u, Map<String, Object> body) {
		String uuid = str(map(body.get("user")), "uuid");
		if (uuid == null || u.contacts.remove(uuid) == null) {
			throw new ApiError(404, "Not a contact: " + uuid);
		}
		return obj("uuid", uuid);
	}

	List<Object> randomUsers(UserRec u, String app, boolean excludeContacts, int limit) {
		List<Object> out = new ArrayList<Object>();
		for (UserRec c : users.values()) {
			if (out.size() < limit && c != u && c.mergedInto == null && c.apps.contains(app)
					&& !(excludeContacts && u.contacts.containsKey(c.uuid))) {
				out.add(userJson(c, false));
			}
		}
		return out;
	}

	// ---- leaderboards and scores --------------------------------------------------------------

	Map<String, Object> leaderboard(String key) {
		for (Map<String, Object> lb : leaderboards) {
			if (lb.get("key").equals(key)) {
				return lb;
			}
		}
		throw new ApiError(404, "Unknown leaderboard " + key);
	}

	void submit(UserRec u, String key, int score) {
		boolean asc = Boolean.TRUE.equals(leaderboard(key).get("is_asc"));
		int[] best = u.scores.get(key);
		if (best == null || (asc ? score < best[0] : score > best[0])) {
			u.scores.put(key, new int[] {score});
			u.scoreTimes.put(key, System.currentTimeMillis());
		}
	}

	/** Users with a score on the board, best first, ties by who got there first. */
	List<UserRec> ranking(final String key, UserRec contactsOf) {
		final boolean asc = Boolean.TRUE.equals(leaderboard(key).get("is_asc"));
		List<UserRec> out = new ArrayList<UserRec>();
		for (UserRec c : users.values()) {
			boolean inScope = contactsOf == null || c == contactsOf || contactsOf.contacts.containsKey(c.uuid);
			if (c.mergedInto == null && c.scores.containsKey(key) && inScope) {
				out.add(c);
			}
		}
		Collections.sort(out, new Comparator<UserRec>() {
			@Override
			public int compare(UserRec a, UserRec b) {
				int x = a.scores.get(key)[0], y = b.scores.get(key)[0];
				if (x != y) {
					return asc ? (x < y ? -1 : 1) : (x > y ? -1 : 1);
				}
				return a.scoreTimes.get(key).compareTo(b.scoreTimes.get(key));
			}
		});
		return out;
	}

	Map<String, Object> leaderboardJson(UserRec u, Map<String, Object> lb) {
		String key = (String) lb.get("key");
		Map<String, Object> m = new LinkedHashMap<String, Object>(lb);
		List<UserRec> global = ranking(key, null);
		int[] best = u.scores.get(key);
		m.put("entries", global.size());
		if (best != null) {
			m.put("high_score", best[0]);
			m.put("global_position", global.indexOf(u) + 1);
			m.put("contacts_position", ranking(key, u).indexOf(u) + 1);
		}
		return m;
	}

	List<Object> scores(UserRec me, String key, boolean contacts, Map<String, String> q) {
		List<UserRec> r = ranking(key, contacts ? me : null);
		int pageSize = toInt(q.get("page_size"), 25);
		int adjacent = toInt(q.get("adjacent"), -1);
		int anchor = -1;
		if (q.containsKey("user_uuid")) {
			anchor = r.indexOf(users.get(q.get("user_uuid")));
			if (anchor < 0) {
				return new ArrayList<Object>();
			}
		} else if (q.containsKey("score")) {
			int score = toInt(q.get("score"), 0);
			boolean asc = Boolean.TRUE.equals(leaderboard(key).get("is_asc"));
			anchor = 0;
			while (anchor < r.size() && (asc ? r.get(anchor).scores.get(key)[0] <= score
					: r.get(anchor).scores.get(key)[0] >= score)) {
				anchor++;
			}
		}
		int from;
		int to;
		if (anchor >= 0 && adjacent >= 0) {
			from = Math.max(0, anchor - adjacent);
			to = Math.min(r.size(), anchor + adjacent + 1);
		} else {
			int page = anchor >= 0 ? anchor / pageSize + 1 : toInt(q.get("page"), 1);
			from = Math.min(r.size(), Math.max(0, (page - 1) * pageSize));
			to = Math.min(r.size(), from + pageSize);
		}
		List<Object> out = new ArrayList<Object>();
		for (int i = from; i < to; i++) {
			out.add(obj("score", r.get(i).scores.get(key)[0], "position", i + 1, "user", userJson(r.get(i), false)));
		}
		return out;
	}

	// ---- achievements -------------------------------------------------------------------------

	Map<String, Object> achievement(String keyOrUuid) {
		for (Map<String, Object> a : achievements) {
			if (a.get("key").equals(keyOrUuid) || a.get("uuid").equals(keyOrUuid)) {
				return a;
			}
		}
		throw new ApiError(404, "Unknown achievement " + keyOrUuid);
	}

	Map<String, Object> achievementJson(UserRec u, Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(a);
		if (u != null) {
			m.put("unlocked", u.unlocked.contains(a.get("key")));
		}
		return m;
	}

	List<Object> achievementList(UserRec u) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : achievements) {
			out.add(achievementJson(u, a));
		}
		return out;
	}

	Map<String, Object> nextAchievement(UserRec u) {
		for (Map<String, Object> a : achievements) {
			if (!u.unlocked.contains(a.get("key"))) {
				return a;
			}
		}
		throw new ApiError(404, "Every achievement is unlocked");
	}

	// ---- gifts --------------------------------------------------------------------------------

	Map<String, Object> giftType(String key, String uuid) {
		for (Map<String, Object> t : giftTypes) {
			if (t.get("key").equals(key) || t.get("uuid").equals(uuid)) {
				return t;
			}
		}
		throw new ApiError(404, "Unknown gift type " + (key != null ? key : uuid));
	}

	GiftRec addGift(List<GiftRec> box, Map<String, Object> type, String from, String to, String source) {
		GiftRec g = new GiftRec();
		g.uuid = newId();
		g.typeUuid = (String) type.get("uuid");
		g.typeKey = (String) type.get("key");
		g.from = from;
		g.to = to;
		g.source = source;
		g.time = System.currentTimeMillis();
		box.add(g);
		return g;
	}

	Map<String, Object> giftJson(GiftRec g, boolean withSource) {
		return obj("uuid", g.uuid, "gift_key", g.typeKey, "type", g.typeUuid, "user", g.from,
				"source", withSource ? g.source : null, "time_sent", date(g.time), "created_at", date(g.time));
	}

	List<Object> inbox(UserRec u, List<GiftRec> box, boolean withSource) {
		List<Object> out = new ArrayList<Object>();
		for (GiftRec g : box) {
			if (u.uuid.equals(g.to)) {
				out.add(giftJson(g, withSource));
			}
		}
		return out;
	}

	/** Sends a gift ("gift") or asks for one ("request") to/from each user in the list. */
	Map<String, Object> sendOrRequest(UserRec u, Map<String, Object> body, boolean request) {
		Map<String, Object> in = map(body.get(request ? "request" : "gift"));
		Map<String, Object> type = giftType(str(in, "key"), str(in, "uuid"));
		List<Object> to = list(in == null ? null : in.get("users"));
		if (to.isEmpty()) {
			throw new ApiError(400, "No recipients");
		}
		List<Object> succeeded = new ArrayList<Object>();
		List<Object> failed = new ArrayList<Object>();
		boolean allowed = Boolean.TRUE.equals(type.get(request ? "can_request" : "can_gift"));
		for (Object o : to) {
			String uuid = String.valueOf(o);
			UserRec r = users.get(uuid);
			String why = !allowed ? "Gift type does not allow this" : r == null ? "Unknown user"
					: r == u ? "Cannot send to yourself" : null;
			if (why != null) {
				failed.add(obj("uuid", uuid, "msg", why));
			} else {
				addGift(request ? requests : gifts, type, u.uuid, uuid, request ? "request" : "gift");
				succeeded.add(uuid);
			}
		}
		return obj("succeeded", succeeded, "failed", failed);
	}

	GiftRec takeFromInbox(UserRec u, List<GiftRec> box, String id) {
		for (GiftRec g : box) {
			if (g.uuid.equals(id) && u.uuid.equals(g.to)) {
				box.remove(g);
				return g;
			}
		}
		throw new ApiError(404, "No such item in the inbox: " + id);
	}

	Map<String, Object> external(UserRec u, Map<String, Object> body) {
		Map<String, Object> in = map(body.get("external_gift"));
		Map<String, Object> type = giftType(str(in, "key"), null);
		if (!Boolean.TRUE.equals(type.get("can_gift"))) {
			throw new ApiError(400, "Gift type " + type.get("key") + " cannot be sent");
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		String[][] kinds = {{"facebook_uids", "facebook"}, {"gplus_uids", "gplus"}};
		for (String[] k : kinds) {
			List<Object> sent = new ArrayList<Object>();
			for (Object uid : list(in == null ? null : in.get(k[0]))) {
				UserRec r = findByIdentity(new String[] {k[1], String.valueOf(uid)});
				if (r != null) {
					addGift(gifts, type, u.uuid, r.uuid, "gift");
				} else {
					String slot = k[1] + "/" + uid;
					if (!pendingExternalGifts.containsKey(slot)) {
						pendingExternalGifts.put(slot, new ArrayList<String>());
					}
					pendingExternalGifts.get(slot).add((String) type.get("key"));
				}
				sent.add(uid);
			}
			out.put(k[0], sent);
		}
		return out;
	}

	Map<String, Object> giftContent(Map<String, String> q, boolean remove) {
		String slot = q.get("source") + "/" + q.get("ref");
		Map<String, Object> c = remove ? giftContents.remove(slot) : giftContents.get(slot);
		if (c == null) {
			throw new ApiError(404, "No gift content for " + slot);
		}
		return c;
	}

	Map<String, Object> attachContent(Map<String, Object> body) {
		Map<String, Object> in = map(body.get("gift_content"));
		String key = (String) giftType(str(in, "key"), null).get("key");
		String source = str(in, "source");
		String ref = str(in, "ref");
		if (source == null || ref == null) {
			throw new ApiError(400, "Gift content needs source and ref");
		}
		Map<String, Object> c = obj("gift_key", key, "num", in.get("num"), "ref", ref, "source", source);
		giftContents.put(source + "/" + ref, c);
		return c;
	}

	// ---- tokens, activities, config -----------------------------------------------------------

	Map<String, Object> newToken() {
		String t = newId();
		tokens.put(t, System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
		return obj("token", t);
	}

	Map<String, Object> checkToken(String t) {
		Long expires = tokens.get(t);
		boolean valid = expires != null && expires > System.currentTimeMillis();
		return obj("is_valid", valid, "expires", date(expires != null ? expires : 0L));
	}

	Map<String, Object> activity(UserRec u, String kind, Object detail) {
		Map<String, Object> a = obj("user", u.uuid, "type", kind, "detail", detail, "created_at",
				date(System.currentTimeMillis()));
		activities.add(a);
		return a;
	}

	List<Object> activities(UserRec u, String feed) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : activities) {
			Object who = a.get("user");
			if ("all".equals(feed) || ("friends".equals(feed) && u.contacts.containsKey(who))
					|| ("at".equals(feed) && u.uuid.equals(who))) {
				out.add(a);
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	void buildSkin() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		Set<String> dirs = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> f : ((Map<String, Object>) skin.get("files")).entrySet()) {
			// folder entries first, as zip tools write them
			for (int at = f.getKey().indexOf('/'); at > 0; at = f.getKey().indexOf('/', at + 1)) {
				String dir = f.getKey().substring(0, at + 1);
				if (dirs.add(dir)) {
					zip.putNextEntry(new ZipEntry(dir));
					zip.closeEntry();
				}
			}
			ZipEntry e = new ZipEntry(f.getKey());
			e.setTime(startedAt);
			zip.putNextEntry(e);
			zip.write(f.getValue().toString().getBytes(UTF8));
			zip.closeEntry();
		}
		zip.close();
		skinZip = bytes.toByteArray();
		skinMd5 = digest("MD5", skinZip);
	}

	Map<String, Object> config(String baseUrl, String appVersion) {
		if (appVersion == null) {
			throw new ApiError(400, "No app_version");
		}
		String uuid = nameUuid("skin/" + skinMd5);
		Map<String, Object> bundle = obj("uuid", uuid, "name", skin.get("name"), "version", skin.get("version"),
				"md5", skinMd5, "size", skinZip.length, "url", baseUrl + "/skins/" + uuid + ".zip",
				"uploaded_at", date(startedAt), "app_min_version", appVersion, "app_max_version", appVersion);
		return obj("control", obj("enabled", true, "suspend_checks", 0), "config_bundle", bundle);
	}
}
