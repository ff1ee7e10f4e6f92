/*
 * Stand-in for Google Play services' Google+ Person (stubs/): a Google+ profile.
 */
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    String getDisplayName();

    /** Null when the person has no picture. */
    Image getImage();

    /** A copy that stays valid after its buffer is closed. */
    Person freeze();

    interface Image {
        String getUrl();
    }
}
