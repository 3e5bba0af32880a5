/*
 * Callback reporting a parse's success flag together with a frame index.
 */
package com.renvitro.views.interfaces;

public interface GifActionInterface {
	public void parseOk(boolean parseStatus, int frameIndex);
}
