/*
 * Combines parent and baby profile fields in one response. setParentInfo and setBabyInfo copy
 * values from the matching request beans, so the response repeats what was submitted; parentID,
 * babyID and head are left as they were by both methods.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspParentAndBabyInfoBean extends AbstractRspBean {
	//家长ID
	public Integer parentID = 0;
	//姓名
	public String parentName = "";
	//手机
	public String parentPhone = "";
	//邮箱
	public String parentEmail = "";
	//住址
	public String address = "";
	//省
	public String province = "";
	//市
	public String city = "";
	//邮编
	public String parentZip = "";
	//宝宝ID
	public Integer babyID = 0;
	//宝宝名字
	public String babyName = "";
	//生日
	public String babyBirthday = "";
	//兴趣
	public String babyInterest = "";
	//性别
	public int babySex = 0;
	public String head = "";
	

	/**
	 * Assigns the seven parent fields straight from the request, sharing its string references; a
	 * null argument throws NullPointerException on the first read.
	 */
	public void setParentInfo(ReqParentInfoModifyBean getParentInfo) {
		parentName = getParentInfo.parentName;
        parentPhone = getParentInfo.parentPhone;
        parentEmail = getParentInfo.parentEmail;
        address = getParentInfo.address;
        province = getParentInfo.province;
        city = getParentInfo.city;
        parentZip = getParentInfo.parentZip;
		
	}

	/**
	 * Copies name, birthday, interest and sex only; a null argument throws NullPointerException
	 * before any field changes.
	 */
	public void setBabyInfo(ReqBabyInfoModifyBean getBabyInfo) {
		babyName = getBabyInfo.babyName;
		babyBirthday = getBabyInfo.babyBirthday;
		babyInterest = getBabyInfo.babyInterest;
		babySex = getBabyInfo.babySex;
		
	}
}
