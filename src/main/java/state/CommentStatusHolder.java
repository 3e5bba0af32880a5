package state;

import android.widget.TextView;
import android.widget.Toast;

import api.RequestSender;
import base.ResponseBean;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.solmevia.IKanApplication;
import cn.solmevia.bean.req.ReqCreditsAddBean;
import com.renvitro.bean.v5.UserInfo;
import s.UserSession;
import w.ApiCallback;

/**
 * Flags the order and comment screens leave for the lists that show them, and the credit
 * policies: what a trigger gives (getCredits) and awarding it (update / triggerCreditPolicy).
 */
public class CommentStatusHolder {

	/** Same command as the old CreditsService.addCredits. */
	public static final int CMD_CREDITS_ADD = 4039;

	/** A comment was finished from the order detail. */
	public static boolean commentDone = false;
	/** A comment was submitted. */
	public static boolean commentSubmitted = false;
	/** Member state changed (VIP bought): screens showing it load again. */
	public static boolean needRefresh = false;
	/** An order was placed. */
	public static boolean orderChanged = false;

	/** Answer of the credits-add command: the user's credits after the change. */
	public static class RspCreditsChange extends ResponseBean {
		public int credits;
	}

	/** Credits the policy of this trigger gives (negative: costs); 0 when there is none. */
	public static int getCredits(String trigger) {
		return CreditPolicyConstans.checkCreditPolicy(trigger);
	}

	/**
	 * Awards the credits of the policy of this trigger to the logged-in user (the server decides
	 * the amount by the trigger). On success the user's credits are updated; creditView, when
	 * given, shows "获得N积分" with the old slide animation, and toast shows the server's message.
	 * Nothing is sent when the trigger has no policy. pageType and location name the page the
	 * award comes from; they are not sent.
	 */
	public static void update(final String trigger, final TextView creditView, int pageType,
			String location, final boolean toast) {
		final int num = getCredits(trigger);
		if (num == 0 || !UserSession.isLogin()) {
			return;
		}
		ReqCreditsAddBean req = new ReqCreditsAddBean();
		req.creditsAdd = num;
		req.action = trigger;
		RequestSender.send(CMD_CREDITS_ADD, req, RspCreditsChange.class,
				new ApiCallback<RspCreditsChange>() {
					@Override
					public void onSuccess(RspCreditsChange rsp) {
						setCredits(rsp.credits);
						if (creditView != null) {
							creditView.setText(num > 0 ? "获得" + num + "积分" : "消耗" + Math.abs(num) + "积分");
							CreditPolicyConstans.appearCreditsAnimation(creditView);
						}
						if (toast && rsp.RESPONSE_CODE_INFO != null) {
							Toast.makeText(IKanApplication.getContext(), rsp.RESPONSE_CODE_INFO,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/** Same as {@link #update}. */
	public static void triggerCreditPolicy(String trigger, TextView creditView, int pageType,
			String location, boolean toast) {
		update(trigger, creditView, pageType, location, toast);
	}

	/** The user's credits are now credits (the session passes them on to the old user store). */
	private static void setCredits(int credits) {
		UserInfo user = UserSession.getUserInfo();
		if (user != null) {
			UserSession.updateUserInfo(user.getNick(), user.getAccount(), credits);
		}
	}
}
