/*
 * Carries one number and one event type code as a serializable event. A receiver reads eventType
 * to pick which displayed count or button state to change, then uses num as the new value.
 */
package cn.solmevia.bean.event;

import java.io.Serializable;

/**
 * eventbus events , 用来刷新正在下载页面底部的数字
 */
public class DownloadEvent implements Serializable{
    /**发送这个请求来改变下载中的数字, 共3个类型*/
    public static final int EVENT_TYPE_CACHED_NUM = 1;
    public static final int EVENT_TYPE_CACHING_NUM = 2;
    public static final int EVENT_TYPE_SELECT_CACHING_ITEM = 3;
    /**缓存列表中选中item,暂停按钮变可用,之前是不可用的*/
    public static final int EVENT_TYPE_SELECT_CACHED_ITEM = 4;
    /**缓存列表中的视频下载完毕,刷新缓存中数字*/
    public static final int EVENT_TYPE_DOWNLOAD_OVER = 5;


    private int num;//数字
    private int eventType;//到底是改变哪个数字

    /**
     * The no-argument form leaves num and eventType at 0, which matches none of the type
     * constants. Set eventType before posting the event.
     */
    public DownloadEvent() {
    }

    public DownloadEvent(int num, int eventType) {
        super();
        this.num = num;
        this.eventType = eventType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

}
