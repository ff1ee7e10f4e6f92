package co.midalor.sdk.core;

import co.midalor.sdk.system.dao.GiftType;

/**
 * The RaveGiftType class represents a specific gift type that can be requested or sent/given
 * by the currently authenticated Rave user.
 * 
 */
public class RaveGiftType
{
	/**
	 * The underlying DAO gift type object associated with this instance
	 */
	private GiftType daoGiftType;
	
	/**
	 * Create an instance of RaveGiftType to represent a Rave gift type that can be requested or sent/given
	 * 
	 * @param daoGiftType The underlying DAO object used by this instance
	 */
	public RaveGiftType( GiftType daoGiftType )
	{
		this.daoGiftType = daoGiftType;
	}
	
	/**
	 * This method checks to see if the gift type can be gifted to a user -- that is, sent to a user as a gift and not as a
	 * gift request.
	 * 
	 * @return True if this Rave gift type can be gifted to a user.  False otherwise.
	 */
	public boolean canGift()
	{
		// Gifting and requesting are separate flags on the cached type, so a type can allow one
		// and not the other.
		return daoGiftType.getCanGift();
	}
	
	/**
	 * This method checks to see if the gift type can be requested from a user.
	 * 
	 * @return True if this Rave gift type can be requested.  False otherwise.
	 */
	public boolean canRequest()
	{
		return daoGiftType.getCanRequest();
	}

	
	/**
	 * This method returns the Rave gift type ID associated with a specific gift type
	 * 
	 * @return The Rave gift type ID associated with a specific gift type
	 */
	public String getId()
	{
		// This UUID is the type ID that gifts and gift requests use to look their type up through
		// getGiftsTypeById.
		return daoGiftType.getUuid();
	}
	
	/**
	 * This method returns the Rave gift type key associated with a specific type of gift.
	 * 
	 * @return The Rave gift type key associated with a specific type of gift
	 */
	public String getKey()
	{
		return daoGiftType.getKey();
	}
	
	/**
	 * This method returns the Rave gift type name associated with a specific type of gift
	 * 
	 * @return The Rave gift type name associated with a specific type of gift
	 */
	public String getName()
	{
		return daoGiftType.getName();
	}
}
