/*
 * Wraps a non-focusable PopupWindow and moves it on and off the screen through update calls,
 * tracking its visibility in isPopupWindowShow.
 */
package com.renvitro.views;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class MyPopupWindow
{
	protected Context mContext;
	public PopupWindow basePopupWindow;
	public int x =0;
	public int y = 0;
	public boolean isPopupWindowShow = false;
	
	public MyPopupWindow(View view,Context mcontext)
	{
		basePopupWindow = new PopupWindow(view);
		this.mContext = mcontext;
		basePopupWindow.setFocusable(false);
	}
	
	public void showPopupWindow(int x,int y,int width,int height)
	{
		try
		{
			// update only moves and resizes a popup that is already showing, so the popup must be
			// shown elsewhere first.
			basePopupWindow.update(x, y, width, height);
			isPopupWindowShow = true;
		} catch (Exception e)
		{

		}

	}
	
	public void showPopupWindow(int width,int height)
	{
		showPopupWindow(x, y, width,  height);
	}
	
	public void showPopupQuestionWindow(int screenWidth,int screenHeight)
	{
		// This centers a fixed 556 by 308 window: on a 1280 by 720 screen, x is 362 and y is 206.
		int x =(screenWidth-556)/2;
		int y = (screenHeight-308)/2;
		showPopupWindow(x, y, 556, 308);
	}

	public void hidePopupWindow()
	{
		try
		{
			if(basePopupWindow.isShowing())
			{
				// Hiding shrinks the window to zero size and moves it to x 1000 instead of
				// dismissing it, so a later update can bring it back.
				basePopupWindow.update(1000, 0, 0, 0, true);
				isPopupWindowShow = false;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void hidePopupWindow(int x)
	{
		try
		{
			if(basePopupWindow.isShowing())
			{
				basePopupWindow.update(x, 0, 0, 0, true);
				isPopupWindowShow = false;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
