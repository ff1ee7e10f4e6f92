package com.telvator.bfglib;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One queued download: its URL, its consumer, the zip file it is saved to (in the app's cache
 * folder, named after the URL given at creation), the number of attempts made, and the open output
 * stream while it downloads.
 */
public class bfgPackage
{
	private String url;
	private final bfgPackageConsumer consumer;
	private final String filename;
	/**
	 * Attempts made so far; kept by whoever downloads the package.
	 */
	private int retryCount = 0;
	private FileOutputStream outputStream = null;

	public bfgPackage(String url, bfgPackageConsumer consumer)
	{
		this.url = url;
		this.consumer = consumer;
		// Needs a base context, so initializeWithActivity must run before packages are made.
		File folder = new File(bfgManager.getBaseContext().getCacheDir(), "bfgpackages");
		// Named from the hash of the URL given here; seturl does not rename it, and URLs with
		// equal hashes share a file.
		this.filename = new File(folder, Integer.toHexString(url.hashCode()) + ".zip").getPath();
	}

	public String geturl()
	{
		return url;
	}

	public void seturl(String url)
	{
		this.url = url;
	}

	public bfgPackageConsumer getconsumer()
	{
		return consumer;
	}

	public String getfilename()
	{
		return filename;
	}

	public int getretryCount()
	{
		return retryCount;
	}

	public void setretryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	public FileOutputStream getoutputStream()
	{
		return outputStream;
	}

	public void setoutputStream(FileOutputStream outputStream)
	{
		this.outputStream = outputStream;
	}
}
