package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 获取播放记录 ，按照修改时间排序接口<br>
 * 参数:1
 */
public class ReqPlayRecordBean extends RequestBean {
    /**
     * type is an int field and stays 0 unless assigned.
     */
    public int type;//inner 为内部专辑
}
