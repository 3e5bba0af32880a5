/*
 * Sorts the active network into the shared static netType code: 1, 2 or 3 for a mobile connection
 * whose extra info names one of three access points, and 4 for Wi-Fi. Callers run initApn and then
 * read netType. With no active network, another network type, or an unmatched access point, the
 * field keeps its previous value (0 before any assignment).
 */
package com.renvitro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ApnUtil
{
	public static int	netType;

	public static void initApn(Context ctx)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null)
		{
			// This local shadows the static field, so shared state changes only through the
			// qualified ApnUtil.netType assignments.
			int netType = activeNetInfo.getType();
			if (netType == ConnectivityManager.TYPE_MOBILE)
			{
				NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();

				NetworkInfo mobNetInfoArray[] = connectivityManager.getAllNetworkInfo();
				for (NetworkInfo ni : mobNetInfoArray)
				{
					Log.i("net type", " mobNetInfoArray mobNet=" + ni.getExtraInfo()
							+ " ----------------------------------- ");
				}

				String mobNet = mobNetInfo.getExtraInfo();

				Log.i("net type", " mobNet=" + mobNet + " ----------------------------------- ");
				if ("cmwap".equals(mobNet))
				{
					ApnUtil.netType = 2;
					return;
				} else if ("cmnet".equals(mobNet))
				{
					ApnUtil.netType = 1;
					return;
				} else if ("cmmm".equals(mobNet))
				{
					ApnUtil.netType = 3;
					return;
				}
			} else if (netType == ConnectivityManager.TYPE_WIFI)
			{
				ApnUtil.netType = 4;
				Log.i("mobNet", " -- wifi connection");
			}
		} else
		{
			Log.i("mobNet", " -- no connection");
		}
	}
}
