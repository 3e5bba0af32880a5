/*
 * Shows short or long toasts, and formats numbers with a caller-chosen maximum number of fraction
 * digits through one shared default-locale NumberFormat.
 */
package com.renvitro.utils;

import android.content.Context;
import android.widget.Toast;

import java.text.NumberFormat;

public class CommonUtil
{
	public static void showToast(Context ctx, String str, boolean isLongLength)
	{
		if (isLongLength)
		{
			Toast.makeText(ctx, str, Toast.LENGTH_LONG).show();
		} else
		{
			Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
		}
	}

	private static NumberFormat	nf;

	static
	{
		nf = NumberFormat.getInstance();
	}

	/**
	 * Synchronized because the shared formatter's digit limit is set and then used in two separate
	 * steps.
	 */
	public static synchronized String numberFormat(int number, Number a)
	{
		nf.setMaximumFractionDigits(number);
		return nf.format(a);
	}

	public static void main(String args[])
	{
		System.err.println(numberFormat(2, 1213d));
	}
}
