package cn.solmevia.bean.rsp;

import base.ResponseBean;

/** Answer of an ikan web command: the RESPONSE_BODY as JSON text, handed to the page unchanged. */
public class RspIkanWebBean extends ResponseBean {

    public String result;

    @Override
    public ResponseBean parse(String json) {
        this.result = json;
        return this;
    }
}
