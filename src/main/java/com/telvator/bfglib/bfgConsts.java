package com.telvator.bfglib;

/**
 * Library constants.
 */
public class bfgConsts
{
	/**
	 * Hidden key material: the key part that unlocks the store's public key. It is not part of
	 * this code base; the constant holds no working key, so the store key does not decrypt and
	 * Google billing stays off.
	 */
	public static final byte[] CONST_BYTE_KEY = new byte[0];
}
