/*
 * Holds one question with its picture address and a Bitmap left null until set. Its list of
 * choices starts empty rather than null.
 */
package com.renvitro.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class QuestionsRandomBean {
	/** 问题 */
	public String title = "";
	/** 说明 */
	public String description = "";
	/** 图片地址 */
	public String snapshot = "";
	/** 问题Id */
	public Integer qid = 0;
	/** 图片 */
	public Bitmap bmp;

	/** 选项 */
	public List<QuestionsRandomItemBean> itemList = new ArrayList<QuestionsRandomItemBean>();
}
