/*
 * Stand-in for the Facebook Android SDK 3.x Graph Request (stubs/): the Graph API cannot be reached
 * from here. With an open session, "me" answers a local profile kept by the stand-in (its id made
 * once on the device and kept in SharedPreferences) and "me/friends" answers the friends the stand-in
 * holds for that profile (added by addFriend, as on the Facebook site); any other path, or no open
 * session, answers an error. Callbacks run on the main looper. friendsOf answers the same list to
 * the game-server stand-in, as Facebook answers a game server that asks with the player's token.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * newMeRequest and newMyFriendsRequest wrap a typed callback around the plain Callback.
 * executeAsync posts answer() to the main looper. answer() checks that the session is open, then
 * builds graph objects from localProfile and the static FRIENDS map, which addFriend fills. Both
 * answers hang on the profile id that localProfile keeps in SharedPreferences.
 */
public class Request {
    private static final String PROFILE_PREFERENCES = "com.facebook.Request.LocalProfile";
    private static final String ME = "me";
    private static final String MY_FRIENDS = "me/friends";

    /** Facebook's side: each profile's friends, id to name. */
    private static final Map<String, Map<String, String>> FRIENDS = new HashMap<String, Map<String, String>>();

    private final Session session;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    // Parameters such as "fields" change nothing in the local answers.
    private Bundle parameters;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, ME, null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    callback.onCompleted((GraphUser) response.getGraphObject(), response);
                }
            }
        });
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, MY_FRIENDS, null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    List<GraphUser> users = null;
                    if (response.getError() == null) {
                        users = new ArrayList<GraphUser>();
                        for (Object friend : (List<?>) response.getGraphObject().getProperty("data")) {
                            users.add((GraphUser) friend);
                        }
                    }
                    callback.onCompleted(users, response);
                }
            }
        });
    }

    /**
     * Google Play-style batching is not done here: unlike the Facebook SDK, which sends a batch as
     * one Graph call, this stub posts each request separately and returns nothing.
     */
    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * In the Facebook SDK, executeAsync runs the request on a background task and returns it. This
     * stub returns void and computes the answer on the main thread when the posted runnable runs.
     */
    public void executeAsync() {
        Session.post(new Runnable() {
            @Override
            public void run() {
                Response response = answer();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private Response answer() {
        if (session == null || !session.isOpened()) {
            return new Response(null, new FacebookRequestError("No open session for " + graphPath));
        }
        if (httpMethod == HttpMethod.GET && ME.equals(graphPath)) {
            return new Response(localProfile(session.getContext()), null);
        }
        if (httpMethod == HttpMethod.GET && MY_FRIENDS.equals(graphPath)) {
            List<Object> data = new ArrayList<Object>();
            for (Map.Entry<String, String> friend : friendsOf(localProfile(session.getContext()).getId()).entrySet()) {
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("id", friend.getKey());
                properties.put("name", friend.getValue());
                data.add(new LocalGraphObject(properties));
            }
            Map<String, Object> friends = new HashMap<String, Object>();
            friends.put("data", data);
            return new Response(new LocalGraphObject(friends), null);
        }
        return new Response(null, new FacebookRequestError("Unsupported " + httpMethod + " request: " + graphPath));
    }

    static synchronized GraphUser localProfile(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PROFILE_PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = String.valueOf(100000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 900000000000000L);
            preferences.edit().putString("id", id).commit();
        }
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("id", id);
        properties.put("name", "Local Player");
        properties.put("first_name", "Local");
        properties.put("last_name", "Player");
        properties.put("birthday", "01/01/1990");
        return new LocalGraphObject(properties);
    }

    /** Makes a Facebook user the friend of the device's local profile. */
    public static synchronized void addFriend(Context context, String id, String name) {
        String me = localProfile(context).getId();
        if (!FRIENDS.containsKey(me)) {
            FRIENDS.put(me, new LinkedHashMap<String, String>());
        }
        FRIENDS.get(me).put(id, name);
    }

    /** The friends of a profile, id to name. */
    public static synchronized Map<String, String> friendsOf(String profileId) {
        Map<String, String> friends = FRIENDS.get(profileId);
        return friends == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(friends);
    }

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private static final class LocalGraphObject implements GraphUser {
        private final Map<String, Object> properties;

        LocalGraphObject(Map<String, Object> properties) {
            this.properties = properties;
        }

        @Override
        public Object getProperty(String propertyName) {
            return properties.get(propertyName);
        }

        @Override
        public Map<String, Object> asMap() {
            return Collections.unmodifiableMap(properties);
        }

        @Override
        public String getId() {
            return (String) properties.get("id");
        }

        @Override
        public String getName() {
            return (String) properties.get("name");
        }

        @Override
        public String getFirstName() {
            return (String) properties.get("first_name");
        }

        @Override
        public String getMiddleName() {
            return (String) properties.get("middle_name");
        }

        @Override
        public String getLastName() {
            return (String) properties.get("last_name");
        }

        @Override
        public String getBirthday() {
            return (String) properties.get("birthday");
        }
    }
}
