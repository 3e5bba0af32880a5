/*
 * Holds one shop order for display, with address, contact, product, prices, status and payment
 * timing. It also derives how much of the payment window is left. After currentTime and orderTime
 * are set, initDate parses both strings with the same pattern and stores the remaining
 * milliseconds in waitTime.
 */
package com.renvitro.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EbOrderInfoBean implements Serializable{
	private static final long serialVersionUID = 6016242360757638721L;
	
	public String currentTime;
	Date currntDate;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Date orderDate;
	
	/**
	 * Example: an order at 10:00:00 with a current time of 10:10:00 gives 1800000 - 600000 =
	 * 1200000 ms. A null or unparsable string throws, is caught and printed, and leaves waitTime
	 * unchanged.
	 */
	public void initDate(){
		try {
			currntDate=sdf.parse(currentTime);
			orderDate=sdf.parse(orderTime);
			// 计算时间差等于付款限制的时间-探测时间
			long oT = orderDate.getTime();
			long cT = currntDate.getTime();
			// A nonzero waitTime is kept, so a second call does not recompute it. Past 30 minutes
			// the result goes negative.
			if (waitTime == 0) {
				waitTime = 1800000 - (cT - oT);// 付款限制为30分钟
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public int isNeedInvoice=0;//是否需要发票（1代表需要，0代表不需要）
	
	public int payType=0;//用户支付方式，从0开始：利息、课金点数、点卡、积分(可以直接查看需要彩蛋的积分)、人民币支付。
	
	public int status=0;//订单当前状态(0，代表初始状态，1代表已经付款 2，代表已经发货 3，代表已经签收 4,跟单中的商品)
	
	public Long orderid=(long) 0;
	
	public String address="";
	
	public String areaName="";
	
	public String cellphone="";
	
	public String cityName="";
	
	
	
	public String orderTime="";
	public String invoiceTitle="";
	

	//1：匹配购买 2：课金点数 3：点卡  5：人民币
	public int orderType=0;
	
	public String userName="";
	
	public String imgSrc="";
	
	
	public String provinceName="";
	
	public String activityName="";
	
	public int productCode=0;
	
	public double totalPrice=0;
	
	public  double price=0;
	
	public String productName="";
	
	public String color="";//商品的颜色
	
	public String size="";//商品的大小
	
	public int useCredits=0;//用户抵消的积分
	
	public String vendorName="";//商家名称
	
	public String vendorPhone="";//商家电话
	
	public String logistics;//物流方式
	
	public String shareUrl="";//分享链接
	
	
	public long waitTime=0;//等待时间的总时间(毫秒)
}
