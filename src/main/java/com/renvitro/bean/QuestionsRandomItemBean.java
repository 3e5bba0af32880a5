/*
 * Holds one answer choice's text and whether that choice is the right one.
 */
package com.renvitro.bean;

public class QuestionsRandomItemBean {
	/** 选项 */
	public String item = "";
	// 是否正确
	public boolean correct = false;
}
