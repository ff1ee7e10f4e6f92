/*
 * Stand-in for the Facebook Android SDK 3.x HttpMethod (stubs/): the Graph request methods the
 * callers use.
 */
package com.facebook;

/**
 * No POST here, unlike the SDK.
 */
public enum HttpMethod {
    GET,
    DELETE
}
