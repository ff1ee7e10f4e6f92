package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;

import java.util.List;

/**
 * Class for the MidaLor contacts functionality.
 */

public class RaveContacts {
	/**
	 * The logger tag for this class.
	 */
	protected static final String TAG = RaveContacts.class.getSimpleName();

	/**
	 * Adds contacts for the users with the provided usernames.
	 * 
	 * @param usernames
	 *            the usernames of the users that need to be added
	 * @param listener
	 *            {@link RaveCompletionListener} - The listener to be called
	 *            when this operation is completed
	 */
	public static void addContactsByUsername(List<String> usernames,
			final RaveCompletionListener listener) {
		// Same as addRaveContactsByUsername.
		MidaLor.contactsManager.addContactsByUsername(usernames, listener);
	}

	/**
	 * Adds contacts to the user's phone book by email.
	 * 
	 * @param emails
	 *            the email addresses of the contacts to add
	 * @param listener
	 *            the listener to be called when this operation is completed
	 */
	public static void addPhoneBookContactsByEmail(List<String> emails,
			RaveCompletionListener listener) {
		// The listener is called when the operation completes.
		MidaLor.contactsManager.addPhoneBookContactsByEmail(emails, listener);
	}

	/**
	 * Adds contacts for the users with the provided usernames.
	 * 
	 * @param usernames
	 *            the usernames of the users that need to be added
	 * @param listener
	 *            {@link RaveCompletionListener} - The listener to be called
	 *            when this operation is completed
	 */
	public static void addRaveContactsByUsername(List<String> usernames,
			final RaveCompletionListener listener) {
		// Calls the same manager method as addContactsByUsername.
		MidaLor.contactsManager.addContactsByUsername(usernames, listener);
	}

	/**
	 * This method deletes a contact of the user
	 * 
	 * @param uuid
	 *            the identifier of the contact to delete
	 * @param listener
	 *            the listener to be called when this operation is completed
	 */
	public static void deleteContact(String uuid, RaveCompletionListener listener) {
		// The uuid identifies the contact to delete.
		MidaLor.contactsManager.deleteContact(uuid, listener);
	}

	/**
	 * Retrieves the contacts from the given source
	 *            
	 * @param source Specifies a source to query contacts from.
	 * @param filter the filter to apply to the contacts
	 * @param callback the listener receiving the contacts
	 */
	public static void fetchExternalFrom(String source, RaveContactsManager.RaveContactsFilter filter, final RaveContactsManager.RaveContactsListener callback) {
		// Results are delivered to the callback after the filter is applied.
		MidaLor.contactsManager.fetchExternalFrom(source, filter, callback);
	}

	/**
	 * Retrieves the contacts from all external sources
	 * @param filter the filter to apply to the contacts
	 * @param callback the listener receiving the contacts
	 */
	public static void fetchExternalFromAll(final RaveContactsManager.RaveContactsFilter filter, final RaveContactsManager.RaveContactsListener callback) {
		// Same as fetchExternalFrom, but across every external source.
		MidaLor.contactsManager.fetchExternalFromAll(filter, callback);
	}

	/**
	 * Gets all contacts for the current Rave user, regardless of whether they are using this specific application or not.
	 * @return all contacts for the current Rave user
	 */
	public static List<RaveContact> getAll() {
		// Returns whatever the manager returns, with no refresh. Call updateAll first for current
		// data.
		return MidaLor.contactsManager.getAll();
	}

	/**
	 * Retrieve contacts who are using the application specified.
	 * @param applicationId the application to filter by
	 * @return  list of contacts who are using the application specified
	 */
	public static List<RaveContact> getAllUsingApplication(String applicationId) {
		// The result is restricted to contacts using the given application id.
		return MidaLor.contactsManager.getAllUsingApplication(applicationId);
	}

	/**
	 * Retrieves the contacts who are using this application.
	 * @return the contacts who are using this application
	 */
	public static List<RaveContact> getAllUsingThisApplication() {
		// Same as getAllUsingApplication, but for this application.
		return MidaLor.contactsManager.getAllUsingThisApplication();
	}

	/**
	 * Gets the contacts from Facebook.
	 * @return the contacts from Facebook
	 */
	public static List<RaveContact> getFacebook() {
		// Returns the Facebook contacts from the manager, with no refresh. Call updateFacebook
		// first.
		return MidaLor.contactsManager.getFacebook();
	}

	/**
	 * Invites the given recipients (contacts) to the app via different platforms
	 * @param social the platforms to invite through
	 * @param recipients the contacts to invite
	 * @param message the invitation message
	 * @param listener Callback that will be called when the request is finished
	 */
	public static void inviteToAppVia(String social, List<RaveContact> recipients,String message, RaveCompletionListener listener) {
		// The recipients are invited through the platform or platforms named by social.
		MidaLor.contactsManager.inviteToAppVia(social, recipients, message, listener);
	}

	/**
	 *  Enables or disables automatic updating of the phone book contacts.
	 * @param isEnabled whether automatic updating is enabled
	 */
	public static void setPhoneBookAutoUpdate(boolean isEnabled) {
		// Passes the setting to the manager.
		MidaLor.contactsManager.setPhoneBookAutoUpdate(isEnabled);
	}

	/**
	 * This refreshes the contact lists of the current user
	 */
	public static void updateAll(RaveCompletionListener listener) {
		// Refreshes the current user's contact lists; the listener is called when done.
		MidaLor.contactsManager.updateAll(listener);
	}

	/**
	 * Updates the contacts for the current Rave user filtered using a particular application ID.
	 * @param applicationId contacts filtering based on application ID
	 * @param listener Callback that will be called when the request is finished
	 */
	public static void updateAllUsingApplication(String applicationId, RaveCompletionListener listener) {
		// The refresh is filtered by the given application id.
		MidaLor.contactsManager.updateAllUsingApplication(applicationId, listener);
	}

	/**
	 * Updates the contacts for the current Rave user using this application.
	 * @param listener Callback that will be called when the request is finished
	 */
	public static void updateAllUsingThisApplication(RaveCompletionListener listener) {
		// The refresh is filtered by this application.
		MidaLor.contactsManager.updateAllUsingThisApplication(listener);
	}


	/**
	 * Updates the contacts from Facebook.
	 * @param listener Callback that will be called when the request is finished
	 */
	public static void updateFacebook(RaveCompletionListener listener) {
		// Refreshes the Facebook contacts; the listener is called when done.
		MidaLor.contactsManager.updateFacebook(listener);
	}

	/**
	 * Retrieves the contact using their userId used across the rave platform
	 * @param userId the Rave user id of the contact
	 * @return a contact by userId
	 */
	public RaveContact getContactByRaveId(String userId) {
		// Unlike the other methods here, this one is an instance method, so it needs a
		// RaveContacts object to call.
		return MidaLor.contactsManager.getContactByRaveId(userId);
	}
}
