/*
 * Holds one delivery address as plain fields, each with a getter and a setter that store and
 * return it unchanged; nothing is checked, so unset text reads as null and unset ids as 0.
 * AddressInfo builds on it by adding only the default flag.
 */
package com.renvitro.bean;

import java.io.Serializable;

/**
 * 收货地址：one entry of the user's address list (4015), also kept in eb_user_address.
 * Serializable: it is passed to MyAddressActivity in a Bundle ("address").
 */
public class EbUserAddressInfoBean implements Serializable {
	/**
	 * Part of the serialized form; AddressInfo declares its own value too.
	 */
	private static final long serialVersionUID = 1L;
	private int userid;// 用户id
	/**
	 * An int, so an address never given an id reads as 0, not null.
	 */
	private int addressId;// 地址id
	private String userName;// 收货人
	private String provinceName;// 省
	private String cityName;// 市
	private String areaName;// 区/县
	private String address;// 详细地址
	/**
	 * Kept as text, so leading zeros in a postal code survive.
	 */
	private String postalCode;// 邮编
	private String cellphone;// 手机
	private String email;// 邮箱

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCellphone() {
		return cellphone;
	}

	/**
	 * Stored as given: no format check on the phone number here.
	 */
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
