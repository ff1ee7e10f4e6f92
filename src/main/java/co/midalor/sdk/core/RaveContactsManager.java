package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.system.net.action.v2.enums.ContactsPostField;
import co.midalor.sdk.system.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.system.net.action.v2.me.pojo.Contact;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookContact;
import co.midalor.sdk.system.scheduler.task.ContactsScheduledUpdateTask;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provides utilities to manage contacts.
 * 
 * You should not use this class constructor directly; the instance of this class is made available through the
 * {@link MidaLor} class.
 * 
 */
public class RaveContactsManager extends RaveCoreManager
{

	/**
	 * Log tag shared by every callSafely and completion callback in this manager, so all its log
	 * lines group under the class name.
	 */
	protected static final String TAG = RaveContactsManager.class.getName();

	/**
	 * A listener to be implemented by the application to receive the results of an asynchronous call to the
	 * RaveContactsManager's <tt>fetchExternalFrom</tt> or <tt>fetchExternalFromAll</tt> method.
	 * 
	 */
	public static interface RaveContactsListener
	{
		/**
		 * This method is called once the <tt>fetchExternalFrom</tt> or <tt>fetchExternalFromAll</tt> method has
		 * completed.
		 * 
		 * @param contacts
		 *            The fetched list of contacts, or <tt>null</tt> if the operation failed
		 * 
		 * @param exception
		 *            If getting the contacts list was successful then <tt>exception</tt> will be <tt>null</tt>,
		 *            otherwise <tt>exception</tt> will provide information on the operation failure.
		 */
		public void onComplete( List<RaveContact> contacts, RaveException exception );
	}

	/**
	 * This enumerated type is used by the developer in the retrieval of external contacts to filter the results.
	 * 
	 * Values for this type are passed to the receiver's method <tt>fetchExternalFrom</tt> or
	 * <tt>fetchExternalFromAll</tt>.
	 * 
	 */
	public static enum RaveContactsFilter
	{
		/**
		 * The included contacts list include all contacts in the list.
		 * 
		 */
		INCLUDE_ALL, /**
		 * The included contacts list include only the contacts using the current application.
		 * 
		 */
		INCLUDE_ONLY_USING_APP, /**
		 * The included contacts list include only the contacts not using the current application.
		 * 
		 */
		EXCLUDE_USING_APP;
	}

	/**
	 * Create an instance of the RaveContactsManager.
	 * 
	 * Developers should not create a RaveContactsManager directly.
	 * 
	 * @param context
	 *            The Android context tied to Rave API's
	 */
	public RaveContactsManager( Context context )
	{
		super( context );
	}

	/**
	 * A private method used by the implementation to filter contacts based on the desired RaveContactsFilter.
	 * 
	 * @param filter
	 *            The filter used to include or exclude contacts based on whether they use this application.
	 * @param combinedContacts
	 *            The master list of available contacts to be included or excluded based on the given filter.
	 * @param listener
	 *            The listener to be notified when all of the contacts have been included or excluded based on the given
	 *            filter.
	 */
	private void filterContactsAndCallback( final RaveContactsFilter filter, final List<RaveContact> combinedContacts,
			final RaveContactsListener listener )
	{
		// INCLUDE_ALL passes the list through unchanged with no network call. The other two
		// filters first refresh the cached friends using this application, because membership is
		// judged against that cache.
		if( filter != RaveContactsFilter.INCLUDE_ALL )
		{

			// If the refresh fails, the caller gets a null list with the error and never a partial
			// or unfiltered list.
			updateAllUsingThisApplication( new RaveCompletionListener()
			{
				@Override
				public void onComplete( RaveException error )
				{
					if( error != null )
					{
						callSafely( TAG, listener, null, error );
					}
					else
					{

						List<RaveContact> filteredContacts = new ArrayList<RaveContact>();
						// This is read only after the refresh has completed, so the cache holds
						// the server answer just received.
						List<RaveContact> allUsingApp = getAllUsingThisApplication();
						for( RaveContact contact : combinedContacts )
						{
							// Membership is matched on the Facebook or Google+ external ID, not on
							// the Rave ID.
							boolean isMemberOf = isContactOfAny( allUsingApp, contact );
							// INCLUDE_ONLY_USING_APP falls through to the else branch and keeps
							// members, while EXCLUDE_USING_APP keeps non-members. A contact with
							// neither external ID is never a member, so only EXCLUDE_USING_APP
							// keeps it.
							if( filter == RaveContactsFilter.EXCLUDE_USING_APP )
							{
								if( !isMemberOf )
								{
									filteredContacts.add( contact );
								}
							}
							else
							{
								if( isMemberOf )
								{
									filteredContacts.add( contact );
								}
							}
						}

						callSafely( TAG, listener, filteredContacts, null );
					}
				}
			} );

		}
		else
		{
			callSafely( TAG, listener, combinedContacts, null );
		}
	}

	/**
	 * A method used by the implementation to create a list of Rave Contacts based using the given list of raw server
	 * Contacts.
	 * 
	 * @param gwContacts
	 *            The list of Contacts as returned by the server
	 * @return The list of Rave Contacts based on the given server representation of the Contact
	 */
	private static List<RaveContact> getRaveContacts( List<Contact> gwContacts )
	{
		// Always returns a new list, empty for null or empty input, so callers of getAll and the
		// friend lookups never get null.
		List<RaveContact> raveContacts = new ArrayList<RaveContact>();

		if( gwContacts != null )
		{
			if( !gwContacts.isEmpty() )
			{
				for( Contact contact : gwContacts )
				{
					raveContacts.add( new RaveContact( contact ) );
				}
			}
		}

		return raveContacts;
	}

	/**
	 * A method used by the implementation to determine if the given Rave Contact is a contact of the given source using
	 * the given list of known Rave Contacts. In the case where no external ID is found for the given source then false
	 * is returned.
	 * 
	 * @param source
	 *            The source whose external ID is compared
	 * @param knownContacts
	 *            The list of known Rave Contacts as the basis for the comparison
	 * @param contactToCheck
	 *            The contact to look for in the list of known Rave Contacts
	 * @return True if a known contact has the same external ID for the given source, false otherwise.
	 */
	private static boolean isContactOf( String source, List<RaveContact> knownContacts, RaveContact contactToCheck )
	{
		// Scans every known contact and skips those with no ID under this source. For example, a
		// known contact with Facebook ID "7" matches a checked contact with Facebook ID "7". A
		// checked contact that has only Google+ ID "7" does not match for "Facebook", because IDs
		// are compared only within the same source.
		boolean isMemberOf = false;

		String sourceUserIdToCheck;
		for( RaveContact contact : knownContacts )
		{
			sourceUserIdToCheck = contact.getExternalIds().get( source );
			if( sourceUserIdToCheck != null )
			{
				// equals is called on the known, non-null ID. If the checked contact has no ID for
				// this source, that ID is null and the comparison is false.
				if( sourceUserIdToCheck.equals( contactToCheck.getExternalIds().get( source ) ) )
				{
					isMemberOf = true;
					break;
				}
			}
		}

		return isMemberOf;
	}

	/**
	 * A method used by the implementation to determine if a given contact is a contact of any of the supported sources
	 * of contacts.
	 * 
	 * @param knownContacts
	 *            The list of known Rave Contacts as the basis for the comparison
	 * @param contactToCheck
	 *            The contact to look for in the list of known Rave Contacts
	 * @return True if the given contact belongs to any of the supported sources of contacts, false if the given contact
	 *         does not belong to any of the supported sources of contacts.
	 */
	private static boolean isContactOfAny( List<RaveContact> knownContacts, RaveContact contactToCheck )
	{
		// Only these two client source names are tried. They are the client-side keys of the
		// source maps in RaveCoreManager. If the Facebook scan matches, the Google+ scan is
		// skipped.
		return isContactOf( "Facebook", knownContacts, contactToCheck )
				|| isContactOf( "Google+", knownContacts, contactToCheck );
	}

	/**
	 * This method is a specialized version of the RaveMeManager's <tt>postContacts</tt> method. It posts the given
	 * usernames as contacts of the current user.
	 * 
	 * @param usernames
	 *            A list of usernames to add to the current user's contacts.
	 * @param listener
	 *            A listener to be called once the operation has completed or failed
	 */
	public void addContactsByUsername( List<String> usernames, RaveCompletionListener listener )
	{
		// The callback is set on the shared me manager before the request starts, so the result of
		// postContacts reaches this listener. Every post, delete and update method below follows
		// the same two steps in the same order.
		MidaLor.getManager()
				.getMeManager()
				.setOperationCallback( createCompletionCallback( TAG, listener ) );
		// Usernames are posted under source GG with the USERNAMES field. Phone-book e-mails below
		// use CONTACTS with EMAILS.
		MidaLor.getManager()
				.getMeManager()
				.postContacts( ContactsSource.GG, ContactsPostField.USERNAMES, usernames );
	}

	/**
	 * This method is a specialized version of the RaveMeManager's <tt>postContacts</tt> method. It posts the given
	 * e-mail addresses from the phone's address book as contacts of the current user.
	 * 
	 * @param emails
	 *            A list of emails that represent the phone's address book.
	 * @param listener
	 *            A listener to be called once the operation has completed or failed
	 */
	public void addPhoneBookContactsByEmail( List<String> emails, RaveCompletionListener listener )
	{
		MidaLor.getManager()
				.getMeManager()
				.setOperationCallback( createCompletionCallback( TAG, listener ) );
		MidaLor.getManager()
				.getMeManager()
				.postContacts( ContactsSource.CONTACTS, ContactsPostField.EMAILS, emails );
	}

	/**
	 * A method used by the implementation to safely make a call to the given listener, catching any exceptions thrown by
	 * the listener when its <tt>onComplete</tt> method is called.
	 * 
	 * @param tag
	 *            A tag to be used to mark any content logged by this method
	 * @param listener
	 *            The listener to be called
	 * @param contacts
	 *            The list of contacts to be passed to the listener
	 * @param exception
	 *            The exception to be passed to the listener
	 */
	protected void callSafely( String tag, RaveContactsListener listener, List<RaveContact> contacts,
			RaveException exception )
	{
		try
		{
			// A null listener is allowed, and the result is then dropped.
			if( listener != null )
			{
				listener.onComplete( contacts, exception );
			}
		}
		catch( Throwable e )
		{
			// Only listener.onComplete can throw inside the try, so listener is non-null when its
			// class name is logged. Throwable is caught so that a failing application listener
			// does not propagate into the SDK's own callback path.
			RaveLog.e( tag, "Error calling onComplete for listener " + listener.getClass().getName(), e );
		}
	}

	/**
	 * This method is used to create a RaveContact instance for a user referenced in a relationship like a user's
	 * friends list.
	 * 
	 * @param lightUserName
	 *            The login name or user name of the User
	 * @param raveUserID
	 *            The Rave generated ID for the User
	 * @param externalType
	 *            The third-party source of the contact, if known
	 * @param externalUserID
	 *            The external user ID within the third-party source, if known
	 * @return The newly instantiated RaveContact.
	 */
	public RaveContact createContactInstance( String lightUserName, String raveUserID, String externalType,
			String externalUserID )
	{
		return new RaveContact( lightUserName, raveUserID, externalType, externalUserID );
	}

	/**
	 * This method deletes a contact associated with the supplied ID.
	 * 
	 * @param contactId
	 *            contact ID to be removed
	 * @param listener
	 *            listener to receive the results of the operation
	 */
	public void deleteContact( String contactId, RaveCompletionListener listener )
	{
		MidaLor.getManager()
				.getMeManager()
				.setOperationCallback( createCompletionCallback( TAG, listener ) );
		MidaLor.getManager()
				.getMeManager()
				.deleteContact( contactId );
	}

	/**
	 * This method fetches the list of contacts from the given external third party. The <tt>source</tt> parameter
	 * names the login provider to fetch from; the provider has to be ready, otherwise the listener receives an
	 * exception.
	 * 
	 * @param source
	 *            The third party your application intends to fetch the list of contacts from.
	 * @param filter
	 *            The contact filter option you want to use to include or exclude users based on whether or not they are
	 *            using the current application your user has logged into.
	 * @param listener
	 *            The listener to be notified upon success or failure showing the list of raw contacts
	 */
	public void fetchExternalFrom( String source, final RaveContactsFilter filter, final RaveContactsListener listener )
	{
		// An unknown source gives a null provider. Both that case and a provider that is not ready
		// send the "not available" exception to the listener before this method returns.
		final LoginProvider provider = MidaLor.getManager()
				.getLoginProvider( source );
		if( provider != null && provider.isReady() )
		{
			provider.fetchContacts( new RaveContactsListener()
			{

				@Override
				public void onComplete( List<RaveContact> contacts, RaveException exception )
				{
					if( exception != null )
					{
						// Provider errors skip filtering entirely, and the listener receives a
						// null list.
						callSafely( TAG, listener, null, exception );
					}
					else
					{
						// On success the list goes to the filter, which may make one more network
						// request before the listener is called.
						filterContactsAndCallback( filter, contacts, listener );
					}
				}
			} );
		}
		else
		{
			callSafely( TAG, listener, null, new RaveException( "Provider [" + source + "] not available" ) );
		}
	}

	/**
	 * This method fetches the contacts from every login provider that is ready and supports contacts queries, and
	 * passes the combined list to the listener once all providers have finished.
	 * 
	 * @param filter
	 *            The contact filter option you want to use to include or exclude users based on whether or not they are
	 *            using the current application your user has logged into.
	 * @param listener
	 *            The listener to be notified upon success or failure showing the list of raw contacts
	 */
	public void fetchExternalFromAll( final RaveContactsFilter filter, final RaveContactsListener listener )
	{
		// Holds one entry per provider type. An entry stays false until that provider has answered
		// or has been skipped.
		final HashMap<String, Boolean> callbackStatus = new HashMap<String, Boolean>();
		java.util.Collection<LoginProvider> providers = MidaLor.getManager()
				.getLoginProviders();
		// Every key is put before any fetch starts. Otherwise the first provider to answer could
		// find only its own entry, report all done, and fire the listener while later providers
		// are still pending.
		for( LoginProvider provider : providers )
		{
			callbackStatus.put( provider.getType(), false );
		}

		// Shared by all provider callbacks, and only modified inside synchronized(callbackStatus).
		final List<RaveContact> combinedContacts = new ArrayList<RaveContact>();

		for( final LoginProvider provider : MidaLor.getManager()
				.getLoginProviders() )
		{
			// Providers that are not ready, or that do not support contact queries, count as
			// finished at once and add no contacts.
			if( provider.isReady() && provider.supportsContactsQuery() )
			{
				provider.fetchContacts( new RaveContactsListener()
				{

					@Override
					public void onComplete( List<RaveContact> contacts, RaveException exception )
					{
						// Provider answers may arrive on different threads. The lock makes the
						// append, the status update and the all-done check one step, so the check
						// sees every earlier answer.
						synchronized( callbackStatus )
						{
							// Contacts are appended in the order providers answer, so the combined
							// list follows answer order rather than provider order.
							if( exception != null )
							{
								RaveLog.e( TAG, "Error fetching contacts from provider " + provider.getType(), exception );
							}
							if( contacts != null )
							{
								combinedContacts.addAll( contacts );
							}

							callbackStatus.put( provider.getType(), true );
							boolean allDone = true;
							for( String type : callbackStatus.keySet() )
							{
								if( callbackStatus.get( type )
										.equals( false ) )
								{
									allDone = false;
									break;
								}
							}

							// Example: with providers A and B where A is not ready, A is marked
							// true in the loop. B's answer then flips the last false entry, and
							// B's callback hands the combined list to the filter.
							if( allDone )
							{
								filterContactsAndCallback( filter, combinedContacts, listener );
							}
						}
					}
				} );
			}
			else
			{
				// Also locked, because callbacks of providers started earlier in this loop may
				// already be running. If every provider is skipped, the last iteration here fires
				// the listener with an empty list.
				synchronized( callbackStatus )
				{
					callbackStatus.put( provider.getType(), true );
					boolean allDone = true;
					for( String type : callbackStatus.keySet() )
					{
						if( callbackStatus.get( type )
								.equals( false ) )
						{
							allDone = false;
						}
					}

					if( allDone )
					{
						filterContactsAndCallback( filter, combinedContacts, listener );
					}
				}
			}
		}
	}

	/**
	 * A method to retrieve the cached contacts of the current user. The list may be incomplete based on how much
	 * content has been received from invocations of <tt>updateAll</tt>.
	 * 
	 * @return The list of cached contacts. {@link RaveContactsManager#updateAll(RaveCompletionListener)}
	 */
	public List<RaveContact> getAll()
	{
		// Reads the local cache only and makes no network call. The result is an empty list when
		// nothing has been cached yet.
		return getRaveContacts( MidaLor.getManager()
				.getMeManager()
				.getCache()
				.loadContacts() );
	}

	/**
	 * A method to retrieve all of the cached Rave users that are the user's contacts and that are using the specified
	 * Rave application. The list may be incomplete based on how much content has been received from invocations of
	 * <tt>updateAllUsingApplication</tt>.
	 * 
	 * @param applicationId
	 *            The unique identifier for the application for which you want to retrieve all friends using
	 
	 * @return The list of cached Rave users that are the user's contacts and that are using the specified application.
	 *         {@link RaveContactsManager#updateAllUsingApplication(String, RaveCompletionListener)}
	 */
	public List<RaveContact> getAllUsingApplication( String applicationId )
	{
		return getRaveContacts( MidaLor.getManager()
				.getMeManager()
				.getCache()
				.loadFriends( applicationId ) );
	}

	/**
	 * A method to retrieve all of the cached Rave users that are the user's contacts and that are using the current
	 * application. The list may be incomplete based on how much content has been received from invocations of
	 * <tt>updateAllUsingThisApplication</tt>.
	 * 
	 * 
	 * @return A list of cached Rave users that are the user's contacts and that are using the current application.
	 * {@link RaveContactsManager#updateAllUsingThisApplication(RaveCompletionListener)}
	 */
	public List<RaveContact> getAllUsingThisApplication()
	{
		// Uses the same ApplicationID setting that updateAllUsingThisApplication fetches with, so
		// this reads what that method stored.
		return getRaveContacts( MidaLor.getManager()
				.getMeManager()
				.getCache()
				.loadFriends( RaveSettings.get( RaveSettings.General.ApplicationID ) ) );
	}
	
	/**
	 * Get the Rave Contact using the specified Rave ID
	 * 
	 * @param raveId The Rave ID of the contact to retrieve
	 * 
	 * @return The contact using the specified Rave ID from the cache
	 */
	public RaveContact getContactByRaveId( String raveId )
	{
		return MidaLor.getManager()
				.getMeManager()
				.getCache()
				.getContactByRaveId( raveId );
	}

	/**
	 * A method to retrieve the cached Facebook contacts of the current user. The list may be incomplete based on how
	 * much content has been received from invocations of <tt>updateFacebook</tt>.
	 * 
	 * @return The list of cached Facebook contacts. {@link RaveContactsManager#updateFacebook(RaveCompletionListener)}
	 */
	public List<RaveContact> getFacebook()
	{
		// Same null and empty handling as getRaveContacts, but for cached FacebookContact entries.
		List<RaveContact> contacts = new ArrayList<RaveContact>();
		List<FacebookContact> facebookContacts = MidaLor.getManager()
				.getMeManager()
				.getCache()
				.loadFacebookContacts();
		if( facebookContacts != null )
		{
			if( !facebookContacts.isEmpty() )
			{
				for( FacebookContact fbContact : facebookContacts )
				{
					contacts.add( new RaveContact( fbContact ) );
				}
			}
		}

		return contacts;
	}

	/**
	 * A method used to invite other users to the Application for the given Share Provider
	 * 
	 * @param socialOutlet
	 *            The social outlet the user will share on
	 * @param contacts
	 *            The list of contacts to share with
	 * @param message
	 *            The body of the Share
	 * @param listener
	 *            The listener to be called once the share completes or there is an error
	 */
	public void inviteToAppVia( String socialOutlet, List<RaveContact> contacts, String message,
			RaveCompletionListener listener )
	{
		final RaveCompletionListener finalListener = listener;
		// The share results are dropped, and only the error (null on success) reaches the
		// completion listener.
		MidaLor.sharingManager.shareVia( socialOutlet, contacts, "", message,
				new RaveSharingManager.RaveShareRequestsListener()
		{
			@Override
			public void onComplete( List<RaveSharingManager.RaveShareRequest> shares, RaveException error )
			{
				finalListener.onComplete( error );
			}
		} );
	}

	/**
	 * A method to turn the periodic update of the phone contacts on or off.
	 * @param on If true then the scheduled update task is added, otherwise it is removed.
	 */
	public void setPhoneBookAutoUpdate( boolean on )
	{
		if( on )
		{
			// The setting is in seconds. The 1000L literal makes the product a long, so large
			// intervals do not wrap at the int range. For example, 3600 becomes 3,600,000 ms. The
			// interval is read only when enabling, so a changed setting applies at the next
			// enable.
			long millis = RaveSettings.getAsInteger( RaveSettings.General.PhoneContactsUpdateInterval ) * 1000L;
			MidaLor.getManager()
					.getScheduler()
					.addTask( new ContactsScheduledUpdateTask( -102, millis, getContext() ) );

		}
		else
		{
			MidaLor.getManager()
					.getScheduler()
					.removeTask( -102 );
		}
	}

	/**
	 * This method fetches the complete list of contacts from Rave and updates local data with the response. This
	 * operation will make a network request and return either on success or error via the listener specified by the
	 * caller.
	 * 
	 * @param listener
	 *            Listener to receive the results of the operation
	 */
	public void updateAll( RaveCompletionListener listener )
	{
		// When ThirdPartySource is unset, contacts are fetched without a source. The callback is
		// set before either branch, so both requests report to the listener.
		String source = RaveSettings.get( RaveSettings.General.ThirdPartySource );
		MidaLor.getManager()
				.getMeManager()
				.setOperationCallback( createCompletionCallback( TAG, listener ) );
		if( source != null )
		{
			MidaLor.getManager()
					.getMeManager()
					.getContacts( source );
		}
		else
		{
			MidaLor.getManager()
					.getMeManager()
					.getContacts();
		}
	}

	/**
	 * This method fetches the subset of the contact list from Rave using the specified Application ID.  The returned contacts list will contain only
	 * friends who use the specified Rave application and updates local data with the response.  This
	 * operation will make a network request and return either on success or error via the listener specified by the
	 * caller.
	 * 
	* @param applicationId
	 *            The unique identifier for the application for which you want to retrieve all friends using
	 * @param listener
	 *            Listener to receive the results of the operation
	 */
	public void updateAllUsingApplication( String applicationId, RaveCompletionListener listener )
	{
		MidaLor.getManager()
				.getMeManager()
				.setOperationCallback( createCompletionCallback( TAG, listener ) );
		MidaLor.getManager()
				.getMeManager()
				.getFriendsForApplication( applicationId );
	}

	/**
	 * This method fetches the subset of the contact list from Rave that currently use the application that the Rave SDK
	 * initialized under. This operation will make a network request and return either on success or error via the listener specified by the
	 * caller.
	 * 
	 * @param listener
	 *            Listener to receive the results of the operation
	 */
	public void updateAllUsingThisApplication( RaveCompletionListener listener )
	{
		MidaLor.getManager()
				.getMeManager()
				.setOperationCallback( createCompletionCallback( TAG, listener ) );
		// Reads the same ApplicationID setting as getAllUsingThisApplication, which reads back
		// what this request caches.
		MidaLor.getManager()
				.getMeManager()
				.getFriendsForApplication( RaveSettings.get( RaveSettings.General.ApplicationID ) );
	}

	/**
	 * This method asynchronously fetches all of the contacts the current user has associated with Facebook.
	 * 
	 * @param listener
	 *            The listener to be called upon completion
	 */
	public void updateFacebook( RaveCompletionListener listener )
	{
		MidaLor.getManager()
				.getMeManager()
				.setOperationCallback( createCompletionCallback( TAG, listener ) );
		MidaLor.getManager()
				.getMeManager()
				.getFacebookContacts();
	}
}
