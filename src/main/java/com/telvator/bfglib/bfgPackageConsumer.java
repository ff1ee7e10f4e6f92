package com.telvator.bfglib;

import java.util.Vector;

/**
 * Takes a package that bfgPackageManager downloaded: it names the folder to unzip into, the files
 * there to keep (null keeps all), and hears when the folder was updated.
 */
public interface bfgPackageConsumer
{
	/**
	 * A raw Vector; this interface fixes no element type.
	 */
	Vector getActiveFiles();

	String getPackagePath();

	void updated();
}
