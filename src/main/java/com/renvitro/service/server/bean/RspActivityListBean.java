/*
 * Holds an int count, a list string and an ArrayList of ActivityInfoBean. They are initialized to
 * 0, an empty string and a new empty list respectively.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.ActivityInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;

public class RspActivityListBean extends AbstractRspBean {


	public int count=0;

	public String activityListJsonString="";

	public ArrayList<ActivityInfoBean> activitydLists=new ArrayList<ActivityInfoBean>();
}
