/*
 * Exposes a public ADLaunchInfo list, created up front as an empty ArrayList so it never starts
 * null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.ADLaunchInfo;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;
import java.util.List;

public class RspADLaunchBean extends AbstractRspBean {

	public List<ADLaunchInfo> adLaunchList = new ArrayList<ADLaunchInfo>();
}
