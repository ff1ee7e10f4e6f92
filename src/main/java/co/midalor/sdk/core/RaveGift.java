package co.midalor.sdk.core;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.dao.Gift;
import co.midalor.sdk.system.dao.GiftType;
import co.midalor.sdk.system.dao.User;

import java.util.Date;

/**
 * The RaveGift class represents a specific gift that can be accepted or rejected by the currently authenticated user.
 * 
 */
public class RaveGift
{

	/**
	 * The underlying DAO gift object associated with this instance
	 */
	private Gift daoGift;

	/**
	 * Create an instance of RaveGift to represent a Rave gift that can be accepted or rejected
	 * 
	 * @param daoGift
	 *            The underlying DAO object used
	 */
	public RaveGift( Gift daoGift )
	{
		this.daoGift = daoGift;
	}

	/**
	 * This method returns the Rave gift ID associated with this gift
	 * 
	 * @return The Rave gift ID associated with this gift
	 */
	public String getGiftId()
	{
		return daoGift.getUuid();
	}

	/**
	 * This method returns the RaveGiftType object associated with this gift
	 * 
	 * @return The RaveGiftType object associated with this gift
	 */
	public RaveGiftType getGiftType()
	{
		GiftType daoGiftType = MidaLor.getManager()
				.getApplicationManager()
				.getGiftsTypeById( daoGift.getType() );
		// Looked up in the application manager on every call. Returns null when the type ID is not
		// among the known gift types.
		return daoGiftType == null ? null : new RaveGiftType( daoGiftType );
	}

	/**
	 * This method returns the Rave gift type key used for this gift
	 * 
	 * @return The Rave gift type key for this gift
	 */
	public String getGiftTypeKey()
	{
		return daoGift.getTypeKey();
	}

	/**
	 * This method returns the Rave gift ID associated with this gift
	 * 
	 * @return The Rave gift ID associated with this gift
	 */
	public String getId()
	{
		// Returns the same UUID as getGiftId.
		return daoGift.getUuid();
	}

	/**
	 * This method returns the RaveUser who sent this gift.
	 * 
	 * @return The RaveUser who sent this gift, or null if the sender information is not found in the cache.
	 */
	public RaveUser getSender()
	{
		User daoUser = MidaLor.getManager()
				.getMeManager()
				.getCache()
				.loadUserByUuid( daoGift.getUser() );
		// Read from the local cache only, so it returns null until the sender has been loaded.
		return daoUser == null ? null : new RaveUser( daoUser );
	}

	/**
	 * This method returns the Rave user ID of the user who sent this gift.
	 * 
	 * @return The Rave user ID of the user who sent this gift
	 */
	public String getSenderRaveId()
	{
		return daoGift.getUser();
	}

	/**
	 * This method returns the time at which this gift was sent
	 * 
	 * @return The time at which this gift was sent
	 */
	public Date getTimeSent()
	{
		return daoGift.getTimeSent();
	}

	/**
	 * This method returns the RaveGiftType object associated with this gift
	 * 
	 * @return The RaveGiftType object associated with this gift
	 */
	public RaveGiftType getType()
	{
		GiftType daoGiftType = MidaLor.getManager()
				.getApplicationManager()
				.getGiftsTypeById( daoGift.getType() );
		return daoGiftType == null ? null : new RaveGiftType( daoGiftType );
	}

	/**
	 * This method returns true or false depending on whether or not this Rave gift was sent as a gift
	 * 
	 * @return True if this Rave gift was sent as a gift or has no source
	 */
	public boolean isFromGift()
	{
		String source = daoGift.getSource();
		// A null source counts as a gift. So a gift with no source reports isFromGift true and
		// isFromRequest false.
		return source == null ? true : source.equals( "gift" );
	}

	/**
	 * This method returns true or false depending on whether or not this Rave gift is from a Rave gift request
	 * 
	 * @return True if this is a Rave gift from a gift request
	 */
	public boolean isFromRequest()
	{
		String source = daoGift.getSource();
		// A null source is never a request.
		return source == null ? false : source.equals( "request" );
	}

}
