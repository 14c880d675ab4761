// Stand-in for Google+'s Plus entry point: its calls need a connected GoogleApiClient, which no phone without Google Play services has.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    private static IllegalStateException notConnected() {
        return new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    public static final class Account {

        public void clearDefaultAccount(GoogleApiClient client) {
            throw notConnected();
        }

        public String getAccountName(GoogleApiClient client) {
            throw notConnected();
        }
    }

    public static final class People {

        public Person getCurrentPerson(GoogleApiClient client) {
            throw notConnected();
        }
    }
}
