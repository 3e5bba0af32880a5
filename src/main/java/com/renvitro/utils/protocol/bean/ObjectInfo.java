package com.renvitro.utils.protocol.bean;

/**
 * Read position in a byte array; the ByteArrayToValue readers advance it past what they read.
 */
public class ObjectInfo {

	private int index = 0;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
