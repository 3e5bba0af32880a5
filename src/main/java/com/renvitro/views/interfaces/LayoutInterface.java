/*
 * Supplies a view group built for the given context.
 */
package com.renvitro.views.interfaces;

import android.content.Context;
import android.view.ViewGroup;

public interface LayoutInterface {

	/**
	 * 布局
	 */
	public ViewGroup getLayout(Context context);
	

}
