/*
 * Asks for VIP membership status with command 908, copies the result onto the user info from
 * UserService and then returns the raw reply.
 */
package cn.norlatia.service;

import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqMemberBean;
import com.renvitro.service.server.bean.RspMemberBean;

public class MemberService {

    /**
     * 获取VIP会员信息
     * 
     **/
    public static RspMemberBean checkMember() {
        ReqMemberBean reqMemberBean = new ReqMemberBean();
        RspMemberBean rspMemberBean = (RspMemberBean) CommandHandler.getInstance().execute(
                908, reqMemberBean);
        // Only memberType 1 sets member to true and copies the type, end time and credits; any
        // other value sets member to false and leaves those fields as they were.
        if (rspMemberBean.memberType == 1) {
            UserService.getUserInfo().setMember(true);
            UserService.getUserInfo().setMemberType(rspMemberBean.memberType);
            UserService.getUserInfo().setMemberEdnTime(rspMemberBean.endTime);
            UserService.getUserInfo().setCredits(rspMemberBean.credits);
        } else {
            UserService.getUserInfo().setMember(false);
        }
        
        return rspMemberBean;
    }
}
