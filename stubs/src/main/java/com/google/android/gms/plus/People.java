/*
 * Stand-in for Google Play services' Google+ People API (stubs/): loads of people and the signed-in
 * person.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Collection;

public interface People {
    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken);

    PendingResult<LoadPeopleResult> load(GoogleApiClient client, Collection<String> personIds);

    Person getCurrentPerson(GoogleApiClient client);

    interface LoadPeopleResult {
        Status getStatus();

        PersonBuffer getPersonBuffer();
    }
}
