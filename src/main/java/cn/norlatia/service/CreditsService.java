/*
 * Reads and changes the user's credits and fetches the credit policy list, each through one
 * CommandHandler call. A successful add also raises the credits on the user info from UserService,
 * so the local figure follows the change without a second request.
 */
package cn.norlatia.service;

import com.renvitro.bean.CreditPolicyInfo;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqCreditPolicyListGetBean;
import com.renvitro.service.server.bean.ReqCreditsAddBean;
import com.renvitro.service.server.bean.ReqCreditsGetBean;
import com.renvitro.service.server.bean.RspCreditPolicyListGetBean;
import com.renvitro.service.server.bean.RspCreditsAddBean;
import com.renvitro.service.server.bean.RspCreditsGetBean;

import java.util.List;

public class CreditsService {

    /**
     * 添加指定积分
     * 
     * @param addNum
     *            积分数量
     * @return 是否添加成功
     */
    public static boolean addCredits(int addNum, String action) {
        boolean flag = false;
        ReqCreditsAddBean req = new ReqCreditsAddBean();
        req.creditsAdd = addNum;
        req.action = action;
        RspCreditsAddBean rsp = (RspCreditsAddBean) CommandHandler.getInstance().execute(
                4039, req);

        if (rsp != null) {
            // Only response code 200 counts as success; then the local credits rise by addNum, for
            // example 50 plus 10 gives 60, while any other code or a null reply leaves them
            // unchanged and returns false.
            if (rsp.RESPONSECODE == 200) {
                UserService.getUserInfo().setCredits(UserService.getUserInfo().getCredits() + addNum);
                flag = true;
            }
        }
        return flag;
    }
    
    public static int getCreditsByUid() {
    	int credits = 0;
    	ReqCreditsGetBean req = new ReqCreditsGetBean();
    	RspCreditsGetBean rsp = (RspCreditsGetBean) CommandHandler.getInstance().execute(
    			4038, req);
    	
    	// A null reply yields 0, the same value as a real zero balance.
    	if (rsp != null) {
        	credits = rsp.credits;
    	}
    	
    	return credits;
    }

    /**
     * 获取积分策略列表
     * */
    public static List<CreditPolicyInfo> getCreditPolicyInfoList() {
        List<CreditPolicyInfo> policyInfosList = null;
        ReqCreditPolicyListGetBean req = new ReqCreditPolicyListGetBean();
        RspCreditPolicyListGetBean rsp = (RspCreditPolicyListGetBean) CommandHandler.getInstance()
                .execute(4021, req);
        // A null reply gives null, not an empty list.
        if (rsp != null) {
        	policyInfosList = rsp.creditPolicyArray;
        }
        return policyInfosList;
    }
}
