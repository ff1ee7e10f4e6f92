/*
 * Stand-in for the PlayHaven SDK's exception (stubs/); see PlayHaven.
 */
package com.playhaven.android;

public class PlayHavenException extends Exception {
    public PlayHavenException(String message) {
        super(message);
    }
}
