// Stand-in for Google+'s Person: a signed-in person's profile.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getDisplayName();

    String getId();
}
