// Stand-in for Google+'s Plus entry point: on a connected GoogleApiClient it gives the account the user picked; that account has no Google+ profile (Google+ has closed), so getCurrentPerson gives null.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    private static void check(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Account {

        public void clearDefaultAccount(GoogleApiClient client) {
            check(client);
            GoogleApiClient.defaultAccount = null;
        }

        public String getAccountName(GoogleApiClient client) {
            check(client);
            return GoogleApiClient.defaultAccount;
        }
    }

    public static final class People {

        public Person getCurrentPerson(GoogleApiClient client) {
            check(client);
            return null;
        }
    }
}
