/*
 * Base for commands: setCommand stores the operation code and request bean, then fills this
 * command's own ReqHeadBean from the shared CommandConstants.MyReqHeadBean values, using the given
 * code as its command code. Subclasses supply canExecute and execute.
 */
package com.renvitro.service.server.base;

import com.renvitro.service.server.CommandConstants;
import com.renvitro.service.server.bean.ReqHeadBean;

import org.json.JSONObject;

/**
 * 抽象类,其余具体业务逻辑应该实现的类，app所有业务基本的抽象类
 */
public abstract class AbstractCommand implements ICommand {

    /*
     * 所有的命令组成由包头和包体组成
     */
    public String head = "";// 命令包头
    public String body = "";// 返回数据包体
    public int code = 0;// 业务命令

    public IRequsetBean requsetBean;// 请求bean

    public JSONObject totalJsonObj = new JSONObject();// 返回数据json
    public JSONObject bodyJsonObj = new JSONObject();

    public ReqHeadBean reqHeadBean = new ReqHeadBean();

    @Override
    public void setCommand(int code, IRequsetBean requsetBean) {
        this.code = code;// 操作code
        // Kept as the interface type, so a concrete command must cast it to its own request class.
        this.requsetBean = requsetBean;// 在编写实际操作类时候需要强转

        reqHeadBean.ip = CommandConstants.MyReqHeadBean.ip;
        reqHeadBean.uniqueId = CommandConstants.MyReqHeadBean.uniqueId;
        reqHeadBean.commandCode = code;
        reqHeadBean.otherInfo = CommandConstants.MyReqHeadBean.otherInfo;
        reqHeadBean.platform = CommandConstants.MyReqHeadBean.platform;
        reqHeadBean.ver = CommandConstants.MyReqHeadBean.ver;
        reqHeadBean.version = CommandConstants.MyReqHeadBean.version;
        reqHeadBean.uid = CommandConstants.MyReqHeadBean.uid;
        reqHeadBean.sessionId = CommandConstants.MyReqHeadBean.sessionId;
    }

    /**
     * 转化字节为字符串
     */
    public String toStringAndReplaceChars(byte[] rspByte) {
        // Decodes with the platform default charset and replaces no characters.
        String string = new String(rspByte);
        return string;
    }

    /**
     * 替换字符串中的无法解析的关键字
     */
    public String replaceChars(String string) {
        // Backslashes are doubled first, then a backslash before a slash is dropped, then
        // apostrophes get a backslash, e.g. it's becomes it\'s.
        return string.replace("\\", "\\\\").replace("\\/", "/").replace("'", "\\'");
    }
}
