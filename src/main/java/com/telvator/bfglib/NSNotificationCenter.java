package com.telvator.bfglib;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers notifications by name to registered observers. Each observer names a public method that
 * takes one NSNotification; it is called by reflection. A delay of 0 delivers at once on the
 * posting thread (observers may post again from inside their handler); a longer delay, in
 * milliseconds, delivers later on the main looper.
 */
public class NSNotificationCenter
{
	private static NSNotificationCenter z_defaultCenter = null;

	/**
	 * Guarded by itself. Handlers run outside the lock, so they may add or remove observers.
	 */
	private final List<Registration> mRegistrations = new ArrayList<Registration>();

	private static class Registration
	{
		final Object observer;
		final String methodName;
		final String name;
		final Object sender;

		Registration(Object observer, String methodName, String name, Object sender)
		{
			this.observer = observer;
			this.methodName = methodName;
			this.name = name;
			this.sender = sender;
		}
	}

	/**
	 * Created lazily, once; synchronized so two threads get the same center.
	 */
	public static synchronized NSNotificationCenter defaultCenter()
	{
		if (z_defaultCenter == null)
		{
			z_defaultCenter = new NSNotificationCenter();
		}
		return z_defaultCenter;
	}

	/**
	 * A null sender means notifications from any poster; otherwise only those whose object is the
	 * sender are delivered.
	 */
	public void addObserver(Object observer, String methodName, String name, Object sender)
	{
		synchronized (mRegistrations)
		{
			mRegistrations.add(new Registration(observer, methodName, name, sender));
		}
	}

	/**
	 * Removes every registration of the observer, including from a post that is under way.
	 */
	public void removeObserver(Object observer)
	{
		synchronized (mRegistrations)
		{
			// Walks backwards so that removing an entry does not skip the one after it.
			for (int i = mRegistrations.size() - 1; i >= 0; i--)
			{
				if (mRegistrations.get(i).observer == observer)
				{
					mRegistrations.remove(i);
				}
			}
		}
	}

	public void postNotification(final NSNotification notification, int delay)
	{
		// Zero or negative: handlers run before this returns, and their exceptions reach the
		// poster.
		if (delay <= 0)
		{
			deliver(notification);
		}
		else
		{
			// Whatever thread posts, delayed handlers run on the main thread.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				public void run()
				{
					deliver(notification);
				}
			}, delay);
		}
	}

	/**
	 * Works on a copy, so observers may come and go in their handlers; one removed during this post
	 * is skipped, one added during it waits for the next post.
	 */
	private void deliver(NSNotification notification)
	{
		List<Registration> targets = new ArrayList<Registration>();
		synchronized (mRegistrations)
		{
			for (Registration r : mRegistrations)
			{
				// Names match exactly, so a registration needs a non-null name.
				if (r.name.equals(notification.getName())
						&& (r.sender == null || r.sender == notification.getObject()))
				{
					targets.add(r);
				}
			}
		}
		for (Registration r : targets)
		{
			synchronized (mRegistrations)
			{
				// Registration has no equals of its own, so an observer removed and added again is
				// a new entry and is skipped here.
				if (!mRegistrations.contains(r))
				{
					continue;
				}
			}
			invoke(r, notification);
		}
	}

	private static void invoke(Registration r, NSNotification notification)
	{
		try
		{
			// Looked up on each delivery; getMethod finds only public methods, inherited ones
			// included.
			Method method = r.observer.getClass().getMethod(r.methodName, NSNotification.class);
			method.invoke(r.observer, notification);
		}
		catch (InvocationTargetException e)
		{
			// The handler's own exception is rethrown unwrapped and stops delivery to the
			// remaining observers.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error)
			{
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalArgumentException("observer has no public " + r.methodName + "(NSNotification)", e);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalArgumentException(r.methodName + " cannot be called", e);
		}
	}
}
