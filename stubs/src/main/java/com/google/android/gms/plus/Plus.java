/*
 * Stand-in for Google Play services' Plus entry point (stubs/): Google+ cannot be reached from here.
 * The account is the device's first Google account in AccountManager, or a local name when there
 * is none; the signed-in person is made from it, with an id made once on the device and kept in
 * SharedPreferences; people loads answer empty lists. Each call needs a connected client.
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

public final class Plus {
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final String LOCAL_ACCOUNT_NAME = "player@localhost";
    private static final String PEOPLE_PREFERENCES = "com.google.android.gms.plus.Plus.LocalPeople";

    public static final Api API = new Api("Plus.API");

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient client) {
            checkConnected(client);
            android.accounts.Account[] accounts = AccountManager.get(client.getContext())
                    .getAccountsByType(GOOGLE_ACCOUNT_TYPE);
            return accounts.length > 0 ? accounts[0].name : LOCAL_ACCOUNT_NAME;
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
            return emptyResult();
        }

        @Override
        public PendingResult<LoadPeopleResult> load(GoogleApiClient client, Collection<String> personIds) {
            checkConnected(client);
            return emptyResult();
        }

        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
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

    private static PendingResult<People.LoadPeopleResult> emptyResult() {
        return new PendingResult<People.LoadPeopleResult>(new People.LoadPeopleResult() {
            private final PersonBuffer buffer = new PersonBuffer(new ArrayList<Person>());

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
        final String personId = id;
        final String displayName = at > 0 ? accountName.substring(0, at) : accountName;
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
        };
    }
}
