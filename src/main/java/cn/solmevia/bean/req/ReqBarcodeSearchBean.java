package cn.solmevia.bean.req;

import w.a_2;

public class ReqBarcodeSearchBean extends a_2 {
    /**
     * EANCode has no default and stays null until assigned.
     */
    public String EANCode; // 条形码编码
}
