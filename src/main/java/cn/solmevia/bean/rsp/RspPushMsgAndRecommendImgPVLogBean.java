package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 提交推送信息和广告图片统计信息
 */
public class RspPushMsgAndRecommendImgPVLogBean extends ResponseBean{
}
