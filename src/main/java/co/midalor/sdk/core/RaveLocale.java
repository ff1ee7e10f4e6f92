package co.midalor.sdk.core;

/**
 * The device's locale: language and region in lower case, and the identifier joining them
 * ("en_us").
 */
public interface RaveLocale {
	String getIdentifier();

	String getLanguage();

	String getRegion();
}
