/*
 * Holds one GIF frame bitmap and its delay, linked to the following frame.
 */
package com.renvitro.utils;

import android.graphics.Bitmap;

public class GifFrame
{
	public GifFrame(Bitmap im, int del)
	{
		image = im;
		delay = del;
	}

	public Bitmap	image;
	public int		delay;
	public GifFrame	nextFrame	= null;
}
