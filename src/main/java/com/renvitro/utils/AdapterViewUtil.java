/*
 * Builds SimpleAdapter instances for icon-and-label or icon-only rows by turning parallel arrays
 * into a list of maps keyed "image" and "text". The adapter binds those keys to the given view ids
 * in the row layout.
 */
package com.renvitro.utils;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterViewUtil
{
	public static SimpleAdapter	getSimpleAdapter(Context ctx, int layoutResource, int imageViewId, int textViewId,
			int imageArray[], int textArray[])
	{
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// The loop length comes from textArray, so imageArray must hold at least as many entries.
		// Each text entry is a string resource id, resolved here through the context.
		for (int i = 0; i < textArray.length; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", imageArray[i]);
			map.put("text", ctx.getResources().getString(textArray[i]));
			data.add(map);
		}

		SimpleAdapter simperAdapter = new SimpleAdapter(ctx, data, layoutResource, new String[] { "image", "text" },
				new int[] { imageViewId, textViewId });
		return simperAdapter;
	}

	public static SimpleAdapter getSimpleAdapter(Context ctx, int layoutId, int imageViewId, int imageArray[])
	{
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < imageArray.length; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", imageArray[i]);
			data.add(map);
		}

		SimpleAdapter simperAdapter = new SimpleAdapter(ctx, data, layoutId, new String[] { "image" },
				new int[] { imageViewId });
		return simperAdapter;
	}
}
