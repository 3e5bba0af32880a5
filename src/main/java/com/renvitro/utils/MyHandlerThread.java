/*
 * Runs Runnables on a thread pool, wrapping each in a FutureTask that catches any Exception or
 * Error, logs it and reports false. getInstance lazily creates one shared instance with
 * double-checked locking over a volatile field. With a positive deep, submit blocks the caller for
 * up to two seconds waiting for the result, and resubmits after a failure with deep reduced by
 * one.
 */
package com.renvitro.utils;

import android.util.Log;

import cn.norlatia.constants.Constants;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MyHandlerThread
{
	private ExecutorService	mThreadPool;
	private static volatile MyHandlerThread myHandlerThread = null;
	
	private static final byte [] LOCKER = new byte[0];

	public static MyHandlerThread getInstance()
	{
		if (myHandlerThread == null)
		{
			synchronized (LOCKER)
			{
				if (myHandlerThread == null)
				{
					myHandlerThread = new MyHandlerThread();
				}
			}
		}
		return myHandlerThread;
	}

	public MyHandlerThread()
	{
		// Two core threads out of five. With an unbounded queue, extra tasks wait in line instead
		// of starting more threads.
		mThreadPool = new ThreadPoolExecutor(2, 5, 2000L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	public void submit(final Runnable task, final int deep)
	{
		final Runnable _task = task;
		FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>()
		{

			@Override
			public Boolean call()
			{
				try
				{
					_task.run();
				} catch (Exception e)
				{
					Log.e(Constants.TAG, String.valueOf(e.getMessage()));
					return false;
				} catch (Error e)
				{
					Log.e(Constants.TAG, String.valueOf(e.getMessage()));
					return false;
				}
				return true;
			}
		});
		mThreadPool.submit(future);
		if (deep > 0)
		{
			try
			{
				// Wait for the result and retry with reduced depth on failure
				if (future.get(2, TimeUnit.SECONDS) == false && deep > 0)
				{
					// For example, deep 2 allows up to three runs. A timeout or interruption stops
					// the retries, and the timed-out run keeps going in the pool.
					submit(_task, deep - 1);
				}

			} catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				e.printStackTrace();
			} catch (ExecutionException e)
			{
				e.printStackTrace();
			} catch (TimeoutException e)
			{
				e.printStackTrace();
			}
		}

	}
}
