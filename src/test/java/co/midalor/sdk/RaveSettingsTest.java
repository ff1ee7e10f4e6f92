/*
 * Exercises the settings registry directly, without starting the SDK. The tests cover legacy keys
 * as aliases of a setting, settings a game adds itself, validators and type checks that turn
 * values away, and required settings. Each test leaves the registry for tearDown to reset, so one
 * test's values never reach the next.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.midalor.sdk.RaveSettings.General;
import co.midalor.sdk.RaveSettings.RaveSettingException;

/**
 * The settings registry's rules, which every loaded setting goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class RaveSettingsTest {

    @After
    public void tearDown() {
        // Without the reset, values set here, such as the game's own Otter.Speed, would still be
        // registered in the next test.
        RaveSettings.reset();
    }

    /**
     * Returns the exception's message so callers can check its wording; if set succeeds, fail
     * throws, so the trailing return null is never reached.
     */
    private static String rejected(String key, String value) {
        try {
            RaveSettings.set(key, value);
        } catch (RaveSettingException e) {
            return e.getMessage();
        }
        fail(key + " accepted " + value);
        return null;
    }

    @Test
    public void legacyKeyIsTheSameSettingAndNotifiesPrimaryListeners() {
        final List<String> changes = new ArrayList<String>();
        // The listener is added under the primary key only, so any change it sees must arrive
        // through the alias.
        RaveSettings.addSettingListener(General.ServerURL, new RaveSettings.RaveSettingListener() {
            @Override
            public void onSettingChanged(String key, String value) {
                changes.add(value);
            }
        });

        // Sets the value through the lower-case legacy key; the listener count of 1 below shows
        // one change notice reached the primary key's listener.
        RaveSettings.set("raveserverurl", "https://127.0.0.1:9443");

        assertEquals("https://127.0.0.1:9443", RaveSettings.get(General.ServerURL));
        // A third spelling, in a different case, finds the same setting, so key lookup ignores
        // case.
        assertTrue(RaveSettings.isSet("RaveSettings.General.SERVERURL"));
        assertEquals(1, changes.size());
        assertTrue(RaveSettings.isKnownSetting("RaveLogLevel"));
        assertFalse(RaveSettings.isKnownSetting("RaveSettings.General.NoSuchSetting"));
    }

    @Test
    public void aGamesOwnSettingIsSetByItsLegacyKey() {
        RaveSettings.addSetting("Otter.Speed", "OtterSpeed", new RaveSettings.RaveSetting(
                RaveSettings.SettingType.INTEGER, false, "1", new RaveSettings.NumericRangeValidator(1, 9)));

        // An int goes through the legacy alias and is range-checked against 1 to 9; 7 and 8 both
        // pass, and the later value wins.
        RaveSettings.set("OtterSpeed", 7);
        RaveSettings.set("OtterSpeed", 8);

        assertEquals(8, RaveSettings.getAsInteger("Otter.Speed"));
    }

    @Test
    public void validatorsAndTypeChecksRejectBadValuesAndKeepTheOldOne() {
        RaveSettings.set(General.NetworkTimeout, "1000");

        // 70000 fails the timeout's validator, and "ten" fails the integer type check before any
        // validator; after both, the stored 1000 is unchanged.
        assertTrue(rejected(General.NetworkTimeout, "70000").startsWith("Invalid value \"70000\""));
        assertTrue(rejected(General.NetworkTimeout, "ten").contains("can only be set as \"integer\""));
        assertEquals(1000, RaveSettings.getAsInteger(General.NetworkTimeout));

        assertTrue(rejected(General.ServerURL, "http://127.0.0.1:9443").contains("starting with https"));
        assertTrue(rejected(General.LogLevel, "loud").contains("quiet, error, warn, info, verbose, debug"));
        // Upper-case DEBUG passes even though the error lists the levels in lower case.
        RaveSettings.set(General.LogLevel, "DEBUG");
        assertTrue(rejected(General.AutoGuestLogin, "maybe").contains("boolean"));
        // "no" is accepted as a boolean spelling and reads back as false.
        RaveSettings.set(General.AutoGuestLogin, "no");
        assertFalse(RaveSettings.getAsBoolean(General.AutoGuestLogin));
        try {
            // Reading a text setting as an integer throws instead of converting it.
            RaveSettings.getAsInteger(General.LogLevel);
            fail();
        } catch (RaveSettingException e) {
            assertTrue(e.getMessage().contains("is not of type \"integer\""));
        }
    }

    @Test
    public void requiredSettingsMustBeSetAndCannotBeCleared() {
        RaveSettings.set(General.ServerURL, "https://127.0.0.1:9443");
        try {
            RaveSettings.checkRequiredSettings();
            fail();
        } catch (RaveSettingException e) {
            // The message names the missing key in lower case.
            assertEquals("Required Rave Setting \"ravesettings.general.applicationid\" is not set", e.getMessage());
        }
        RaveSettings.set(General.ApplicationID, "3b9d6f1a0c8e4a2b9f7d5c3e1a0b2c4d");
        RaveSettings.checkRequiredSettings();
        // Once set, a required setting still cannot be cleared by setting it to null.
        assertTrue(rejected(General.ApplicationID, null).contains("can not set to null"));
        assertTrue(rejected("RaveSettings.General.NoSuchSetting", "x").startsWith("Unrecognized Setting"));
    }
}
