package com.valrabex.pegasusandroidportlibrary;

/**
 * Build settings of the port library (what the Android build generates for a library module).
 */
public final class BuildConfig {
    /** Release build: missing-asset warnings stay quiet. */
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
