/*
 * Keeps one process-wide table of named settings, each with a type, a required flag, a default and
 * a chain of validators. The nested key classes build primary key strings, and the static block
 * registers every setting under its primary key and, where given, a legacy key. Both keys point at
 * the same setting object. Every lookup lowercases the key, so keys are case-insensitive. A setter
 * warns on legacy keys, checks that the key exists, checks the type and runs the validators,
 * stores the value as a string, then calls the listeners registered under the primary key. Getters
 * return the stored value or the default, parsed for boolean and integer settings.
 */
package co.midalor.sdk;

import android.util.Patterns;

import co.midalor.sdk.system.RaveSystemManager;
import co.midalor.util.logger.RaveLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * All state lives in static maps, so every caller in the process shares one set of values and
 * listeners.
 */
public class RaveSettings {

	/**
	 * Builds primary keys as "RaveSettings.<simple class name>.<name>". For example,
	 * keyPath(General.class, "ServerURL") gives "RaveSettings.General.ServerURL".
	 */
	private static class KeyGenerator {
		public static String keyPath(final Class<?> cls, final String name) {
			return "RaveSettings." + cls.getSimpleName() + "." + name;
		}
	}

	/**
	 * Called from fireSettingChange with the key exactly as the setter received it, which may be a
	 * legacy key. The value passed is the new value, or the default when the setting is cleared to
	 * null.
	 */
	public static interface RaveSettingListener {
		public void onSettingChanged(String key, String newValue);
	}

	/**
	 * checkType and the typed getters switch on this. STRING accepts any non-null text.
	 */
	public static enum SettingType {
		STRING, BOOLEAN, INTEGER,
	}

	static public final class General {
		protected static final String keyPath(final String name) {
			return KeyGenerator.keyPath(General.class, name);
		}

		/**
		 * Each constant is computed once, when this class is initialized. For example,
		 * ApplicationID becomes "RaveSettings.General.ApplicationID", and the setting is stored
		 * under its lowercased form.
		 */
		public static final String ApplicationID = keyPath("ApplicationID");
		public static final String ServerURL = keyPath("ServerURL");
		public static final String AutoSyncInterval = keyPath("AutoSyncInterval");
		public static final String AutoGuestLogin = keyPath("AutoGuestLogin");
		public static final String AutoCrossAppLogin = keyPath("AutoCrossAppLogin");
		public static final String LogLevel = keyPath("LogLevel");
		public static final String AllowForceDisconnect = keyPath("AllowForceDisconnect");
		public static final String AutoInstallConfigUpdates = keyPath("AutoInstallConfigUpdates");
		public static final String NetworkTimeout = keyPath("NetworkTimeout");
		public static final String PhoneContactsUpdateInterval = keyPath("PhoneContactsUpdateInterval");
		public static final String ConfigUpdateInterval = keyPath("ConfigUpdateInterval");
		public static final String DefaultNewUserName = keyPath("DefaultNewUserName");
		public static final String ThirdPartySource = keyPath("ThirdPartySource");
		public static final String DefaultResourcesPath = keyPath("DefaultResourcesPath");
		public static final String AutoSendGiftOnGrantedRequest = keyPath("AutoSendGiftOnGrantedRequest");
		public static final String SceneServerHost = keyPath("SceneServerHost");
		public static final String AutoMergeOnConnect = keyPath("AutoMergeOnConnect");
	}

	static public final class IOS {
		protected static final String keyPath(final String name) {
			return KeyGenerator.keyPath(IOS.class, name);
		}

		public static final String BundleName = keyPath("BundleName");
		public static final String InitGameCenterOnStartUp = keyPath("InitGameCenterOnStartUp");
		public static final String UseIDFAForDeviceID = keyPath("UseIDFAForDeviceID");
	}

	static public final class Android {
		protected static final String keyPath(final String name) {
			return KeyGenerator.keyPath(Android.class, name);
		}

		public static final String UseDialogOverlay = keyPath("UseDialogOverlay");
	}

	/**
	 * Facebook and GooglePlus both have AutoUpdateContactsOnConnect and ContactsUpdateInterval.
	 * The class name in the prefix keeps their keys distinct.
	 */
	static public final class Facebook {
		protected static final String keyPath(final String name) {
			return KeyGenerator.keyPath(Facebook.class, name);
		}

		public static final String AutoUpdateContactsOnConnect = keyPath("AutoUpdateContactsOnConnect");
		public static final String ContactsUpdateInterval = keyPath("ContactsUpdateInterval");
		public static final String ApplicationId = keyPath("ApplicationId");
		public static final String ReadPermissions = keyPath("ReadPermissions");
		public static final String UseGraphAPIv1 = keyPath("UseGraphAPIv1");
		public static final String AlwaysUseLiveContacts = keyPath("AlwaysUseLiveContacts");
	}

	static public final class Twitter {
		protected static final String keyPath(final String name) {
			return KeyGenerator.keyPath(Twitter.class, name);
		}

		public static final String ConsumerKey = keyPath("ConsumerKey");
		public static final String ConsumerSecret = keyPath("ConsumerSecret");
		public static final String CallbackURL = keyPath("CallbackURL");
		public static final String AllowWebAuthFallback = keyPath("AllowWebAuthFallback");
	}

	static public final class GooglePlus {
		protected static final String keyPath(final String name) {
			return KeyGenerator.keyPath(GooglePlus.class, name);
		}

		public static final String AutoUpdateContactsOnConnect = keyPath("AutoUpdateContactsOnConnect");
		public static final String ContactsUpdateInterval = keyPath("ContactsUpdateInterval");
		public static final String ClientID = keyPath("ClientID");
		public static final String ShareContentURL = keyPath("ShareContentURL");
	}

	static public final class WelcomeBackToast {
		protected static final String keyPath(final String name) {
			return KeyGenerator.keyPath(WelcomeBackToast.class, name);
		}

		public static final String ShowOnAppStartup = keyPath("ShowOnAppStartup");
		public static final String ShowOnAuthentication = keyPath("ShowOnAuthentication");
		public static final String ShowOnPersonalization = keyPath("ShowOnPersonalization");
	}

	/**
	 * Maps a lowercased key to its setting. A legacy key and its primary key share one
	 * RaveSetting, so a value set through either key is read through both.
	 */
	static private HashMap<String, RaveSetting> settings = new HashMap<String, RaveSetting>();
	/**
	 * Maps a lowercased primary key to its listeners. Legacy keys are resolved before use, so a
	 * setting has only one list.
	 */
	static private HashMap<String, List<RaveSettingListener>> listeners = new HashMap<String, List<RaveSettingListener>>();

	/* For backwards compatibility */
	static private HashMap<String, String> fallbackToPrimaryKeys = new HashMap<String, String>();
	/**
	 * Maps a lowercased legacy key to whether its deprecation warning has been logged. reset()
	 * does not touch it, so each warning is logged at most once per process.
	 */
	static private HashMap<String, Boolean> warnedFallback = new HashMap<String, Boolean>();

	/**
	 * Registers a setting under its key and, if given, under a legacy fallback
	 * key
	 */
	public static void addSetting(final String key, String fallbackKey, final RaveSetting setting) {
		// Registering the same key again replaces the earlier setting. fallbackToPrimaryKeys
		// stores the primary key in its original case, so every reader lowercases it again before
		// lookups.
		settings.put(key.toLowerCase(), setting);

		// The legacy key also goes into settings, which lets checkExistance, get and the setters
		// accept it directly.
		if (fallbackKey != null) {
			settings.put(fallbackKey.toLowerCase(), setting);
			fallbackToPrimaryKeys.put(fallbackKey.toLowerCase(), key);
		}
	}

	/**
	 * Register a listener to be notified of any changes to a setting
	 */
	public static void addSettingListener(final String key, RaveSettingListener listener) {
		List<RaveSettingListener> keyListeners;
		String primaryKey;

		/* Use the primary key, if available */
		primaryKey = fallbackToPrimaryKeys.get(key.toLowerCase());
		// Resolving to the primary key lets a listener added through a legacy key hear changes
		// made through the primary key, and the reverse. A key that is not a legacy key is used as
		// given. No existence check is made, so a listener added for an unregistered key is stored
		// but never called, because every setter checks existence first.
		if (primaryKey == null || primaryKey.isEmpty()) {
			primaryKey = key;
		}

		keyListeners = listeners.get(primaryKey.toLowerCase());

		if (keyListeners == null) {
			keyListeners = new ArrayList<RaveSettingListener>();
			listeners.put(primaryKey.toLowerCase(), keyListeners);
		}

		// Duplicates are kept, so a listener added twice is called twice for each change.
		keyListeners.add(listener);
	}

	/**
	 * Accepts a primary or legacy key in any case. It throws an unchecked RaveSettingException for
	 * anything else.
	 */
	private static void checkExistance(final String key) throws RaveSettingException {
		if (!settings.containsKey(key.toLowerCase())) {
			throw RaveSettings.createUnrecognizedSettingException(key);
		}
	}

	/**
	 * Only explicitly set values count. A required setting that has a default still fails here
	 * until it is set. The two required settings registered below, ApplicationID and ServerURL,
	 * both have null defaults. HashMap iteration order is unspecified, so when several are
	 * missing, which one is reported is not fixed. The message carries the lowercased key, for
	 * example "ravesettings.general.applicationid".
	 */
	public static void checkRequiredSettings() throws RaveSettingException {
		RaveSetting raveSetting;

		for (final String key : settings.keySet()) {
			// Legacy keys point at the same objects as their primary keys. Skipping them checks
			// each setting once and reports it under its primary key.
			if (fallbackToPrimaryKeys.containsKey(key)) {
				continue;
			}

			raveSetting = settings.get(key);

			if (raveSetting.isRequired()) {
				if (raveSetting.value == null) {
					throw RaveSettings.createRequiredSettingMissingException(key);
				}
			}

		}
	}

	/**
	 * Called only from set(String, String), with a non-null value and after checkExistance, so the
	 * lookup is never null.
	 */
	private static void checkType(final String key, final String value) throws RaveSettingException {
		RaveSetting setting;

		setting = settings.get(key.toLowerCase());

		switch (setting.getType()) {

		case BOOLEAN:
			// Six spellings are accepted, case-insensitively. "YES" and "0" pass, but "on" or "
			// true" with a space fails. The original text is stored, not a normalized form.
			if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false") && !value.equalsIgnoreCase("yes")
					&& !value.equalsIgnoreCase("no") && !value.equalsIgnoreCase("1") && !value.equalsIgnoreCase("0")) {
				throw RaveSettings.createInvalidTypeException(key, "boolean (true/false/yes/no)");
			}
			break;

		case INTEGER:
			try {
				// parseInt accepts a leading sign. "3600" and "-1" pass, but "1e3", " 60" and
				// numbers beyond int range throw, and they are reported as a type error.
				Integer.parseInt(value);
			} catch (NumberFormatException e) {
				throw RaveSettings.createInvalidTypeException(key, "integer");
			}
			break;

		default:
			/*
			 * Pass through, any value is valid for a string setting
			 */
			break;
		}
	}

	/**
	 * This and the factories that follow only build the exception with the key exactly as the
	 * caller passed it. The caller throws it.
	 */
	private static RaveSettingException createAlreadyInitializedException(final String key) {
		return new RaveSettingException("Rave Setting \"" + key + "\" can only be made before Rave Social is initialized.");
	}

	private static RaveSettingException createInvalidTypeException(final String key, final String validType) {
		return new RaveSettingException("Rave Setting \"" + key + "\" can only be set as \"" + validType + "\"");
	}

	/**
	 * Used by the getters, and also by set(int) and set(boolean) when the setting's type does not
	 * match.
	 */
	private static RaveSettingException createInvalidTypeGetException(final String key, final String validType) {
		return new RaveSettingException("Rave Setting \"" + key + "\" is not of type \"" + validType + "\"");
	}

	private static RaveSettingException createRequiredSettingMissingException(final String key) {
		return new RaveSettingException("Required Rave Setting \"" + key + "\" is not set");
	}

	private static RaveSettingException createRequiredSettingNullException(final String key) {
		return new RaveSettingException("Required Rave Setting \"" + key + "\" can not set to null");
	}

	private static RaveSettingException createUnrecognizedSettingException(final String key) {
		return new RaveSettingException("Unrecognized Setting \"" + key + "\"");
	}

	private static RaveSettingException createUnsupportedSettingException(String key, String info) {
		return new RaveSettingException("Rave Setting \"" + key + "\" is no longer supported. " + info);
	}

	private static RaveSettingException createValidationException(final String key, final String value, final String requiredType) {
		return new RaveSettingException("Invalid value \"" + value + "\" for Rave Setting \"" + key + "\" - it must be " + requiredType);
	}

	/**
	 * Runs synchronously after the new value is stored, so a listener that calls get sees the new
	 * value. The list is iterated directly, so a listener must not add or remove listeners for the
	 * same key during the callback, or ArrayList's iterator throws
	 * ConcurrentModificationException.
	 */
	private static void fireSettingChange(final String key, final String newValue) {
		List<RaveSettingListener> keyListeners;
		String primaryKey;

		/* Listeners are registered under the primary key */
		primaryKey = fallbackToPrimaryKeys.get(key.toLowerCase());
		if (primaryKey == null || primaryKey.isEmpty()) {
			primaryKey = key;
		}

		keyListeners = listeners.get(primaryKey.toLowerCase());
		if (keyListeners != null) {
			for (RaveSettingListener listener : keyListeners) {
				// Listeners receive the key as the setter received it, not the resolved primary
				// key.
				listener.onSettingChanged(key, newValue);
			}
		}
	}

	/**
	 * Get a setting as a string, returns null if no setting has a value and no
	 * default is set
	 */
	public static String get(final String key) throws RaveSettingException {
		RaveSetting setting;
		String value;

		RaveSettings.checkExistance(key);

		setting = settings.get(key.toLowerCase());

		// Returns the raw stored string. After set(General.AutoSyncInterval, 7200) it returns
		// "7200", and after set(key, "YES") on a boolean setting it returns "YES".
		value = setting.value; // Value set by the user
		if (value == null) {
			// With no user value and no default, this returns null. That happens, for example,
			// with ThirdPartySource before it is set.
			value = setting.getDefaultValue(); // Default value, if any
		}

		return value;
	}

	/**
	 * Get a setting as a boolean. Accepts true, yes, 1 as TRUE and false, no, 0
	 * as FALSE.
	 */
	public static boolean getAsBoolean(final String key) throws RaveSettingException {
		RaveSetting setting;
		String value;
		boolean retVal;

		RaveSettings.checkExistance(key);

		setting = settings.get(key.toLowerCase());

		// The type is checked before anything is read, so asking for a STRING or INTEGER setting
		// as a boolean throws even if its text would parse.
		if (setting.getType() != SettingType.BOOLEAN) {
			throw RaveSettings.createInvalidTypeGetException(key, "boolean");
		}

		value = setting.value; // Value set by the user
		if (value == null) {
			// The parse below needs a non-null value. Every BOOLEAN setting registered in the
			// static block has a default.
			value = setting.getDefaultValue(); // Default value, if any
		}

		// "1" and "Yes" give true, and "no" gives false. Values stored through set(String, String)
		// have already passed checkType, so the final branch is reached only by text outside these
		// six spellings.
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1")) {
			retVal = true;
		} else if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("0")) {
			retVal = false;
		} else {
			throw RaveSettings.createInvalidTypeGetException(key, "boolean");
		}

		return retVal;
	}

	/**
	 * Get a setting as an integer
	 */
	public static int getAsInteger(final String key) throws RaveSettingException {
		RaveSetting setting;
		String value;

		RaveSettings.checkExistance(key);

		setting = settings.get(key.toLowerCase());

		if (setting.getType() != SettingType.INTEGER) {
			throw RaveSettings.createInvalidTypeGetException(key, "integer");
		}

		value = setting.value; // Value set by the user
		if (value == null) {
			// Every INTEGER setting registered below has a default. For example, AutoSyncInterval
			// falls back to "21600".
			value = setting.getDefaultValue(); // Default value, if known
		}

		try {
			// parseInt(null) throws NumberFormatException, so a missing value and a malformed one
			// both end in the type exception below.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw RaveSettings.createInvalidTypeGetException(key, "integer");
		}
	}

	/**
	 * Returns true if this is a RaveSetting recognized by RaveSettings.
	 */
	public static boolean isKnownSetting(final String key) throws RaveSettingException {
		// Unlike checkExistance this does not throw, and legacy keys also count as known.
		return settings.containsKey(key.toLowerCase());
	}

	/**
	 * Returns true if a value has been explicitly set, false if the default
	 * applies
	 */
	public static boolean isSet(final String key) throws RaveSettingException {
		RaveSettings.checkExistance(key);
		// True only after a set with a non-null value. Because legacy and primary keys share one
		// object, setting through either key makes both report true.
		return settings.get(key.toLowerCase()).value != null;
	}

	private static void legacyWarning(final String oldKey) {
		// newKey is non-null only for legacy keys, so primary keys and unknown keys pass through
		// silently.
		String newKey = fallbackToPrimaryKeys.get(oldKey.toLowerCase());
		// The static block seeds warnedFallback only for the SDK's own fallback keys; a key added
		// later has no entry yet and counts as not warned.
		if (newKey != null && !Boolean.TRUE.equals(warnedFallback.get(oldKey.toLowerCase()))) {
			// The key is marked before logging, so later calls with the same legacy key, in any
			// case, skip the warning.
			warnedFallback.put(oldKey.toLowerCase(), Boolean.TRUE);
			RaveLog.w("RaveSettings", "Found deprecated key " + oldKey + ", please use " + newKey + " instead");
		}
	}

	/**
	 * Remove a listener registered for setting changes
	 */
	public static void removeSettingListener(final String key, RaveSettingListener listener) {
		// Resolves a legacy key to the primary key, matching addSettingListener.
		List<RaveSettingListener> keyListeners;
		String primaryKey;

		/* Use the primary key, if available */
		primaryKey = fallbackToPrimaryKeys.get(key.toLowerCase());
		if (primaryKey == null || primaryKey.isEmpty()) {
			primaryKey = key;
		}

		keyListeners = listeners.get(primaryKey.toLowerCase());

		if (keyListeners != null) {
			// List.remove drops only the first equal entry, so a listener added twice stays
			// registered once. An emptied list stays in the map.
			keyListeners.remove(listener);
		}
	}

	/**
	 * Clears user values so defaults apply again and drops every listener. Registrations, legacy
	 * mappings and warned flags stay as they are, so checkRequiredSettings fails again afterwards
	 * until required settings are set anew.
	 */
	public static void reset() {
		RaveLog.d("MidaLor", "Resetting Settings to defaults");
		for (final RaveSetting setting : settings.values()) {
			setting.value = null;
		}
		listeners.clear();
	}

	/**
	 * Set a setting, failing on validation
	 */
	public static void set(String key, int value) throws RaveSettingException {
		RaveSetting setting;
		String valueString;

		// The warning is logged before the existence and validation checks, so it appears even if
		// this call then throws.
		legacyWarning(key);

		RaveSettings.checkExistance(key);

		setting = settings.get(key.toLowerCase());

		/*
		 * Allow both integers and booleans to be set with integer values
		 */
		if (setting.getType() != SettingType.INTEGER && setting.getType() != SettingType.BOOLEAN) {
			throw RaveSettings.createInvalidTypeGetException(key, "integer");
		}

		// On a BOOLEAN setting, set(key, 1) stores "1", which getAsBoolean reads as true, and 0
		// stores "0". Only the validators run on this path.
		valueString = Integer.toString(value);

		// Validation happens before storing. A rejected value, such as 70000 for NetworkTimeout
		// with its range of 0 to 60000, leaves the old value in place and notifies no listeners.
		RaveSettings.validate(key, valueString);

		setting.value = valueString;

		fireSettingChange(key, valueString);
	}

	/**
	 * Set a setting as a string, failing if the setting is required and an
	 * attempt to set the value to null is made
	 */
	public static void set(String key, String value) throws RaveSettingException {
		RaveSetting setting;

		legacyWarning(key);

		RaveSettings.checkExistance(key);

		setting = settings.get(key.toLowerCase());

		// Null means clearing the user value. Required settings refuse it, because
		// checkRequiredSettings looks only at user values.
		if (value == null) {
			if (setting.isRequired()) {
				throw RaveSettings.createRequiredSettingNullException(key);
			}

			/* Set the value back to null and fire a change notification */
			setting.value = null;
			// Validators are not consulted when clearing. Listeners receive the default that now
			// applies: clearing LogLevel sends "error", and clearing a setting with a null default
			// sends null.
			fireSettingChange(key, setting.getDefaultValue());
		} else {
			// checkType runs first so that validators such as NumericRangeValidator, which call
			// parseInt themselves, only see text that is already known to be a valid integer.
			RaveSettings.checkType(key, value);
			RaveSettings.validate(key, value);

			setting.value = value;

			fireSettingChange(key, value);
		}
	}

	/**
	 * Set a setting as a boolean
	 */
	public static void set(String key, boolean value) throws RaveSettingException {
		RaveSetting setting;
		String valueString;

		legacyWarning(key);

		RaveSettings.checkExistance(key);

		setting = settings.get(key.toLowerCase());

		if (setting.getType() != SettingType.BOOLEAN) {
			throw RaveSettings.createInvalidTypeGetException(key, "boolean");
		}

		// Stores "true" or "false". getAsBoolean and checkType both accept these forms.
		valueString = Boolean.toString(value);

		// Validators still apply here. UseGraphAPIv1 rejects any value, and settings with
		// PostInitValidator reject any value once the system reports it is initialized.
		RaveSettings.validate(key, valueString);

		setting.value = valueString;

		fireSettingChange(key, valueString);
	}

	/**
	 * Validate a value against a setting
	 */
	private static void validate(String key, String value) throws RaveSettingException {
		RaveSetting setting;

		// Callers have already passed checkExistance, so the setting is present.
		setting = settings.get(key.toLowerCase());

		if (setting.getValidators() != null) {
			// Validators run in registration order, and the first one to throw stops the rest. For
			// ServerURL, a URL that fails the https check never reaches the domain check. With no
			// validators given, the varargs array is empty and nothing runs.
			for (RaveSettingValidator validator : setting.getValidators()) {
				validator.validate(key, value);
			}
		}
	}

	/**
	 * value is null while unset, which tells the getters to use the default. RaveSettings reads
	 * and writes the private value field directly, because an outer class may access its nested
	 * class's private members.
	 */
	public static class RaveSetting {
		private SettingType type;
		private boolean required;
		private String defaultValue;
		private RaveSettingValidator[] validators;
		private String value;

		/**
		 * The type, required flag, default and validators are fixed here. Only value changes
		 * afterwards, through the setters and reset.
		 */
		public RaveSetting(SettingType type, boolean required, String defaultValue, RaveSettingValidator... validators) {
			this.type = type;
			this.required = required;
			this.defaultValue = defaultValue;
			this.validators = validators;

			this.value = null;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public SettingType getType() {
			return type;
		}

		public RaveSettingValidator[] getValidators() {
			return validators;
		}

		public boolean isRequired() {
			return required;
		}
	}

	/**
	 * Unchecked, so the throws clauses only document the behavior and callers are not forced to
	 * catch it.
	 */
	public static class RaveSettingException extends RuntimeException {
		private static final long serialVersionUID = 3210731602089257136L;

		public RaveSettingException(String message) {
			super(message);
		}
	}

	/**
	 * To reject a value, throw. Returning normally accepts it. The key is the one the setter
	 * received, and on every path from the setters the value is non-null.
	 */
	public static interface RaveSettingValidator {
		public void validate(String key, String value) throws RaveSettingException;

	}

	/**
	 * Rejects every value, so any non-null set on such a setting fails and only its default can be
	 * read. Clearing to null does not call validators, so it still succeeds.
	 */
	public static class UnsupportedSettingValidator implements RaveSettingValidator {
		private String errorText;

		public UnsupportedSettingValidator(String extraInfo) {
			errorText = extraInfo;
		}

		@Override
		public void validate(String key, String value) throws RaveSettingException {
			throw RaveSettings.createUnsupportedSettingException(key, errorText);
		}
	}

	public static class UUIDValidator implements RaveSettingValidator {

		@Override
		public void validate(final String key, final String value) throws RaveSettingException {
			// Requires exactly 32 characters, so a dashed 36-character form fails this length
			// check before the hex check.
			if (value.length() != 32) {
				throw RaveSettings.createValidationException(key, value, "a valid UUID length");
			}

			// matches() tests the whole string against lowercase hex only, so a 32-character value
			// containing an 'A' fails here.
			if (!value.matches("[0-9a-f]*")) {
				throw RaveSettings.createValidationException(key, value, "hexadecimal");
			}
		}
	}

	public static class RaveServerDomainValidator implements RaveSettingValidator {

		@Override
		public void validate(final String key, final String value) throws RaveSettingException {
			URL url;

			try {
				// java.net.URL throws MalformedURLException for text without a known protocol,
				// such as "example.host".
				url = new URL(value);
			} catch (MalformedURLException e) {
				throw RaveSettings.createValidationException(key, value, "a valid URL");
			}

			final String host = url.getHost();
			// This only logs. A URL that parses but uses an unrecognized host is still accepted
			// and stored.
			if (!host.endsWith("staging.example") && !host.endsWith("service.example") && !host.endsWith("localhost") && !host.equals("127.0.0.1")) {
				RaveLog.e("MidaLor", "The Rave Server URL [" + value + "] is not using a recognized server domain");
			}
		}
	}

	public static class PostInitValidator implements RaveSettingValidator {

		@Override
		public void validate(final String key, final String value) throws RaveSettingException {
			// The value is ignored. The result depends only on whether
			// RaveSystemManager.isInitializedInternal() returns true at the moment of the set.
			if (RaveSystemManager.isInitializedInternal()) {
				throw RaveSettings.createAlreadyInitializedException(key);
			}
		}
	}

	public static class URLValidator implements RaveSettingValidator {

		private boolean requireSSL;
		private boolean allowEndingSlash;

		public URLValidator(boolean requireSSL, boolean allowEndingSlash) {
			this.requireSSL = requireSSL;
			this.allowEndingSlash = allowEndingSlash;
		}

		@Override
		public void validate(final String key, final String value) throws RaveSettingException {
			// Uses Android's WEB_URL pattern and requires the whole value to match, not just a
			// part of it.
			if (!Patterns.WEB_URL.matcher(value).matches()) {
				throw RaveSettings.createValidationException(key, value, "a valid URL");
			}

			if (requireSSL && !value.toLowerCase(Locale.US).startsWith("https")) {
				throw RaveSettings.createValidationException(key, value, "a valid URL starting with https");
			}

			// The value is already known to be non-empty here, because it matched the URL pattern
			// above.
			if (value != null && value.length() > 0) {
				if (!allowEndingSlash) {
					if (value.charAt(value.length() - 1) == '/') {
						throw RaveSettings.createValidationException(key, value, "a valid URL not ending in /");
					}
				}
			}
		}
	}

	public static class StringArrayValidator implements RaveSettingValidator {

		private String[] validValues;

		public StringArrayValidator(String... validValues) {
			this.validValues = validValues;
		}

		@Override
		public void validate(String key, String value) throws RaveSettingException {
			for (int i = 0; i < validValues.length; i++) {
				// The comparison ignores case, so "WARN" passes for LogLevel and is stored exactly
				// as given.
				if (validValues[i].equalsIgnoreCase(value)) {
					return;
				}
			}

			// Lists the allowed values in the message, for example "quiet, error, warn, info,
			// verbose, debug". With no allowed values, every input is rejected and the list is
			// empty.
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < validValues.length; i++) {
				if (i > 0) {
					buffer.append(", ");
				}
				buffer.append(validValues[i]);
			}

			throw RaveSettings.createValidationException(key, value, buffer.toString());
		}
	}

	public static class NumericRangeValidator implements RaveSettingValidator {

		/**
		 * off is honored only when offDefined is set by the three-argument constructor.
		 */
		private int off = -1;
		private boolean offDefined = false;
		private int min = 0;
		private int max = 0;

		public NumericRangeValidator(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public NumericRangeValidator(int off, int min, int max) {
			this.offDefined = true;
			this.off = off;
			this.min = min;
			this.max = max;
		}

		@Override
		public void validate(String key, String value) throws RaveSettingException {
			// Relies on its callers. set(String, String) runs checkType first, and set(int) passes
			// a string made by Integer.toString.
			int intValue = Integer.parseInt(value);
			// The off value is checked before the range, so it may lie outside it. With (0, 3600,
			// 86400), 0 passes, 1800 fails, and both 3600 and 86400 pass because the bounds are
			// inclusive.
			if (offDefined && intValue == off) {
				return;
			}

			if (intValue < min || intValue > max) {
				// For example, this produces "between 3600 and 86400 or 0 to disable ". The
				// two-argument form omits the off part.
				throw RaveSettings.createValidationException(key, value, "between " + min + " and " + max + (offDefined ? " or " + off + " to disable " : ""));
			}
		}
	}

	/**
	 * These flat names are the legacy keys. Each one is registered in the static block as a
	 * fallback that shares its setting with the matching nested-class key.
	 */
	@Deprecated
	public static final String RaveApplicationID = "RaveApplicationID";

	@Deprecated
	public static final String RaveServerURL = "RaveServerURL";

	@Deprecated
	public static final String RaveAutoSyncInterval = "RaveAutoSyncInterval";

	@Deprecated
	public static final String RaveAutoGuestLogin = "RaveAutoGuestLogin";
	@Deprecated
	public static final String RaveAutoCrossAppLogin = "RaveAutoCrossAppLogin";

	@Deprecated
	public static final String RaveAutoInstallConfigUpdates = "RaveAutoInstallConfigUpdates";

	@Deprecated
	public static final String RaveLogLevel = "RaveLogLevel";
	@Deprecated
	public static final String RaveAllowForceDisconnect = "RaveAllowForceDisconnect";

	@Deprecated
	public static final String RaveNetworkTimeout = "RaveNetworkTimeout";

	@Deprecated
	public static final String RavePhoneContactsUpdateInterval = "RavePhoneContactsUpdateInterval";
	@Deprecated
	public static final String RaveConfigUpdateInterval = "RaveConfigUpdateInterval";
	@Deprecated
	public static final String RaveDefaultNewUserName = "RaveDefaultNewUserName";
	@Deprecated
	public static final String RaveThirdPartySource = "RaveThirdPartySource";
	@Deprecated
	public static final String RaveDefaultResourcesPath = "RaveDefaultResourcesPath";

	@Deprecated
	public static final String RaveAutoSendGiftOnGrantedRequest = "RaveAutoSendGiftOnGrantedRequest";

	@Deprecated
	public static final String RaveSceneServerHost = "RaveSceneServerHost";

	/*
	 * Facebook Settings
	 */
	@Deprecated
	public static final String RaveFBAutoUpdateContactsOnConnect = "RaveFBAutoUpdateContactsOnConnect";
	@Deprecated
	public static final String RaveFBContactsUpdateInterval = "RaveFBContactsUpdateInterval";
	@Deprecated
	public static final String RaveFBApplicationId = "RaveFBApplicationId";
	@Deprecated
	public static final String RaveFBReadPermissions = "RaveFBReadPermissions";
	@Deprecated
	public static final String RaveFBUseGraphAPIv1 = "RaveFBUseGraphAPIv1";
	@Deprecated
	public static final String RaveFBAlwaysUseLiveContacts = "RaveFBAlwaysUseLiveContacts";

	/*
	 * Twitter Settings
	 */
	@Deprecated
	public static final String RaveTWConsumerKey = "RaveTWConsumerKey";
	@Deprecated
	public static final String RaveTWConsumerSecret = "RaveTWConsumerSecret";
	@Deprecated
	public static final String RaveTWCallbackURL = "RaveTWCallbackURL";
	@Deprecated
	public static final String RaveTWAllowWebAuthFallback = "RaveTWAllowWebAuthFallback";

	/*
	 * Google Plus Settings
	 */
	@Deprecated
	public static final String RaveGPlusAutoUpdateContactsOnConnect = "RaveGPlusAutoUpdateContactsOnConnect";
	@Deprecated
	public static final String RaveGplusContactsUpdateInterval = "RaveGplusContactsUpdateInterval";
	@Deprecated
	public static final String RaveGplusClientID = "RaveGplusClientID";

	@Deprecated
	public static final String RaveGplusShareContentURL = "RaveGplusShareContentURL";

	@Deprecated
	public static final String RaveInitGameCenterOnStartUp = "RaveInitGameCenterOnStartUp";
	@Deprecated
	public static final String RaveIOSBundleName = "RaveIOSBundleName";

	@Deprecated
	public static final String RaveIOSUseIDFAForDeviceID = "RaveIOSUseIDFAForDeviceID";

	@Deprecated
	public static final String RaveAndroidUseDialogOverlay = "RaveAndroidUseDialogOverlay";

	static {
		// Runs once, when this class is initialized. ApplicationID is required and has no default,
		// so checkRequiredSettings fails until a 32-character lowercase hex value is set.
		RaveSettings.addSetting(General.ApplicationID, RaveApplicationID, new RaveSetting(SettingType.STRING, true, null, new UUIDValidator()));
		// https is required and a trailing slash is allowed. The domain check after it only logs.
		RaveSettings.addSetting(General.ServerURL, RaveServerURL, new RaveSetting(SettingType.STRING, true, null, new URLValidator(true, true), new RaveServerDomainValidator()));
		// The default is 6 * 60 * 60 = 21600 seconds. Values from 3600 to 86400 are accepted, and
		// 0 is accepted as the off value.
		RaveSettings.addSetting(General.AutoSyncInterval, RaveAutoSyncInterval,
				new RaveSetting(SettingType.INTEGER, false, Integer.toString(6 * 60 * 60), new NumericRangeValidator(0, 3600, 24 * 3600)));
		// PostInitValidator makes these two settings changeable only before the system reports it
		// is initialized.
		RaveSettings.addSetting(General.AutoGuestLogin, RaveAutoGuestLogin, new RaveSetting(SettingType.BOOLEAN, false, "true", new PostInitValidator()));
		RaveSettings.addSetting(General.AutoCrossAppLogin, RaveAutoCrossAppLogin, new RaveSetting(SettingType.BOOLEAN, false, "true", new PostInitValidator()));

		RaveSettings.addSetting(General.AutoInstallConfigUpdates, RaveAutoInstallConfigUpdates, new RaveSetting(SettingType.BOOLEAN, false, "true"));

		RaveSettings.addSetting(General.LogLevel, RaveLogLevel,
				new RaveSetting(SettingType.STRING, false, "error", new StringArrayValidator("quiet", "error", "warn", "info", "verbose", "debug")));
		RaveSettings.addSetting(General.AllowForceDisconnect, RaveAllowForceDisconnect, new RaveSetting(SettingType.BOOLEAN, false, "false"));

		// The default of 30000 lies inside the inclusive range 0 to 60000. This validator has no
		// off value.
		RaveSettings.addSetting(General.NetworkTimeout, RaveNetworkTimeout, new RaveSetting(SettingType.INTEGER, false, "30000", new NumericRangeValidator(0, 60000)));

		RaveSettings.addSetting(General.PhoneContactsUpdateInterval, RavePhoneContactsUpdateInterval,
				new RaveSetting(SettingType.INTEGER, false, Integer.toString(6 * 60 * 60), new NumericRangeValidator(0, 3600, 24 * 3600)));
		RaveSettings.addSetting(General.ConfigUpdateInterval, RaveConfigUpdateInterval,
				new RaveSetting(SettingType.INTEGER, false, Integer.toString(6 * 60 * 60), new NumericRangeValidator(0, 3600, 24 * 3600)));

		RaveSettings.addSetting(General.DefaultNewUserName, RaveDefaultNewUserName, new RaveSetting(SettingType.STRING, false, "sockmonkey"));
		// A null default means get returns null until this is set.
		RaveSettings.addSetting(General.ThirdPartySource, RaveThirdPartySource, new RaveSetting(SettingType.STRING, false, null));
		RaveSettings.addSetting(General.DefaultResourcesPath, RaveDefaultResourcesPath, new RaveSetting(SettingType.STRING, false, null));

		RaveSettings.addSetting(General.AutoSendGiftOnGrantedRequest, RaveAutoSendGiftOnGrantedRequest, new RaveSetting(SettingType.BOOLEAN, false, "true"));

		// A trailing slash is rejected here, but https is not required.
		RaveSettings.addSetting(General.SceneServerHost, RaveSceneServerHost, new RaveSetting(SettingType.STRING, false, null, new URLValidator(false, false)));

		// Passing null as the fallback key registers this setting under its primary key only, with
		// no legacy mapping or warning entry.
		RaveSettings.addSetting(General.AutoMergeOnConnect, null, new RaveSetting(SettingType.BOOLEAN, false, "false"));

		RaveSettings.addSetting(WelcomeBackToast.ShowOnAppStartup, null, new RaveSetting(SettingType.BOOLEAN, false, "true"));
		RaveSettings.addSetting(WelcomeBackToast.ShowOnAuthentication, null, new RaveSetting(SettingType.BOOLEAN, false, "true"));
		RaveSettings.addSetting(WelcomeBackToast.ShowOnPersonalization, null, new RaveSetting(SettingType.BOOLEAN, false, "true"));

		/*
		 * Facebook
		 */
		RaveSettings.addSetting(Facebook.AutoUpdateContactsOnConnect, RaveFBAutoUpdateContactsOnConnect, new RaveSetting(SettingType.BOOLEAN, false, "true"));
		RaveSettings.addSetting(Facebook.ContactsUpdateInterval, RaveFBContactsUpdateInterval,
				new RaveSetting(SettingType.INTEGER, false, Integer.toString(6 * 60 * 60), new NumericRangeValidator(0, 3600, 24 * 3600)));

		RaveSettings.addSetting(Facebook.ApplicationId, RaveFBApplicationId, new RaveSetting(SettingType.STRING, false, null));
		RaveSettings.addSetting(Facebook.ReadPermissions, RaveFBReadPermissions, new RaveSetting(SettingType.STRING, false, null));

		// UseGraphAPIv1, registered next, rejects every non-null set, so it stays false unless it
		// is cleared back to its default.
		RaveSettings.addSetting(Facebook.AlwaysUseLiveContacts, RaveFBAlwaysUseLiveContacts, new RaveSetting(SettingType.BOOLEAN, false, "false", new PostInitValidator()));

		/* Phase out Facebook Graph API V1 */
		RaveSettings.addSetting(Facebook.UseGraphAPIv1, RaveFBUseGraphAPIv1, new RaveSetting(SettingType.BOOLEAN, false, "false", new UnsupportedSettingValidator(
				"Please consult the documentation on migrating to Facebook Graph API v2.")));
		/*
		 * Twitter
		 */
		RaveSettings.addSetting(Twitter.ConsumerKey, RaveTWConsumerKey, new RaveSetting(SettingType.STRING, false, null));
		RaveSettings.addSetting(Twitter.ConsumerSecret, RaveTWConsumerSecret, new RaveSetting(SettingType.STRING, false, null));
		RaveSettings.addSetting(Twitter.CallbackURL, RaveTWCallbackURL, new RaveSetting(SettingType.STRING, false, null));
		RaveSettings.addSetting(Twitter.AllowWebAuthFallback, RaveTWAllowWebAuthFallback, new RaveSetting(SettingType.BOOLEAN, false, "true"));

		/*
		 * Google Plus
		 */
		RaveSettings.addSetting(GooglePlus.AutoUpdateContactsOnConnect, RaveGPlusAutoUpdateContactsOnConnect, new RaveSetting(SettingType.BOOLEAN, false, "true"));
		RaveSettings.addSetting(GooglePlus.ContactsUpdateInterval, RaveGplusContactsUpdateInterval,
				new RaveSetting(SettingType.INTEGER, false, Integer.toString(6 * 60 * 60), new NumericRangeValidator(0, 3600, 24 * 3600)));

		RaveSettings.addSetting(GooglePlus.ClientID, RaveGplusClientID, new RaveSetting(SettingType.STRING, false, null));
		// https is not required here, and a trailing slash is allowed.
		RaveSettings.addSetting(GooglePlus.ShareContentURL, RaveGplusShareContentURL, new RaveSetting(SettingType.STRING, false, null, new URLValidator(false, true)));

		RaveSettings.addSetting(IOS.InitGameCenterOnStartUp, RaveInitGameCenterOnStartUp, new RaveSetting(SettingType.BOOLEAN, false, "false", new PostInitValidator()));
		RaveSettings.addSetting(IOS.BundleName, RaveIOSBundleName, new RaveSetting(SettingType.STRING, false, null));
		RaveSettings.addSetting(IOS.UseIDFAForDeviceID, RaveIOSUseIDFAForDeviceID, new RaveSetting(SettingType.BOOLEAN, false, "false"));

		RaveSettings.addSetting(Android.UseDialogOverlay, RaveAndroidUseDialogOverlay, new RaveSetting(SettingType.BOOLEAN, false, "false"));

		// Initialize the warned hashmap to false
		for (final String settingKey : RaveSettings.fallbackToPrimaryKeys.keySet()) {
			// Must follow every addSetting call, because it iterates the legacy mappings those
			// calls built. A legacy key added later gets no entry here.
			RaveSettings.warnedFallback.put(settingKey, Boolean.FALSE);
		}
	}

}
