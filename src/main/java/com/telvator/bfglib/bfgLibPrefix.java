package com.telvator.bfglib;

/**
 * The library's version, reported to the servers as 8 hex digits: one byte each for major, minor,
 * patch and build.
 */
public class bfgLibPrefix
{
	/**
	 * 0x05000000 reads as major 5, minor 0, patch 0, build 0.
	 */
	public static final int BFGLIB_VERSION_CURRENT = 0x05000000;
}
