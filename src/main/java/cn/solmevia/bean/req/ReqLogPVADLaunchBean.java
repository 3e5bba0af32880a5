/*
 * Launch-log request carrying one params string, which starts empty rather than null.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 启动日志上报
 */
public class ReqLogPVADLaunchBean extends RequestBean {
    public String params;
    public ReqLogPVADLaunchBean() {
        params = "";
    }
}
