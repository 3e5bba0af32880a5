/*
 * Wraps the account server calls: each method fills a request bean, sends it through
 * CommandHandler with a numeric command id, and copies the response's code, message and body into
 * a ResultVO. The static userInfo holds one session for the whole process. Login methods fill it,
 * put uid and sessionId into CommandConstants.MyReqHeadBean, chain getParentAndBabyInfo and
 * isMember, then store the record through SystemLocalService. Most other calls act only while
 * userInfo reports a login. The parent and baby profile is cached until a login or logout clears
 * its load flag.
 */
package cn.norlatia.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.norlatia.bean.ResultVO;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.constants.Constants;
import cn.norlatia.utils.DongmanMd5Encrypt;

import com.renvitro.bean.QuestionsRandomBean;
import com.renvitro.service.server.CommandConstants;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqBabyInfoModifyBean;
import com.renvitro.service.server.bean.ReqFeedBackBean;
import com.renvitro.service.server.bean.ReqLoginBean;
import com.renvitro.service.server.bean.ReqLogoutBean;
import com.renvitro.service.server.bean.ReqMemberBean;
import com.renvitro.service.server.bean.ReqModifyLogonPwdBean;
import com.renvitro.service.server.bean.ReqParentAndBabyInfoBean;
import com.renvitro.service.server.bean.ReqParentInfoModifyBean;
import com.renvitro.service.server.bean.ReqQuestionsRandomBean;
import com.renvitro.service.server.bean.ReqRegistBean;
import com.renvitro.service.server.bean.ReqThirdPlatformLoginKeyBean;
import com.renvitro.service.server.bean.RspBabyInfoModifyBean;
import com.renvitro.service.server.bean.RspLoginBean;
import com.renvitro.service.server.bean.RspLogoutBean;
import com.renvitro.service.server.bean.RspMemberBean;
import com.renvitro.service.server.bean.RspModifyLogonPwdBean;
import com.renvitro.service.server.bean.RspParentAndBabyInfoBean;
import com.renvitro.service.server.bean.RspParentInfoModifyBean;
import com.renvitro.service.server.bean.RspPointBean;
import com.renvitro.service.server.bean.RspQuestionsRandomBean;
import com.renvitro.service.server.bean.RspRegistBean;
import com.renvitro.service.server.bean.RspThirdPlatformLoginKeyBean;
import com.renvitro.utils.AesEncrypt;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {

	/**
	 * Shared session and profile state, read through getUserInfo. initUser and a failed logout
	 * replace it with a new object, so a reference a caller kept earlier can go stale.
	 */
	private static UserInfoLocal userInfo = new UserInfoLocal();
	/**
	 * Question batch that getQuestion() hands out one at a time; it is refilled from the server
	 * once questionIndex reaches its size.
	 */
	private static List<QuestionsRandomBean> questionsRandom = new ArrayList();
	/**
	 * Position of the next question to hand out; reset to 0 on each refill.
	 */
	private static int questionIndex = 0;
	
	/**
	 * Logs in with command 4036; a returned uid of zero or less counts as failure. The credentials
	 * are kept in userInfo either way. On failure the other userInfo fields keep their earlier
	 * values apart from the login flag. On success the session fields go into userInfo and the
	 * request header before the profile and membership calls are made.
	 */
	public static ResultVO login(String account, String password) {
		ResultVO result = new ResultVO();
		ReqLoginBean reqLoginBean = new ReqLoginBean();
		reqLoginBean.account = account;
		reqLoginBean.password = password;
		Log.i(Constants.TAG, "account:" + account);
		RspLoginBean rspLoginBean = (RspLoginBean) CommandHandler.getInstance()
				.execute(4036, reqLoginBean);
		result.setMessage(rspLoginBean.RESPONSE_CODE_INFO);
		result.setResponseCode(rspLoginBean.RESPONSECODE);
		result.setResponseBody(rspLoginBean.RESPONSEBODY);
		// 登陆失败的处理
		Log.i(Constants.TAG, "rspLoginBean.uid:" + rspLoginBean.uid);
		if (rspLoginBean.uid <= 0) {
			result.setSuccess(false);
			userInfo.setLogin(false);			
			userInfo.setAccount(account);
			userInfo.setPassword(password);
		} else {
			result.setSuccess(true);
			userInfo.setLogin(true);
			// Clearing the load flag makes getParentAndBabyInfo below fetch fresh data instead of
			// returning the cached profile from an earlier login.
			userInfo.setLoadParentAndBabyInfo(false);
			userInfo.setUserId(rspLoginBean.uid);
			userInfo.setCredits(rspLoginBean.credits);
			userInfo.setMember(rspLoginBean.isMember);
			userInfo.setSessionId(rspLoginBean.sessionId); //记录登录sessonId
			userInfo.setNick(rspLoginBean.nick);  //记录登录名称
			userInfo.setAccount(account);
			userInfo.setPassword(password);
			CommandConstants.MyReqHeadBean.uid = rspLoginBean.uid;
			CommandConstants.MyReqHeadBean.sessionId = rspLoginBean.sessionId;
			// Both results are ignored; these calls only enrich userInfo, so the record stored
			// locally next already holds profile and membership data.
			getParentAndBabyInfo();
			isMember();
			SystemLocalService.insertUserInfo(userInfo);			
			// 重置全局的sessionId
			CommandConstants.MyReqHeadBean.sessionId = rspLoginBean.sessionId;			
			// The three switch settings come from the local record with id 0 and are copied onto
			// the in-memory user after it has been stored.
			UserInfoLocal localUser = SystemLocalService.getUserInfoById(0);
			userInfo.setQuestionOpen(localUser.isQuestionOpen());
			userInfo.setNotifyOpen(localUser.isNotifyOpen());
			userInfo.setWatchTimeOpen(localUser.isWatchTimeOpen());
		}
		return result;
	}
	
	/**
	 * Third-party login. token, uid and platformName are put into JSON, AES-encrypted with logKey
	 * and sent as thirdPartJson under command 4034. If encryption throws, the untouched ResultVO
	 * is returned and no server call is made. A JSONException from building the object propagates
	 * to the caller. The success path matches login, except that the nick comes from userName and
	 * the switch settings are read from the record with the new user's id.
	 */
	public static ResultVO loginByShareSDK(String userId, String token, String platformName, String logKey, String userName) throws JSONException {
		ResultVO result = new ResultVO();
		ReqLoginBean reqLoginBean = new ReqLoginBean();		
		JSONObject jo = new JSONObject();
		jo.put("token", token);
		jo.put("uid", userId);
		jo.put("platformName", platformName);
		try {
			String thirdPartJson = AesEncrypt.encrypt(logKey, jo.toString());
			reqLoginBean.thirdPartJson = thirdPartJson;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		RspLoginBean rspLoginBean = (RspLoginBean) CommandHandler.getInstance()
				.execute(4034, reqLoginBean);
		result.setMessage(rspLoginBean.RESPONSE_CODE_INFO);
		result.setResponseCode(rspLoginBean.RESPONSECODE);
		result.setResponseBody(rspLoginBean.RESPONSEBODY);
		// 登陆失败的处理
		if (rspLoginBean.uid <= 0) {
			result.setSuccess(false);
			userInfo.setLogin(false);
			userInfo.setPlatformName(platformName);
		} else {
			result.setSuccess(true);
			userInfo.setLogin(true);
			userInfo.setLoadParentAndBabyInfo(false);
			userInfo.setUserId(rspLoginBean.uid);
			userInfo.setCredits(rspLoginBean.credits);
			userInfo.setMember(rspLoginBean.isMember);
			userInfo.setSessionId(rspLoginBean.sessionId); //记录登录sessonId
			userInfo.setNick(userName);  //记录登录名称
			userInfo.setPlatformName(platformName);
			CommandConstants.MyReqHeadBean.uid = rspLoginBean.uid;
			CommandConstants.MyReqHeadBean.sessionId = rspLoginBean.sessionId;
			getParentAndBabyInfo();
			isMember();
			SystemLocalService.insertUserInfo(userInfo);			
			// 重置全局的sessionId
			CommandConstants.MyReqHeadBean.sessionId = rspLoginBean.sessionId;			
			UserInfoLocal localUser = SystemLocalService.getUserInfoById(userInfo.getUserId());
			userInfo.setQuestionOpen(localUser.isQuestionOpen());
			userInfo.setNotifyOpen(localUser.isNotifyOpen());
			userInfo.setWatchTimeOpen(localUser.isWatchTimeOpen());
		}
		return result;
	}
	
	/**
	 * Requests a key from the server with command 4040 and returns the response's logKey field as
	 * it is.
	 */
	public static String getThirdPlatformLoginKey() {
		ReqThirdPlatformLoginKeyBean req = new ReqThirdPlatformLoginKeyBean();
		RspThirdPlatformLoginKeyBean rsp = (RspThirdPlatformLoginKeyBean) CommandHandler
				.getInstance().execute(4040, req);
		return rsp.logKey;
	}
	
	/**
	 * Acts only while logged in; otherwise the untouched ResultVO is returned. A 200 response
	 * clears the header's sessionId and uid and the login and cache flags. Any other outcome,
	 * including a null response, replaces userInfo with a blank UserInfoLocal, and the header
	 * values stay as they were.
	 */
	public static ResultVO logout(){
		ResultVO result = new ResultVO();
		if (userInfo.isLogin()) {
			ReqLogoutBean reqLogoutBean = new ReqLogoutBean();
			RspLogoutBean rspLogoutBean = (RspLogoutBean) CommandHandler
					.getInstance().execute(4037,
							reqLogoutBean);
			if (rspLogoutBean != null && rspLogoutBean.RESPONSECODE == 200) {
				CommandConstants.MyReqHeadBean.sessionId = null;
				CommandConstants.MyReqHeadBean.uid = 0;
				userInfo.setLogin(false);
				userInfo.setLoadParentAndBabyInfo(false);
				result.setSuccess(true);
				result.setMessage(rspLogoutBean.RESPONSE_CODE_INFO);
				result.setResponseCode(rspLogoutBean.RESPONSECODE);
			}else{
				//如果返回失败，那就丢弃了该登录身份，建议所有登录都从本地查询后赋值
				userInfo = new UserInfoLocal();
			}			
		}
		return result;
	}
	
	/**
	 * Fetches membership with command 908 for a logged-in user. On 200 it copies the end time and
	 * member type into userInfo and attaches the raw response. Other codes leave both userInfo and
	 * the result unset.
	 */
	public static  ResultVO isMember() {
		ResultVO result = new ResultVO();
		if (userInfo.isLogin()) {
			ReqMemberBean request = new ReqMemberBean();
			RspMemberBean response = (RspMemberBean) CommandHandler.getInstance().execute(
					908, request);
			if (response.RESPONSECODE == 200) {
				result.setSuccess(true);
				result.setMessage(response.RESPONSE_CODE_INFO);
				result.setResponseCode(response.RESPONSECODE);
				result.setRspMemberBean(response);
				userInfo.setMemberEdnTime(response.endTime);
				userInfo.setMemberType(response.memberType);
			}
		}

		return result;
	}

	/**
	 * Calls the server with command 348 only while the load flag is false. Later calls return the
	 * cached bean as a success until a login or logout resets the flag. Nothing happens when no
	 * user is logged in.
	 */
	public static ResultVO getParentAndBabyInfo(){
		ResultVO result = new ResultVO();
		if (userInfo.isLogin()) {
			if(!userInfo.isLoadParentAndBabyInfo()){
				ReqParentAndBabyInfoBean request = new ReqParentAndBabyInfoBean();
				RspParentAndBabyInfoBean response = (RspParentAndBabyInfoBean) CommandHandler.getInstance()
						.execute(348, request);
				if (response.RESPONSECODE == 200) {
					result.setSuccess(true);
					result.setMessage(response.RESPONSE_CODE_INFO);
					result.setResponseCode(response.RESPONSECODE);
					result.setParentAndBabyInfoBean(response);
					// Missing location and birthday are filled with fixed defaults before caching.
					// An empty birthday becomes today's date, which getQuestion() then turns into
					// an age of 0 days.
					if(response.province == null || "".equals(response.province)){
						response.province = "110000";
					}
					if(response.city == null || "".equals(response.city)){
						response.city = "110105";
					}
					if(response.babyBirthday == null || "".equals(response.babyBirthday)){
						DateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd");
						response.babyBirthday = fmtDateAndTime.format(new Date());
					}
					userInfo.setParentAndBabyInfoBean(response);
					userInfo.setLoadParentAndBabyInfo(true);
				} else {
					result.setSuccess(false);
					result.setMessage(response.RESPONSE_CODE_INFO);
					result.setResponseCode(response.RESPONSECODE);
				}
			}else{
				result.setSuccess(true);
				result.setParentAndBabyInfoBean(userInfo.getParentAndBabyInfoBean());
			}
		}		
		return result;
	}
	
	/**
	 * Changes the password with command 4044. On 200 the new password is written to memory and to
	 * the local store. A failure in that local update is only printed, so the result still reports
	 * success.
	 */
	public static ResultVO modifyPassword(ReqModifyLogonPwdBean request){
		ResultVO result = new ResultVO();
		RspModifyLogonPwdBean response = (RspModifyLogonPwdBean) CommandHandler.getInstance().execute(
				4044, request);
		if (response.RESPONSECODE == 200) {
			result.setSuccess(true);
			try {
				UserService.getUserInfo().setPassword(request.password);
				SystemLocalService.updateNewPw(request.password, userInfo.getUserId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		result.setMessage(response.RESPONSE_CODE_INFO);
		result.setResponseCode(response.RESPONSECODE);
		return result;
	}
	
	/**
	 * Registers with command 4045 and, on 200, logs straight in with the same account and
	 * password. The ResultVO from that login is discarded, so success here reflects only the
	 * registration; the login outcome is visible only in userInfo.
	 */
	public static ResultVO register(ReqRegistBean request){
		ResultVO result = new ResultVO();
		RspRegistBean response = (RspRegistBean) CommandHandler.getInstance().execute(
				4045, request);
		if (response.RESPONSECODE == 200) {
			result.setSuccess(true);
			try {
				UserService.login(request.account, request.password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		result.setMessage(response.RESPONSE_CODE_INFO);
		result.setResponseCode(response.RESPONSECODE);
		return result;
	}
	
	/**
	 * Sends the forgot-password request as command 4035, reusing the registration bean. Success
	 * means a 200 response; no local state changes.
	 */
	public static ResultVO forgetPwd(ReqRegistBean request){		
		ResultVO result = new ResultVO();
		RspRegistBean response = (RspRegistBean) CommandHandler.getInstance().execute(
				4035, request);
		if (response.RESPONSECODE == 200) {
			result.setSuccess(true);
		}
		result.setMessage(response.RESPONSE_CODE_INFO);
		result.setResponseCode(response.RESPONSECODE);
		return result;
	}
	
	/**
	 * Saves parent details with command 343. On 200 it merges the request into the cached profile
	 * bean, so later getParentAndBabyInfo calls return the edited values without fetching again.
	 */
	public static ResultVO saveParentInfo(ReqParentInfoModifyBean request){
		ResultVO result = new ResultVO();
		if (userInfo.isLogin()) {
			RspParentInfoModifyBean response = (RspParentInfoModifyBean) CommandHandler.getInstance().execute(
					343, request);
			Log.i(Constants.TAG, "saveParentInfo:" + response.RESPONSECODE + "," + response.RESPONSEBODY);
			if (response.RESPONSECODE == 200) {
				result.setSuccess(true);
				result.setMessage(response.RESPONSE_CODE_INFO);
				result.setResponseCode(response.RESPONSECODE);
				RspParentAndBabyInfoBean info= userInfo.getParentAndBabyInfoBean();
				info.setParentInfo(request);
				userInfo.setParentAndBabyInfoBean(info);
			}
		}
		return result;
	}
	
	/**
	 * Same pattern as saveParentInfo, applied to the baby details with command 344 and setBabyInfo
	 * on the cached bean.
	 */
	public static ResultVO saveBabyInfo(ReqBabyInfoModifyBean request){
		Log.i(Constants.TAG, "head:" + request.head);
		ResultVO result = new ResultVO();
		if (userInfo.isLogin()) {
			RspBabyInfoModifyBean response = (RspBabyInfoModifyBean) CommandHandler.getInstance().execute(
					344, request);
			Log.i(Constants.TAG, "saveBabyInfo:" + response.RESPONSECODE + "," + response.RESPONSEBODY);
			if (response.RESPONSECODE == 200) {
				result.setSuccess(true);
				result.setMessage(response.RESPONSE_CODE_INFO);
				result.setResponseCode(response.RESPONSECODE);
				RspParentAndBabyInfoBean info= userInfo.getParentAndBabyInfoBean();
				info.setBabyInfo(request);
				userInfo.setParentAndBabyInfoBean(info);
			}
		}
		return result;
	}
	
	/**
	 * Fetches a new list for the given age with command 331 and returns it directly. Unlike
	 * getQuestion(), it never reads or changes the cached list or the cursor.
	 */
	public static List<QuestionsRandomBean> getQuestion(int babyAge){
		ReqQuestionsRandomBean reqQuestionsRandomBean = new ReqQuestionsRandomBean();
		reqQuestionsRandomBean.age = babyAge;		
		RspQuestionsRandomBean rspQuestionsRandomBean = (RspQuestionsRandomBean) CommandHandler
				.getInstance().execute(331,
						reqQuestionsRandomBean);
		Log.i(Constants.TAG, "babyAge:" + babyAge + ",result:" + rspQuestionsRandomBean.questionsJSONSTRIG);
		return rspQuestionsRandomBean.questionsRandom;
	}

	public static UserInfoLocal getUserInfo() {
		return userInfo;
	}
	
	/**
	 * Hands out the next cached question, sending the baby's age in days (1 when there is no
	 * profile) and fetching a new batch when the cursor passes the end. It downloads the
	 * question's snapshot URL and decodes it into question.bmp. Download errors are printed and
	 * the question is still returned. Returns null when no questions are available.
	 */
	public static QuestionsRandomBean getQuestion() {
		// Loads the profile, or reuses the cache, before its birthday is read.
		UserService.getParentAndBabyInfo();
		RspParentAndBabyInfoBean info = userInfo.getParentAndBabyInfoBean();
		QuestionsRandomBean question = null;
		int babyAge = 1;
		if(info != null && !info.babyBirthday.equals("")) {
			Date dt2 = StringToDate(info.babyBirthday, "yyyy-MM-dd");
			Date dt1 = new Date();
			// 宝宝年龄按天计算
			long diff = dt1.getTime() - dt2.getTime();
			// Integer division drops partial days. A birthday parsed as midnight and a current
			// time 3 days 10 hours later gives 295,200,000 ms, and 295,200,000 / 86,400,000 is age
			// 3.
			babyAge = (int) (diff / (1000 * 24 * 60 * 60));
		}
		ReqQuestionsRandomBean reqQuestionsRandomBean = new ReqQuestionsRandomBean();
		reqQuestionsRandomBean.age = babyAge;
		// With a 5-item batch, the sixth call finds questionIndex 5 >= 5, resets the index and
		// asks for a new batch. A null response keeps the old list, which is then served again
		// from index 0.
		if(questionsRandom == null || questionIndex >= questionsRandom.size()){
			questionIndex = 0;
			RspQuestionsRandomBean rspQuestionsRandomBean = (RspQuestionsRandomBean) CommandHandler
					.getInstance().execute(331,
							reqQuestionsRandomBean);
			if(rspQuestionsRandomBean != null) {
				questionsRandom = rspQuestionsRandomBean.questionsRandom;
			}
		}
		if(questionsRandom != null && !questionsRandom.isEmpty()) {
			question = questionsRandom.get(questionIndex);
			// The cursor advances before the download, so a failed image still uses up this
			// question.
			questionIndex++;
			HttpURLConnection c = null;
			InputStream in = null;
			try {  
		        URL u = new URL(question.snapshot);
				c = (HttpURLConnection) u.openConnection();
			    // A 40-second connect timeout is set; no read timeout is set.
			    c.setConnectTimeout(40*1000);
			    c.setRequestMethod("GET");
			    c.setRequestProperty("Connection", "Keep-Alive"); //字段设置为"Keep-Alive"  
			    c.connect();  
			    in = c.getInputStream();  
			    Bitmap bmp = BitmapFactory.decodeStream(in);
			    question.bmp = bmp;
			}catch(Exception e) {
				e.printStackTrace();
			}finally {
				// The stream and the connection are released whether or not decoding succeeded.
				if(in != null) {
					try {
						in.close();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				if(c != null) {
					c.disconnect();
				}
			}
		}
		return question;
	}
	
	/**
	 * @param dateStr 需要转换的字符串
	 * @param formatStr 需要格式的目标字符串 举例 yyyy-MM-dd
	 * @return Date 返回转换后的时间
	 */
	public static Date StringToDate(String dateStr,String formatStr){
		// A new SimpleDateFormat is built on each call. On a ParseException the stack trace is
		// printed and null is returned, so text that does not match formatStr yields null.
		DateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {  
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 反馈具体操作的反馈
	 * @param feedback 反馈内容
	 * @return ResultVO 返回结果
	 */
	public static ResultVO saveFeedBack(ReqFeedBackBean feedback){
		// Sends the feedback with command 801 whatever its type; type 1 only adds an error log
		// line first. Success, message and code are set only on a 200 response.
		ResultVO result = new ResultVO();
		if(feedback.feedbackType == 1){
			Log.e("INDEX", "视频播放错误反馈");
		}
		RspPointBean response = (RspPointBean) CommandHandler.getInstance().execute(
				801, feedback);
		Log.i(Constants.TAG, "saveBabyInfo:" + response.RESPONSECODE + "," + response.RESPONSEBODY);
		if (response.RESPONSECODE == 200) {
			result.setSuccess(true);
			result.setMessage(response.RESPONSE_CODE_INFO);
			result.setResponseCode(response.RESPONSECODE);
		}
		return result;
	}
	
	/**
	 * Restores the session only when no user id is held. The last logged-in user is marked logged
	 * in, with its uid and sessionId put into the request header, only if it has a sessionId.
	 * Otherwise the record with id 0 is loaded. If that record is missing, a blank UserInfoLocal
	 * is created and stored, so userInfo is non-null after this path.
	 */
	public static void initUser(){
		if(userInfo.getUserId() <= 0){
			userInfo = SystemLocalService.getLastLoginUser();
			if(userInfo != null && userInfo.getSessionId() != null){
				userInfo.setLogin(true);
				CommandConstants.MyReqHeadBean.uid = userInfo.getUserId();
				CommandConstants.MyReqHeadBean.sessionId = userInfo.getSessionId();
			}else{
				Log.d(Constants.TAG, "userInfo获取本地上次登录的为空");
				userInfo = SystemLocalService.getUserInfoById(0);
				if(userInfo == null){
					userInfo = new UserInfoLocal();
					SystemLocalService.insertUserInfo(userInfo);
				}
			}
		}
	}
}
