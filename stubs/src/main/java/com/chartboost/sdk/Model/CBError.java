/*
 * Stand-in for the Chartboost SDK's CBError (stubs/): the error kinds its delegate callbacks carry.
 */
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    /**
     * Chartboost's enum has more values.
     */
    public enum CBImpressionError {
        INTERNAL,
        NO_AD_FOUND
    }

    public enum CBClickError {
        URI_INVALID,
        INTERNAL
    }
}
