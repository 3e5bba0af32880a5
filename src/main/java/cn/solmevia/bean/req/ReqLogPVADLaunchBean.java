package cn.solmevia.bean.req;

import w.a_2;

/**
 * 启动日志上报
 */
public class ReqLogPVADLaunchBean extends a_2 {
    public String params;
    /**
     * Starts params as an empty string rather than null.
     */
    public ReqLogPVADLaunchBean() {
        params = "";
    }
}
