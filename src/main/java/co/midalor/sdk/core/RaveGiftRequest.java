package co.midalor.sdk.core;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.dao.GiftRequest;
import co.midalor.sdk.system.dao.GiftType;
import co.midalor.sdk.system.dao.User;

import java.util.Date;

/**
 * The RaveGiftRequest class represents a specific gift request that can be granted or ignored by the
 * currently authenticated Rave user.
 * 
 */
public class RaveGiftRequest
{

	/**
	 * The underlying DAO gift request object associated with this instance
	 */
	private GiftRequest daoGiftRequest;

	/**
	 * Create an instance of RaveGiftRequest to represent a Rave gift request that can be granted or ignored
	 * 
	 * @param daoGiftRequest
	 *            The underlying DAO object used for this instance
	 */
	public RaveGiftRequest( GiftRequest daoGiftRequest )
	{
		this.daoGiftRequest = daoGiftRequest;
	}

	/**
	 * This method returns the RaveGiftType object associated with this gift request
	 * 
	 * @return The RaveGiftType object associated with this gift request
	 */
	public RaveGiftType getGiftType()
	{
		GiftType daoGiftType = MidaLor.getManager()
				.getApplicationManager()
				.getGiftsTypeById( daoGiftRequest.getType() );
		// Looked up on every call. Returns null when the type ID is unknown to the application
		// manager.
		return daoGiftType == null ? null : new RaveGiftType( daoGiftType );
	}

	/**
	 * This method returns the Rave gift type key used for this gift request
	 * 
	 * @return The Rave gift type key for this gift request
	 */
	public String getGiftTypeKey()
	{
		return daoGiftRequest.getTypeKey();
	}

	/**
	 * This method returns the Rave gift request ID associated with a specific gift request
	 * 
	 * @return The Rave gift request ID associated with a specific gift request
	 */
	public String getId()
	{
		return daoGiftRequest.getUuid();
	}

	/**
	 * This method returns the Rave gift request ID associated with a specific gift request
	 * 
	 * @return The Rave gift request ID associated with a specific gift request
	 */
	public String getRequestId()
	{
		// Returns the same UUID as getId.
		return daoGiftRequest.getUuid();
	}

	/**
	 * This method returns the RaveUser who requested this gift.
	 * 
	 * @return The RaveUser who requested this gift, or null if the requester information is not found in the cache.
	 */
	public RaveUser getRequester()
	{
		User daoUser = MidaLor.getManager()
				.getMeManager()
				.getCache()
				.loadUserByUuid( daoGiftRequest.getUser() );
		// Read from the local cache only, so it returns null until the requester has been loaded.
		return daoUser != null ? new RaveUser( daoUser ) : null;
	}

	/**
	 * This method returns the Rave user ID of the user who requested this gift.
	 * 
	 * @return The Rave user ID of the user who requested this gift.
	 */
	public String getRequesterRaveId()
	{
		return daoGiftRequest.getUser();
	}

	/**
	 * This method returns a Date object representing the time at which this gift request was made.
	 * 
	 * @return The time at which this gift request was made.
	 */
	public Date getTimeSent()
	{
		return daoGiftRequest.getTimeSent();
	}
}
