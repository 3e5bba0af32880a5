/*
 * Same fields as the save request, plus babyId, a nullable Integer choosing which profile to
 * update.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqBabyUpdateBean extends RequestBean {
    public String name;//宝宝名字
    public int sex;//0是女孩,1是男孩
    public String birthday;//宝宝生日
    public Integer babyId;//宝宝id

}
