package com.telvator.bfglib;

import android.os.Handler;
import android.util.Log;

import com.telvator.bfglib.bfgutils.bfgURLConnection;
import com.telvator.bfglib.bfgutils.bfgURLConnectionInterface;
import com.telvator.bfglib.bfgutils.bfgURLConnectionListener;
import com.telvator.bfglib.bfgutils.bfgUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Vector;

/**
 * Downloads queued packages one at a time, in order; the package at index 0 is always the one in
 * flight, and every connection callback acts on it.
 */
public class bfgPackageManager implements bfgURLConnectionListener
{

	private static final String TAG = "bfgPackageManager";
	private static final int MAX_RETRY_COUNT = 3;

	private Vector<bfgPackage> packages;
	private Handler mHandler;
	private Runnable mDownloadInvoker; 

	private static bfgPackageManager z_sharedInstance = null;

	/**
	 * The Handler binds to the looper of the constructing thread, so downloadOperation runs on
	 * that thread after each post.
	 */
	public bfgPackageManager()
	{
		this.packages = new Vector<bfgPackage>();
		this.mHandler = new Handler();
		mDownloadInvoker = new Runnable() {
			public void run() {
				downloadOperation();
			}
		};
	}

	/**
	 * Only the first package in an empty queue starts a download; later ones wait until
	 * connectionDidFinishLoading or an error posts the next step.
	 */
	private void addPackage(bfgPackage pkg)
	{
		packages.add(pkg);
		if (packages.size() == 1)
		{
			this.downloadNextPackage();
		}
	}

	/**
	 * Returns false and requeues the package as a full download when any active file is missing,
	 * with neither its own name nor its webp variant present; no file is deleted in that case.
	 */
	private boolean cleanupCache(bfgPackage pkg)
	{
		Vector activeFileVec = pkg.getconsumer().getActiveFiles();

		// A null list means the consumer gives no active set, so nothing is removed.
		if (activeFileVec != null) // only cleanup if the array is non-null
		{
			File [] files = (new File(pkg.getconsumer().getPackagePath())).listFiles();

			HashSet fileSet = new HashSet<String>();
			HashSet activeFileSet = new HashSet<String>();

			for (int index=0; index<files.length; index++) // Add all files in the package directory to fileSet
			{
				fileSet.add(files[index].getName());
			}

			for (int index=0; index<activeFileVec.size(); index++)
			{
				activeFileSet.add(activeFileVec.get(index));
			}

			Object [] activeFileList = activeFileSet.toArray();

			for (int index=0; index<activeFileList.length; index++)
			{
				String activeFileName = activeFileList[index].toString();

				// If the current file or its webP variant exists, keep it out of the deletion set.
				if (fileSet.contains(activeFileName) || fileSet.contains(bfgUtils.changeExtension(activeFileName, "webp")))
				{
					// Both names are removed so a file kept under either extension survives the
					// delete pass below.
					fileSet.remove(activeFileName);
					fileSet.remove(bfgUtils.changeExtension(activeFileName, "webp"));
					continue;
				}
				else
				{
					setPackageFull(pkg);
					addPackage(pkg);
					return false;
				}
			}

			// Delete every file in the package directory that is not active
			Object [] fileList = fileSet.toArray();

			for (int index=0; index<fileList.length; index++)
			{
				String fileName = fileList[index].toString();

				bfgUtils.deleteFile(pkg.getconsumer().getPackagePath() + "/" + fileName);
			}
		}

		return true;
	}

	private void downloadNextPackage()
	{
		this.mHandler.post(mDownloadInvoker);
	}

	/**
	 * Each attempt increments the retry count; attempts 1 and 2 use the URL as given, attempt 3
	 * asks for the full package, and a 4th drops the package.
	 */
	private void downloadOperation()
	{
		if (packages.size() > 0) //packages might be dumped after an error, so we won't always have something
		{
			bfgPackage pkg = packages.get(0);

			pkg.setretryCount(pkg.getretryCount()+1);

			if (pkg.getretryCount() > MAX_RETRY_COUNT) // 3 retries == something is wrong, so bail and try next package
			{
				packages.remove(0);
				// Recursion moves on to the new head of the queue, whose own counter is checked in
				// the same way.
				downloadOperation();
			}
			else
			{
				if (pkg.getretryCount() == MAX_RETRY_COUNT) // On the last retry, try to download the full package
				{
					setPackageFull(pkg);
				}

				String pathstr = bfgUtils.stringByDeletingLastPathComponent(pkg.getfilename());
				File path      = new File(pathstr);
				boolean exists = path.exists();

				// When the directory cannot be created, the whole queue is dropped, not just this
				// package.
				if (!exists && !path.mkdirs())
				{
					packages.clear(); // if the data directory is gone, we can't really download anything
				}
				else
				{
					// A stream left open by a failed attempt is closed, so each attempt writes the
					// file afresh.
					try
					{
						if (pkg.getoutputStream() != null)
							pkg.getoutputStream().close();
						pkg.setoutputStream(new FileOutputStream(pkg.getfilename()));
					} 
					catch (Exception e)
					{
						pkg.setoutputStream(null);
					}
					// When the file cannot be opened, no connection starts and another attempt is
					// posted, which raises the retry count until the package is dropped.
					if (pkg.getoutputStream() != null)
					{
						String url = pkg.geturl();
						//Start the connection with the URL
						bfgURLConnection  connection = new bfgURLConnection(url, this);

						connection.start();
					}
					else
					{
						downloadNextPackage();
					}
				}
			}
		}
	}

	/**
	 * The flag is appended only once, so repeated calls leave the URL unchanged after the first.
	 */
	private void setPackageFull(bfgPackage pkg)
	{
		// If this is not already set to download a full package, then change it to download the full package
		if (pkg.geturl().indexOf("&full_package=true") == -1)
			pkg.seturl(pkg.geturl() + "&full_package=true");
	}

	public static bfgPackageManager sharedInstance()
	{
		if (z_sharedInstance == null)
		{
			z_sharedInstance = new bfgPackageManager();
		}

		return z_sharedInstance;
	}

	private void unzipFile(bfgPackage pkg)
	{
		boolean unzipped = false;

		bfgZip zipHandler = new bfgZip();

		if (zipHandler.zipOpenFile(pkg.getfilename()))
		{
			String packagePath = pkg.getconsumer().getPackagePath();

			if (packagePath != null)
			{
				if (zipHandler.unzipFileTo(packagePath, true))
				{
					unzipped = true;
				}
				else
				{
					// A failed unzip requeues the same object at the tail; its retry count carries
					// over.
					this.addPackage(pkg);
				}
			}

			zipHandler.zipCloseFile();
		}
		else
		{
			this.addPackage(pkg);
		}

		// Only perform post unzip duties if the file was successfully unzipped
		if (unzipped)
		{
			bfgUtils.deleteFile(pkg.getfilename());

			// A missing active file requeues the full package; the consumer hears of that one
			if (this.cleanupCache(pkg))
			{
				pkg.getconsumer().updated();
			}
		}
	}

	public void addPackage(String url, bfgPackageConsumer consumer)
	{
		bfgPackage newpackage = new bfgPackage(url, consumer);
		this.addPackage(newpackage);
	}

	//bfgURLConnectionListener methods
	public void connection(bfgURLConnectionInterface connection, int statusCode)
	{
		// A bad status is only logged; the body is still written and processed as if it succeeded.
		if (statusCode != 200)
		{
			Log.d(TAG, "connection didReceiveResponse bad status Code = " + statusCode);
		}
	}

	public void connection(bfgURLConnectionInterface connection, byte[] data)
	{
		if (packages != null && packages.size() > 0)
		{
			try
			{
				bfgPackage pkg = packages.get(0);
				if (pkg.getoutputStream() != null)
				{
					pkg.getoutputStream().write(data);
					pkg.getoutputStream().flush();
				}
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * An error retries the same head package, because it is not removed here and downloadOperation
	 * raises its retry count.
	 */
	public void connection(bfgURLConnectionInterface connection, String error)
	{
		downloadNextPackage();
	}

	public void connectionDidFinishLoading(bfgURLConnectionInterface connection)
	{
		if (packages != null && packages.size() > 0)
		{
			bfgPackage pkg = packages.get(0);

			if (pkg.getoutputStream() != null)
			{
				try
				{
					pkg.getoutputStream().close();
					pkg.setoutputStream(null);
				}
				catch (Exception e)
				{

				}
			}

			// Unzip runs before the remove, because a failed unzip appends the package again while
			// it is still at the head.
			unzipFile(pkg);

			packages.remove(0); // remove it after we've unzipped

		}
		downloadNextPackage();
	}

	public Vector<bfgPackage> getpackages()
	{
		return packages;
	}
}
