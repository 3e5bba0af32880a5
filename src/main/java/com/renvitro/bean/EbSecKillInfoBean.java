/*
 * Holds one seckill entry for a product, with prices, stock, times and status, and computes a
 * countdown to its start. initDate parses startTime and stores the milliseconds until it in
 * waitTime. It uses currentTime when one was injected and the device clock otherwise. getDay,
 * getHour, getMinute and getSecond split waitTime, and isStartSkill tests it. All of these read 0
 * until initDate succeeds.
 */
package com.renvitro.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EbSecKillInfoBean implements Serializable{
	private static final long serialVersionUID = 6543847739062191642L;
	/**
	 * A currentTime of 0 or less makes initDate fall back to the device clock.
	 */
	private Long currentTime = 0L;
	private String imageSrc;// imageSrc ;
	private String secKillPrice;// SECKILL_PRICE ;
	private String price;// price ;
	private int seckillId;// SECKILL_ID ;
	private int productCode;// productCode 
	private String startTime;// START_TIME ;
	private String endTime;// END_TIME
	private int productNum;// PRODUCT_NUM
	private String productName;// PRODUCT_NAME
	private int status;// status
	
	public Long getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(Long currentTime) {
		this.currentTime = currentTime;
	}
	public String getImageSrc(){
		return imageSrc;
	}
	public String getSecKillPrice(){
		return secKillPrice;
	}
	public String getPrice(){
		return price;
	}
	public int getSeckillId(){
		return seckillId;
	}
	public int getProductCode(){
		return productCode;
	}
	public String getStartTime(){
		return startTime;
	}
	public String getEndTime(){
		return endTime;
	}
	public int getProductNum(){
		return productNum;
	}
	public String getProductName(){
		return productName;
	}
	public int getStatus(){
		return status;
	}
	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}
	public void setSecKillPrice(String secKillPrice) {
		this.secKillPrice = secKillPrice;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSeckillId(int seckillId) {
		this.seckillId = seckillId;
	}
	public void setProductCode(int productCode) {
		this.productCode = productCode;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	Date startDate;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public void initDate(){
		try {
			// A null or unparsable startTime throws here. The catch prints the error and leaves
			// waitTime at its old value.
			startDate=sdf.parse(startTime);
			//没有注入 当前时间 使用自身修正的, 注入后使用服务器修正的
			long cT = currentTime>0 ? currentTime : new Date().getTime();
			long sT = startDate.getTime();
			// Example: a start of 12:00:00 and a current time of 11:58:30 give 90000 ms. A start
			// in the past gives a negative value.
			waitTime = sT-cT;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long waitTime = 0;

	/**
	 * With a waitTime of 90000 these return day 0, hour 0, minute 1 and second 30. For a negative
	 * waitTime the parts come out zero or negative, because Java division and remainder keep the
	 * sign.
	 */
	public int getDay() {
		return (int) (waitTime / (24 * 1000 * 3600));
	}

	public int getHour() {
		return (int) (waitTime % (24 * 1000 * 3600) / (1000 * 3600));
	}

	public int getMinute() {
		return (int) (waitTime % (1000 * 3600) / (1000 * 60));
	}

	public int getSecond() {
		return (int) (waitTime % (1000 * 60) / (1000 * 1));
	}

	/**
	 * Less than one second left counts as started, and so does any time after the start.
	 */
	public boolean isStartSkill() {
		return waitTime < 1000;
	}

}
