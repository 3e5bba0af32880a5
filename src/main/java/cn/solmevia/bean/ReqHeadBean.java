/*
 * Builds the header of an outgoing request as JSON. getReqHeadInfo copies app, user and device
 * values from the shared AppState into these public fields, stamps a fresh unique id and
 * timestamp, and derives an MD5 key. It then serializes the object through the inherited
 * getJsonString. Fields it does not touch, such as rd, sig, vpn, ip, params, location and
 * pageType, keep their defaults or whatever a caller set beforehand.
 */
package cn.solmevia.bean;

import crypto.SecretKeyHelper;

import t.AppFlags;

import u.AppState;

import base.RequestBean;

public class ReqHeadBean extends RequestBean {
    public int      commandCode = 0;
    public String   timestamp   = "";
    public String   rd          = "";
    public String   sig         = "";
    public double   ver         = 0.0f;
    public String   version     = "0.0.0";
    public String   platform    = "gphone";
    public String   vpn         = "";
    public int      screenWidth  = 0;
    public int      screenHeight = 0;
    public String   cartId       = "";
    public String   location;
    public String   uniqueId    = "";
    public String   otherInfo   = "";
    public String   sessionId   = "";
    public int      uid         = 0;
    public String   ip          = "";
    public String   params      = "";
    public String   userAccount; // 账号
    public String   userCreateTime; // 用户创建时间
    public String   deviceManufacturer; // 制造商
    public String   deviceModel;        // 设备型号
    public String   systemVersion;      // 系统版本
    public String   H5Version;	        // h5版本
    public String   imsi;
    public String   isVip;
    public String   pageType;//页面标识
    public String   secretKey;

    /**
     * Each call overwrites the copied fields, so a reused instance reflects the AppState values at
     * the time of its latest call.
     */
    public String getReqHeadInfo(int commandCode){
        this.commandCode = commandCode;
        this.ver = AppState.ver;
        this.version = AppState.version;
        this.otherInfo = AppState.otherInfo;
        this.platform = AppState.platform;
        this.uid = AppState.uid;
        this.sessionId = AppState.sessionId;
        // The new id is also written back to AppState, so the shared state holds the id of the
        // most recent header. cartId mirrors the same value.
        this.uniqueId = AppFlags.newUniqueId();
        AppState.uniqueId = uniqueId;
        this.cartId = this.uniqueId;
        this.timestamp = String.valueOf(System.currentTimeMillis());
        this.screenWidth = AppState.screenWidth;
        this.screenHeight = AppState.screenHeight;
        this.systemVersion = AppState.systemVersion;
        this.H5Version = AppState.H5Version;
        this.deviceManufacturer = AppState.deviceManufacturer;
        this.deviceModel = AppState.deviceModel;
        this.imsi = AppState.imsi;
        this.isVip = AppState.isVip;
        this.userAccount = AppState.userAccount;
        this.userCreateTime = AppState.userCreateTime;
        // Joins the fields in a fixed order before hashing. For example, platform "gphone",
        // version "1.2.0", uid 7 and command 101 give "gphone1.2.07101", followed by the
        // millisecond timestamp and "imagemedia".
        String temSecretKey = this.platform + this.version + this.uid + this.commandCode + this.timestamp + "imagemedia";
        this.secretKey = SecretKeyHelper.md5Hex(temSecretKey);
        return getJsonString();
    }
}
