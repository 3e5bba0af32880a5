/*
 * Request parameters deleting one saved baby profile, chosen by id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqBabyDeleteBean extends RequestBean {
    public int babyId;//传宝宝的id
}
