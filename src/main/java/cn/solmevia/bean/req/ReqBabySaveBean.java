/*
 * Request parameters saving a new baby profile: name, sex code and birthday.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqBabySaveBean extends RequestBean {
    public String name;//宝宝名字
    public int sex;//0是女孩,1是男孩
    public String birthday;//宝宝生日

}
