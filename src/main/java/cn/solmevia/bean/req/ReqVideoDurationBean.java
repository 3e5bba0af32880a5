/*
 * Request reporting how long the play record with this id lasted, in milliseconds.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqVideoDurationBean extends RequestBean{
    public int logid;// 播放记录id
    public int duration;//播放时长的毫秒数
}
