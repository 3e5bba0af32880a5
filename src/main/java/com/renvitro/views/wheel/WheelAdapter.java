package com.renvitro.views.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The items of a WheelView: the strings of a string-array resource, each shown as a TextView.
 * setList does not notify; callers call notifyDataSetChanged() (on the UI thread) after it.
 */
public class WheelAdapter extends BaseAdapter {

	/** The first entry when setList is asked for an empty item. */
	public static final String EMPTY_ITEM = "--";

	private final Context mContext;
	private final List<String> mList = new ArrayList<String>();

	public WheelAdapter(Context context) {
		mContext = context;
	}

	public void setList(int arrayRes) {
		setList(arrayRes, false);
	}

	/**
	 * Replaces the items with the strings of arrayRes, after a "--" entry when addEmptyItem is set.
	 */
	public void setList(int arrayRes, boolean addEmptyItem) {
		String[] items = mContext.getResources().getStringArray(arrayRes);
		mList.clear();
		if (addEmptyItem) {
			mList.add(EMPTY_ITEM);
		}
		mList.addAll(Arrays.asList(items));
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(mContext);
			int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density + 0.5f);
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setTextColor(Color.BLACK);
			tv.setSingleLine(true);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		tv.setText(mList.get(position));
		return tv;
	}
}
