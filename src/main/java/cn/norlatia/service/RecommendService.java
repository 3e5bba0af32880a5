/*
 * Fetches recommendation, album, activity and product lists from the server through the shared
 * CommandHandler singleton. Each fetch builds a request bean and executes it under a numeric
 * command code. It then casts the reply to the matching response bean and returns that bean's
 * list, or null when the reply or its list is missing. The three typed recommendation getters
 * differ only in the recommendType they set before delegating to getRecommendList.
 */
package cn.norlatia.service;

import com.renvitro.bean.ActivityInfoBean;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.RecommendListBean;
import com.renvitro.bean.enums.RecommendTypeEnum;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqActivityListBean;
import com.renvitro.service.server.bean.ReqAlbumListBean;
import com.renvitro.service.server.bean.ReqEbProductListBean;
import com.renvitro.service.server.bean.ReqRecommendListBean;
import com.renvitro.service.server.bean.RspActivityListBean;
import com.renvitro.service.server.bean.RspAlbumListBean;
import com.renvitro.service.server.bean.RspEbProdcutListBean;
import com.renvitro.service.server.bean.RspRecommendListBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendService {
	
	/**
	 * 通用推荐列表
	 * @param reqrecommendListBean
	 */
	public static List<RecommendListBean> getRecommendList(ReqRecommendListBean reqrecommendListBean){
		// The cast assumes command 4001 replies with an RspRecommendListBean; a reply of any other
		// type would throw ClassCastException here.
		RspRecommendListBean rspRecommendListBean= (RspRecommendListBean) CommandHandler.getInstance().execute(4001, reqrecommendListBean);
		if (rspRecommendListBean != null && rspRecommendListBean.recommendLists != null) {
			return rspRecommendListBean.recommendLists;
		}
		// Null rather than an empty list signals a missing reply or list, so callers must check
		// for it; an empty list from the server is returned as is.
		return null;
	}
	
	/**
	 * i头条
	 */
	public static List<RecommendListBean> getRecommendTopRecommendList(){
		ReqRecommendListBean reqrecommendListBean=new ReqRecommendListBean();
		// Only recommendType is set; every other request field keeps the bean's defaults.
		reqrecommendListBean.recommendType=RecommendTypeEnum.IHEAD.getValue();
		return getRecommendList(reqrecommendListBean);
	}
	
	/**
	 * i动漫（精品列表）
	 */
	public static List<RecommendListBean> getAlbumTopRecommendList(){
		ReqRecommendListBean reqrecommendListBean=new ReqRecommendListBean();
		reqrecommendListBean.recommendType=RecommendTypeEnum.ICARTOON.getValue();
		return getRecommendList(reqrecommendListBean);
	}
	
	/**
	 * i玩具（精品列表）
	 */
	public static List<RecommendListBean> getEbActivityTopRecommendList(){
		ReqRecommendListBean reqrecommendListBean=new ReqRecommendListBean();
		reqrecommendListBean.recommendType=RecommendTypeEnum.ITOY.getValue();
		return getRecommendList(reqrecommendListBean);
	}
	
	/**
	 * 获取专辑列表（精品列表）
	 */
	public static ArrayList<AlbumInfoBean> getTopAlbumList() {
		ReqAlbumListBean albumListBean = new ReqAlbumListBean();
		// Asks for the first page: offset 0 with a limit of 24 entries.
		albumListBean.limit = 24; 
		albumListBean.start = 0;
		RspAlbumListBean rspAlbumListBean = (RspAlbumListBean) CommandHandler.getInstance().execute(4002, albumListBean);
		if (rspAlbumListBean != null && rspAlbumListBean.albumLists != null) {
			return rspAlbumListBean.albumLists;
		}
		return null;
	}
	
	/**
	 * 活动列表 -精品列表
	 */
	public static ArrayList<ActivityInfoBean> getTopActivity() {
		ReqActivityListBean albumListBean = new ReqActivityListBean();
		albumListBean.limit = 24; 
		albumListBean.start = 0;
		// Same pattern as getTopAlbumList, under command code 4004 with the same start 0 and limit
		// 24.
		RspActivityListBean rspActivityListBean = (RspActivityListBean) CommandHandler.getInstance().execute(4004, albumListBean);
		if (rspActivityListBean != null && rspActivityListBean.activitydLists != null) {
			return rspActivityListBean.activitydLists;
		}
		return null;
	}
	
	
	/**
	 * 商品列表（精品列表）
	 */
	public static ArrayList<EbProductInfoBean> getTopEbProduct() {
		ReqEbProductListBean ebProductListBean = new ReqEbProductListBean();
		ebProductListBean.limit = 24; 
		ebProductListBean.start = 0;
		// Same pattern again under command code 4003; the reply list field here is ebProductList.
		RspEbProdcutListBean rspEbProdcutListBean = (RspEbProdcutListBean) CommandHandler.getInstance().execute(4003, ebProductListBean);
		if (rspEbProdcutListBean != null && rspEbProdcutListBean.ebProductList != null) {
			return rspEbProdcutListBean.ebProductList;
		}
		return null;
	}

}
