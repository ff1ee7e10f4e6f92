/*
 * Stand-in for Google Play services' Plus entry point (stubs/): Google+ cannot be reached from here.
 * The account is the device's first Google account in AccountManager, or a local name when there
 * is none; the signed-in person is made from it, with an id made once on the device and kept in
 * SharedPreferences; people loads answer the people in that person's circles (added by addPerson,
 * as on the Google+ site), and peopleOf answers them to the game-server stand-in, as Google answers
 * a game server that asks with the player's token. Each call needs a connected client.
 */
package com.google.android.gms.plus;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Plus {
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final String LOCAL_ACCOUNT_NAME = "player@localhost";
    private static final String PEOPLE_PREFERENCES = "com.google.android.gms.plus.Plus.LocalPeople";

    public static final Api API = new Api("Plus.API");

    /** Google's side: the people in each person's circles, id to display name. */
    private static final Map<String, Map<String, String>> CIRCLES = new HashMap<String, Map<String, String>>();

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient client) {
            checkConnected(client);
            return deviceAccountName(client.getContext());
        }

        @Override
        public void clearDefaultAccount(GoogleApiClient client) {
            // The account is read from the device on each call, so no choice is kept to clear.
            checkConnected(client);
        }
    };

    public static final People PeopleApi = new People() {
        @Override
        public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
            checkConnected(client);
            // The page token is ignored and the whole circle comes back as one page; Google+
            // answers in pages.
            return peopleResult(circle(client), null);
        }

        @Override
        public PendingResult<LoadPeopleResult> load(GoogleApiClient client, Collection<String> personIds) {
            checkConnected(client);
            // Only ids in the player's circles are answered; Google+ loads any profile by id.
            return peopleResult(circle(client), personIds);
        }

        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            // Never null here; Google+ gives null when no profile is available.
            String accountName = AccountApi.getAccountName(client);
            return localPerson(client.getContext(), accountName);
        }
    };

    private Plus() {
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static String deviceAccountName(Context context) {
        android.accounts.Account[] accounts = AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0].name : LOCAL_ACCOUNT_NAME;
    }

    private static Map<String, String> circle(GoogleApiClient client) {
        return peopleOf(localPersonId(client.getContext(), AccountApi.getAccountName(client)));
    }

    /** Puts a Google+ person in the circles of the device account's person. */
    public static synchronized void addPerson(Context context, String id, String displayName) {
        String me = localPersonId(context, deviceAccountName(context));
        if (!CIRCLES.containsKey(me)) {
            CIRCLES.put(me, new LinkedHashMap<String, String>());
        }
        CIRCLES.get(me).put(id, displayName);
    }

    /** The people in a person's circles, id to display name. */
    public static synchronized Map<String, String> peopleOf(String personId) {
        Map<String, String> people = CIRCLES.get(personId);
        return people == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(people);
    }

    /** The people of the circle, or only those of the given ids. */
    private static PendingResult<People.LoadPeopleResult> peopleResult(Map<String, String> circle, Collection<String> ids) {
        final List<Person> people = new ArrayList<Person>();
        for (Map.Entry<String, String> person : circle.entrySet()) {
            if (ids == null || ids.contains(person.getKey())) {
                people.add(person(person.getKey(), person.getValue()));
            }
        }
        return new PendingResult<People.LoadPeopleResult>(new People.LoadPeopleResult() {
            private final PersonBuffer buffer = new PersonBuffer(people);

            @Override
            public Status getStatus() {
                return new Status(0);
            }

            @Override
            public PersonBuffer getPersonBuffer() {
                return buffer;
            }
        });
    }

    /** The id of the account's local person (GoogleAuthUtil puts it in the tokens it makes). */
    public static String localPersonId(Context context, String accountName) {
        return localPerson(context, accountName).getId();
    }

    private static synchronized Person localPerson(Context context, String accountName) {
        SharedPreferences preferences = context.getSharedPreferences(PEOPLE_PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(accountName, null);
        if (id == null) {
            id = String.valueOf(100000000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 900000000000000000L);
            preferences.edit().putString(accountName, id).commit();
        }
        int at = accountName.indexOf('@');
        return person(id, at > 0 ? accountName.substring(0, at) : accountName);
    }

    private static Person person(final String personId, final String displayName) {
        return new Person() {
            @Override
            public String getId() {
                return personId;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }

            @Override
            public Image getImage() {
                return null;
            }

            @Override
            public Person freeze() {
                // Returns itself, not a copy, since its fields never change.
                return this;
            }
        };
    }
}
