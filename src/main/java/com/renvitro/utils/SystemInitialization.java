/*
 * Prepares shared state before any request is sent. It registers each command class with the
 * CommandHandler singleton and fills the static request-header fields in
 * CommandConstants.MyReqHeadBean from an asset properties file, one package's version info and the
 * device ANDROID_ID. It also starts a background thread that reloads the credit policy list.
 * initAllConfig runs these three steps in that order. Only the last step is asynchronous, so the
 * credit list can still be empty when initAllConfig returns.
 */
package com.renvitro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.CreditsService;

import com.renvitro.bean.CreditPolicyInfo;
import com.renvitro.service.server.CommandConstants;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.command.ADLaunchCmd;
import com.renvitro.service.server.command.ADVideoCmd;
import com.renvitro.service.server.command.ActivityCmd;
import com.renvitro.service.server.command.AlbumCountCmd;
import com.renvitro.service.server.command.AlbumInfoCmd;
import com.renvitro.service.server.command.AlbumListCmd;
import com.renvitro.service.server.command.BabyInfoModifyCmd;
import com.renvitro.service.server.command.CreditsCmd;
import com.renvitro.service.server.command.EbActivityCmd;
import com.renvitro.service.server.command.EbOrderCmd;
import com.renvitro.service.server.command.EbProductCmd;
import com.renvitro.service.server.command.EbSkillProductCmd;
import com.renvitro.service.server.command.EbUserAddressCmd;
import com.renvitro.service.server.command.ForgetPwdCmd;
import com.renvitro.service.server.command.LoginCmd;
import com.renvitro.service.server.command.LogoutCmd;
import com.renvitro.service.server.command.MemberCmd;
import com.renvitro.service.server.command.ModifyLogonPwdCmd;
import com.renvitro.service.server.command.ModifyParentPwdCmd;
import com.renvitro.service.server.command.ParentAndBabyInfoCmd;
import com.renvitro.service.server.command.ParentInfoModifyCmd;
import com.renvitro.service.server.command.ParentPwdVerifyCmd;
import com.renvitro.service.server.command.PointCmd;
import com.renvitro.service.server.command.PushMsgAndRecommendImgPVLogCmd;
import com.renvitro.service.server.command.PushMsgLastCmd;
import com.renvitro.service.server.command.QuestionsRandomCmd;
import com.renvitro.service.server.command.RechargeCountCmd;
import com.renvitro.service.server.command.RechargeListCmd;
import com.renvitro.service.server.command.RecommendListCmd;
import com.renvitro.service.server.command.RegistCmd;
import com.renvitro.service.server.command.UserPGPwdStatusCmd;
import com.renvitro.service.server.command.UserStatusCmd;
import com.renvitro.service.server.command.VersionCmd;
import com.renvitro.service.server.command.VideoCountCmd;
import com.renvitro.service.server.command.VideoListCmd;
import com.renvitro.service.server.command.VideoUrlCmd;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class SystemInitialization {
	/**
	 * When this returns, the commands and header fields are already set, while the credit policy
	 * list is still being filled on its own thread.
	 */
	public static void initAllConfig(Context context) {
		initAllCommands();
		initReqHeadBean(context);
		initContans(context);
	}

	/**
	 * @desc 初始化所有的命令：在CommandHandler中注册每个命令类。
	 */
	protected static void initAllCommands() {
		// Registration goes through the shared singleton, so every later caller of
		// CommandHandler.getInstance() sees these classes.
		CommandHandler commandFactory = CommandHandler.getInstance();

		commandFactory.registCommand(RecommendListCmd.class);
		commandFactory.registCommand(AlbumListCmd.class);
		commandFactory.registCommand(AlbumCountCmd.class);
		commandFactory.registCommand(AlbumInfoCmd.class);
		commandFactory.registCommand(RegistCmd.class);
		commandFactory.registCommand(LoginCmd.class);
		commandFactory.registCommand(LogoutCmd.class);
		commandFactory.registCommand(VideoUrlCmd.class);
		commandFactory.registCommand(VideoCountCmd.class);
		commandFactory.registCommand(VideoListCmd.class);
		commandFactory.registCommand(ModifyLogonPwdCmd.class);
		commandFactory.registCommand(ModifyParentPwdCmd.class);
		commandFactory.registCommand(ParentInfoModifyCmd.class);
		commandFactory.registCommand(BabyInfoModifyCmd.class);
		commandFactory.registCommand(ParentAndBabyInfoCmd.class);
		commandFactory.registCommand(QuestionsRandomCmd.class);
		commandFactory.registCommand(RechargeCountCmd.class);
		commandFactory.registCommand(RechargeListCmd.class);
		commandFactory.registCommand(PushMsgLastCmd.class);
		commandFactory.registCommand(PushMsgAndRecommendImgPVLogCmd.class);
		commandFactory.registCommand(ParentPwdVerifyCmd.class);
		commandFactory.registCommand(VersionCmd.class);
		commandFactory.registCommand(UserStatusCmd.class);
		commandFactory.registCommand(UserPGPwdStatusCmd.class);
		commandFactory.registCommand(PointCmd.class);
		commandFactory.registCommand(ActivityCmd.class);
		commandFactory.registCommand(ForgetPwdCmd.class);
		commandFactory.registCommand(MemberCmd.class);
		commandFactory.registCommand(EbActivityCmd.class);
		commandFactory.registCommand(EbUserAddressCmd.class);
		commandFactory.registCommand(EbProductCmd.class);
		commandFactory.registCommand(EbOrderCmd.class);
		commandFactory.registCommand(CreditsCmd.class);
		commandFactory.registCommand(EbSkillProductCmd.class);
		commandFactory.registCommand(ADLaunchCmd.class);//加入启动广告，和片头的广告所需要的命令
		commandFactory.registCommand(ADVideoCmd.class);
	}

	/**
	 * @desc 初始化请求的头信息
	 * @param context
	 */
	protected static void initReqHeadBean(Context context) {
		// The version code and name are read from the package named here, not from the package of
		// the context passed in.
		String pName = "cn.solmevia";
		try {
			// 读取properties文件信息
			Properties pro = new Properties();
			// The finally block closes the stream whether or not load succeeds.
			InputStream is = context.getAssets().open("ikan.properties");
			try {
				pro.load(is);
			} finally {
				is.close();
			}

			// If this package is not installed, getPackageInfo throws NameNotFoundException.
			// Control then jumps to the catch, and ver, version, otherInfo and platform are all
			// left as they were.
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);
			CommandConstants.MyReqHeadBean.ver = pinfo.versionCode;
			CommandConstants.MyReqHeadBean.version = pinfo.versionName;
			CommandConstants.MyReqHeadBean.otherInfo = pro.getProperty("otherinfo");
			CommandConstants.MyReqHeadBean.platform = "gphone";
		} catch (Exception e) {
			// Any failure is only logged: a missing asset, an unreadable properties file or a
			// missing package. Header fields assigned after the failing step keep their previous
			// values.
			Log.e("", e.toString());
		}

		// This runs outside the try, so uniqueId is set even when the steps above fail.
		CommandConstants.MyReqHeadBean.uniqueId = Settings.Secure
				.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	/**
	 * @desc 在后台线程中获取积分规则并保存在全局变量中
	 * @param context
	 */
	protected static void initContans(Context context) {
		// Each call starts a new thread, which keeps the credit service call off the caller's
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list is cleared before the fetch, so readers see it empty until addAll runs.
				// If the fetch returns null or an empty list, it stays empty instead of keeping
				// the old entries.
				CreditPolicyConstans.list.clear();
				List<CreditPolicyInfo> list=CreditsService.getCreditPolicyInfoList();
				if(list!=null&&list.size()>0){
					CreditPolicyConstans.list.addAll(list);
				}
			}
		}).start();
	}
}
