/*
 * Exposes a public list of ADVideoInfo that starts as an empty ArrayList rather than null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.download.ADVideoInfo;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;
import java.util.List;

public class RspADVideoListBean extends AbstractRspBean {
	public List<ADVideoInfo> list=new ArrayList<ADVideoInfo>();
}
