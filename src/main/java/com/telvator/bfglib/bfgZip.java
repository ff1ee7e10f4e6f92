/*
 * Opens a zip archive with zipOpenFile, which keeps the ZipFile in mZipFile, unpacks it with
 * unzipFileTo and releases it with zipCloseFile. Unzipping before a successful open, or after the
 * close, hits the null field and returns false through the catch.
 */
package com.telvator.bfglib;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Opens a zip file and unpacks it into a folder.
 */
public class bfgZip
{
	private static final String TAG = "bfgZip";

	private ZipFile mZipFile = null;

	public boolean zipOpenFile(String path)
	{
		try
		{
			mZipFile = new ZipFile(path);
			return true;
		}
		catch (Exception e)
		{
			Log.d(TAG, "not a zip file: " + path);
			return false;
		}
	}

	/**
	 * Unpacks every entry under dir; existing files are replaced only when overwrite is set. An
	 * entry that would land outside dir fails the unpack.
	 */
	public boolean unzipFileTo(String dir, boolean overwrite)
	{
		try
		{
			File root = new File(dir).getCanonicalFile();
			Enumeration<? extends ZipEntry> entries = mZipFile.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				// Root and target are both made canonical so ".." parts and links are resolved
				// before the prefix test. Under /data/files an entry "a/../../x" becomes /data/x,
				// fails the test, and ends the unpack with false, while files written for earlier
				// entries remain.
				File target = new File(root, entry.getName()).getCanonicalFile();
				if (!target.getPath().startsWith(root.getPath() + File.separator))
				{
					return false;
				}
				if (entry.isDirectory())
				{
					target.mkdirs();
					continue;
				}
				// A skipped file keeps its old content and still counts as success.
				if (target.exists() && !overwrite)
				{
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = mZipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try
				{
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, read);
					}
				}
				finally
				{
					out.close();
					in.close();
				}
			}
			return true;
		}
		catch (Exception e)
		{
			Log.d(TAG, "unzip failed", e);
			return false;
		}
	}

	public void zipCloseFile()
	{
		try
		{
			if (mZipFile != null)
			{
				mZipFile.close();
			}
		}
		catch (Exception e)
		{
		}
		mZipFile = null;
	}
}
