/*
 * Drives the account centre, phone and e-mail verification, password, credit history, baby list,
 * help, feedback and settings screens under Robolectric, against the stub backend. Each test logs
 * in a fresh account, starts a screen with start(), taps views, and follows each screen the tap
 * opens through next(), which builds it from the intent the host would have received. Results
 * travel back through receiveResult, and toasts are read through click(). Server effects are
 * checked by restarting a screen, through the request counts seen() reports, or by sending
 * requests directly with send(). Screens ignore a second start within 500 ms, so later() sleeps
 * between taps that open screens.
 */
package cn.solmevia;

import static cn.solmevia.AccountJobsTest.text;
import static cn.solmevia.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.BackendServer.seen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import al.AppCacheDirs;
import api.RequestSender;
import base.RequestBean;
import base.ResponseBean;
import cn.norlatia.service.CreditsService;
import cn.norlatia.service.UserService;
import cn.solmevia.ui.activity.user.CreditSourceListActivity;
import cn.solmevia.ui.activity.user.FeedBackActivity;
import cn.solmevia.ui.activity.user.HelpActivity;
import cn.solmevia.ui.activity.user.SettingActivity;
import cn.solmevia.ui.activity.user.account.AddBabyActivity;
import cn.solmevia.ui.activity.user.account.BabyActivity;
import cn.solmevia.ui.activity.user.account.ModifyPwdActivity;
import cn.solmevia.ui.activity.user.account.UserCenterActivity;
import cn.solmevia.ui.activity.user.validate.ValidateActivity;
import cn.solmevia.ui.activity.user.validate.ValidateCodeSendActivity;
import cn.solmevia.ui.activity.user.validate.ValidateNewBindActivity;
import cn.solmevia.ui.activity.user.validate.ValidatePhoneByEmailActivity;
import cn.solmevia.ui.activity.user.validate.ValidateSuccessActivity;
import cn.solmevia.ui.activity.web.IkanWebActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import preference.SettingsStore;
import s.UserSession;
import stubserver.BackendServer;

/** The newer version's profile screens: account centre, password, phone and e-mail, credits, babies, help, settings. */
@RunWith(AppRunner.class)
public class V5ProfileJobsTest {

	/**
	 * Counter added to the clock in newPhone so that two calls in the same microsecond still give
	 * different numbers.
	 */
	private static int phones = 0;

	/** A fresh account (password 123456, e-mail filled in, not verified), logged in for the newer screens. */
	static String newUser() {
		// The account comes from OrderJobsTest; refreshing the session makes the newer screens see
		// it as logged in before the account name is read back from the user service.
		OrderJobsTest.newUser();
		UserSession.refresh();
		assertTrue(UserSession.isLoggedIn());
		return UserService.getUserInfo().getAccount();
	}

	static String newPhone() {
		// Builds an 11-character number: "139" plus eight zero-padded digits taken from the
		// microsecond clock plus the counter, modulo 100000000. For example, a sum ending in 1234
		// gives "13900001234".
		return String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
	}

	static <T extends Activity> T start(Class<T> type, Intent it) {
		// setup() carries the activity through create, start, resume and visible, so its views and
		// first requests exist on return.
		return Robolectric.buildActivity(type, it).setup().get();
	}

	/** Waits until the screen starts the next one, and starts it with the screen's intent, as the host would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Peeking leaves the intent queued, so the wait does not consume it; the following get
		// takes it. The test fails if nothing starts within 5 s.
		assertTrue(Host.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return start(type, it);
	}

	/** Clicks the view and returns the text of the toast the screen then shows. */
	static String click(Activity a, int id) {
		// The count is taken before the click so that an earlier toast with the same text cannot
		// satisfy the wait.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		assertTrue(Host.runUntil(() -> ShadowToast.shownToastCount() > shown, 5000));
		return ShadowToast.getTextOfLatestToast();
	}

	/** A screen opens nothing within 500 ms of opening something (FilterActivity): a person's next tap comes later. */
	static void later() {
		try {
			// 510 ms is just over the 500 ms window in which a screen refuses to open another.
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper's queue lets work the button posts, such as a following request
		// or a toast, happen before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static UserCenterActivity center() {
		UserCenterActivity uc = start(UserCenterActivity.class, new Intent());
		// An empty e-mail line means the server's user info has not arrived yet; waiting for it
		// keeps later reads of the account, credit and badges from racing the request.
		assertTrue(Host.runUntil(() -> text(uc, R.id.tv_email).length() > 0, 5000));
		return uc;
	}

	static String other(String code) {
		// Always returns a code different from its argument: "000000" gives "111111" and anything
		// else gives "000000", so it is a guaranteed wrong code.
		return code.equals("000000") ? "111111" : "000000";
	}

	/** A request as the newer client's API classes send it; the server's answer. */
	static ResponseBean send(int code, String json) {
		// The anonymous bean only supplies the JSON body; the code selects the request, and the
		// reply is read as a plain ResponseBean.
		return RequestSender.sendSync(code, new RequestBean() {
			@Override
			public String getJsonString() {
				return json;
			}
		}, ResponseBean.class);
	}

	/** The logged-in user verifies a phone (5111/5112) or an e-mail (5121/5122) with its code. */
	static void verify(String key, String target) {
		boolean phone = key.equals("phone");
		// The first request asks for a code, with type 3 for a phone and 2 for an e-mail. The code
		// the stub server recorded for the target is then sent back, and the test requires a 200
		// reply.
		send(phone ? 5111 : 5121, "{\"" + key + "\":\"" + target + "\",\"type\":" + (phone ? 3 : 2) + "}");
		String code = BackendServer.code(target);
		assertEquals(200, send(phone ? 5112 : 5122, "{\"" + key + "\":\"" + target + "\",\"validateNum\":\"" + code + "\"}").RESPONSE_CODE);
	}

	/** On the code screen: has the code sent, types what arrived there, and goes on to the success screen. */
	static ValidateSuccessActivity enterCode(ValidateCodeSendActivity send, String target) {
		assertEquals("验证码发送成功", click(send, R.id.btn_validate_email2_code));
		type(send, R.id.et_validate_input_code, BackendServer.code(target));
		assertEquals("验证成功", click(send, R.id.btn_validate_email2_next));
		return next(send, ValidateSuccessActivity.class);
	}

	/** On the new-number screen: a new phone, its code, the success screen. */
	static ValidateSuccessActivity bind(ValidateNewBindActivity nb, String phone) {
		type(nb, R.id.et_email, phone);
		nb.findViewById(R.id.btn_validate_next).performClick();
		// The new-bind screen opens the code screen for the typed number, so the code is read for
		// that phone, not for the account.
		return enterCode(next(nb, ValidateCodeSendActivity.class), phone);
	}

	@Test
	public void userCenterShowsTheServersAccountAndOpensPasswordAndCredits() {
		String account = newUser();
		// Credits are added before the centre opens, so its first load shows them: 100 from
		// registration plus these 10 gives the 110 asserted below.
		CreditsService.addCredits(10, "SHAREORDER");
		UserCenterActivity uc = center();
		assertEquals(account, text(uc, R.id.tv_user_account));
		// The centre masks the e-mail to its first two characters, four stars and the domain.
		assertEquals(account.substring(0, 2) + "****@mail.example", text(uc, R.id.tv_email));
		assertEquals("110" + uc.getString(R.string.center_credit), text(uc, R.id.tv_credit));
		assertEquals("", text(uc, R.id.is_email));
		uc.findViewById(R.id.id_rl_pwd_change).performClick();
		Intent pwd = shadowOf(uc).getNextStartedActivity();
		assertEquals(ModifyPwdActivity.class.getName(), pwd.getComponent().getClassName());
		assertTrue(pwd.getBooleanExtra("base_intent_data", false));
		// The password screen was started just now; without the pause the credit tap would fall
		// inside the 500 ms window and open nothing.
		later();
		uc.findViewById(R.id.ry_my_credit).performClick();
		assertEquals(CreditSourceListActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());

		// an account of a third-party login has no password to change
		new SettingsStore().setValue(uc, SettingsStore.Setting.MY_DI_SANFANG.getKey(), 1);
		// A fresh centre is needed because the third-party flag is read when the screen starts;
		// the earlier instance would still offer the password screen.
		UserCenterActivity third = center();
		assertEquals("第三方登录不可修改!", click(third, R.id.id_rl_pwd_change));
		assertNull(shadowOf(third).getNextStartedActivity());
	}

	@Test
	public void emailIsVerifiedOnlyWithTheCodeSentToIt() {
		String email = newUser() + "@mail.example";
		UserCenterActivity uc = center();
		uc.findViewById(R.id.ry_email_validate).performClick();
		ValidateActivity va = next(uc, ValidateActivity.class);
		assertEquals("未验证", text(va, R.id.tv_already_validate));
		va.findViewById(R.id.btn_validate_next).performClick();
		ValidateCodeSendActivity send = next(va, ValidateCodeSendActivity.class);
		assertEquals("验证码发送成功", click(send, R.id.btn_validate_email2_code));
		String code = BackendServer.code(email);
		// The wrong code must be refused, with no screen started, before the right one is tried in
		// the same field.
		type(send, R.id.et_validate_input_code, other(code));
		assertEquals("验证码错误或已失效", click(send, R.id.btn_validate_email2_next));
		assertNull(shadowOf(send).getNextStartedActivity());

		type(send, R.id.et_validate_input_code, code);
		assertEquals("验证成功", click(send, R.id.btn_validate_email2_next));
		ValidateSuccessActivity ok = next(send, ValidateSuccessActivity.class);
		assertEquals(email, text(ok, R.id.tvContentValidate));
		// On success the verification screen is finishing, and the still-open centre already shows
		// the verified badge. A newly started centre shows it too, so the state came back from the
		// server.
		assertTrue(va.isFinishing());
		assertEquals(uc.getString(R.string.has_validate), text(uc, R.id.is_email));
		assertEquals(uc.getString(R.string.has_validate), text(center(), R.id.is_email));
	}

	@Test
	public void phoneIsBoundThenChangedWithCodesToTheOldAndTheNewNumber() {
		newUser();
		String first = newPhone(), second = newPhone();
		UserCenterActivity uc = center();
		uc.findViewById(R.id.ry_phone_validate).performClick();
		ValidateNewBindActivity nb = next(uc, ValidateNewBindActivity.class);
		// Seven digits are refused by the screen before any code is requested.
		type(nb, R.id.et_email, "1234567");
		assertEquals("请输入正确的手机号", click(nb, R.id.btn_validate_next));
		bind(nb, first);
		// The centre masks a phone to its first three and last four digits, for example
		// "139****5678".
		assertEquals(first.substring(0, 3) + "****" + first.substring(7), text(uc, R.id.tv_phone));
		assertEquals(uc.getString(R.string.has_validate), text(uc, R.id.is_phone));

		// a change: first a code to the old number, compared on the screen, then the new number
		later();
		uc.findViewById(R.id.ry_phone_validate).performClick();
		ValidateActivity va = next(uc, ValidateActivity.class);
		assertEquals("已验证", text(va, R.id.tv_already_validate));
		va.findViewById(R.id.btn_validate_change).performClick();
		ValidateCodeSendActivity old = next(va, ValidateCodeSendActivity.class);
		assertEquals("验证码发送成功", click(old, R.id.btn_validate_email2_code));
		type(old, R.id.et_validate_input_code, other(BackendServer.code(first)));
		assertEquals("验证失败，请重新获取验证码", click(old, R.id.btn_validate_email2_next));
		assertNull(shadowOf(old).getNextStartedActivity());
		type(old, R.id.et_validate_input_code, BackendServer.code(first));
		assertEquals("验证成功", click(old, R.id.btn_validate_email2_next));
		bind(next(old, ValidateNewBindActivity.class), second);
		String shown = second.substring(0, 3) + "****" + second.substring(7);
		assertEquals(shown, text(uc, R.id.tv_phone));
		// The restarted centre confirms that the server, not only the open screen, holds the
		// second number.
		assertEquals(shown, text(center(), R.id.tv_phone));
	}

	@Test
	public void aPhoneVerifiedByAnotherAccountIsTakenOverWithItsCode() {
		// The phone is taken first and verified by one account. A second newUser() then replaces
		// the session, so the centre below belongs to an account that does not own the number.
		String phone = newPhone();
		newUser();
		verify("phone", phone);
		newUser();
		UserCenterActivity uc = center();
		uc.findViewById(R.id.ry_phone_validate).performClick();
		ValidateNewBindActivity nb = next(uc, ValidateNewBindActivity.class);
		type(nb, R.id.et_email, phone);
		nb.findViewById(R.id.btn_validate_next).performClick();
		ValidateActivity va = next(nb, ValidateActivity.class);
		// Typing a number another account holds sends the flow to the verification screen in its
		// occupied state, whose change button becomes an unbind button; the code then goes to that
		// phone.
		assertEquals("已占用", text(va, R.id.tv_already_validate));
		assertEquals("解绑", text(va, R.id.btn_validate_change));
		va.findViewById(R.id.btn_validate_change).performClick();
		enterCode(next(va, ValidateCodeSendActivity.class), phone);
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(center(), R.id.tv_phone));
	}

	@Test
	public void aLostPhoneIsChangedWithTheCodeSentToTheVerifiedEmail() {
		String email = newUser() + "@mail.example";
		String lost = newPhone(), phone = newPhone();
		// Both the e-mail and the phone must be verified for the code screen to offer the e-mail
		// route shown below.
		verify("email", email);
		verify("phone", lost);
		// the code screen of a change, as ValidateActivity opens it
		ValidateCodeSendActivity send = start(ValidateCodeSendActivity.class, new Intent().putExtra("content", lost)
				.putExtra("content_type", 2).putExtra("validate_type", 1));
		assertTrue(send.findViewById(R.id.llEmailValidate).isShown());
		send.findViewById(R.id.tvEmailValidate).performClick();
		assertTrue(Host.runUntil(() -> dialog() != null && dialog().isShowing(), 5000));
		// The dialog masks the e-mail more tightly than the centre does: only its first character,
		// three stars and the domain.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains(email.substring(0, 1) + "***@mail.example"));
		confirm();
		ValidatePhoneByEmailActivity byMail = next(send, ValidatePhoneByEmailActivity.class);
		String code = BackendServer.code(email);
		// Each row is a phone, a code and the expected toast. The first row retypes the bound
		// number with the right code; the second row has a new number with a wrong code.
		String[][] refused = { { lost, code, "请输入的手机号不能与绑定的手机号相同" }, { phone, other(code), "验证码不正确" } };
		for (String[] r : refused) {
			type(byMail, R.id.txt_validate_email2_content2, r[0]);
			type(byMail, R.id.et_validate_input_code, r[1]);
			assertEquals(r[2], click(byMail, R.id.btn_validate_email2_next));
		}
		// The phone field still holds the new number from the last refused row, so only the code
		// is retyped.
		type(byMail, R.id.et_validate_input_code, code);
		byMail.findViewById(R.id.btn_validate_email2_next).performClick();
		enterCode(next(byMail, ValidateCodeSendActivity.class), phone);
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(center(), R.id.tv_phone));
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndHoldsAtTheNextLogin() {
		String account = newUser();
		ModifyPwdActivity m = start(ModifyPwdActivity.class, new Intent().putExtra("base_intent_data", true));
		// The count is read before the taps; finding it unchanged after the format error shows the
		// too-short password never reached the server.
		int sent = seen(4044);
		type(m, R.id.et_old_pwd, "123456");
		type(m, R.id.et_new_pwd, "abc");
		m.findViewById(R.id.menu_text).performClick();
		assertEquals(m.getString(R.string.format_tip_new_pwd), shadowOf(dialog()).getMessage().toString());
		assertEquals(sent, seen(4044));

		type(m, R.id.et_old_pwd, "654321");
		type(m, R.id.et_new_pwd, "abc123");
		// A wrong old password is refused with the session still logged in; only the accepted
		// change ends the session and opens the login screen for a result.
		assertEquals("原密码错误", click(m, R.id.menu_text));
		assertTrue(UserSession.isLoggedIn());
		type(m, R.id.et_old_pwd, "123456");
		assertEquals(m.getString(R.string.pwd_modify_success), click(m, R.id.menu_text));
		assertFalse(UserSession.isLoggedIn());
		assertEquals("cn.solmevia.ui.activity.user.user_center.LoginActivity",
				shadowOf(m).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// After the change the old password no longer finishes the login screen and the new one
		// does.
		assertFalse(AccountJobsTest.login(account, "123456").isFinishing());
		assertTrue(AccountJobsTest.login(account, "abc123").isFinishing());
	}

	static RecyclerView rows(Activity a, int id) {
		RecyclerView rv = (RecyclerView) a.findViewById(id);
		// Robolectric lays nothing out by itself, so the list is measured and laid out at 480 by
		// 20000 pixels. The tall height lets every row of these short lists be created as a child,
		// so getChildCount and findViewById see all of them.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 20000);
		return rv;
	}

	@Test
	public void creditHistoryListsEachChangeNewestFirstPageByPage() {
		newUser();
		// Twenty-five changes make more than one page, so the list must ask again as it reaches
		// its end.
		for (int i = 0; i < 25; i++) {
			CreditsService.addCredits(10, "SHAREORDER");
		}
		int pages = seen(5140);
		CreditSourceListActivity list = start(CreditSourceListActivity.class, new Intent().putExtra("pageType", 22));
		assertTrue(Host.runUntil(() -> Host.shows(rows(list, R.id.rv_view), list.getString(R.string.no_more)), 5000));
		// Two page requests load all 26 entries before the no-more footer shows.
		assertEquals(pages + 2, seen(5140));
		RecyclerView rv = rows(list, R.id.rv_view);
		// 350 is 100 from registration plus 25 shares of 10 each.
		assertEquals("350", ((android.widget.TextView) rv.findViewById(R.id.tv_credit_total)).getText().toString());
		StringBuilder credits = new StringBuilder();
		for (int i = 0; i < rv.getChildCount(); i++) {
			View num = rv.getChildAt(i).findViewById(R.id.tv_credit_num);
			// Rows without a credit number, such as the header and footer, add nothing, so the
			// text lists only change rows in screen order.
			credits.append(num == null ? "" : shown(rv.getChildAt(i), R.id.tv_credit_source) + shown(rv.getChildAt(i), R.id.tv_credit_num) + " ");
		}
		// Repeating the share entry 25 times, with the registration entry last, asserts
		// newest-first order.
		assertEquals(new String(new char[25]).replace("\0", "分享订单+10 ") + "注册赠送+100 ", credits.toString());

		list.findViewById(R.id.menu_text).performClick();
		Intent rules = shadowOf(list).getNextStartedActivity();
		assertEquals(IkanWebActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("mobile/app_integral.html", rules.getStringExtra("uri"));
	}

	static String shown(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a row of the baby list; returns the screen it opens (null when none), which reports back on closing. */
	static AddBabyActivity openRow(BabyActivity list, int row) {
		rows(list, R.id.recyclerview).getChildAt(row).performClick();
		// Peeking rather than waiting lets a row that opens nothing return null at once instead of
		// failing after the wait in next().
		Intent it = shadowOf(list).peekNextStartedActivity();
		return it == null ? null : next(list, AddBabyActivity.class);
	}

	/** The edit screen closes; the list, told so, shows the server's list again. */
	static void saveAndReturn(BabyActivity list, AddBabyActivity add, java.util.function.BooleanSupplier shown) {
		assertTrue(Host.runUntil(add::isFinishing, 5000));
		// The pause keeps the list's reaction to the result outside the 500 ms window after it
		// opened the edit screen.
		later();
		// The result goes back with no data intent; only the request code and the result code
		// reach the list.
		shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		assertTrue(Host.runUntil(shown, 5000));
	}

	@Test
	public void babyIsAddedChangedAndDeleted() {
		newUser();
		BabyActivity list = start(BabyActivity.class, new Intent());
		Host.run(500);
		// A new account has no babies, so its single row is the add row.
		assertEquals(1, rows(list, R.id.recyclerview).getChildCount());
		AddBabyActivity add = openRow(list, 0);
		int saves = seen(5131);
		add.findViewById(R.id.menu_text).performClick();
		assertEquals(add.getString(R.string.baby_name_null_tip), shadowOf(dialog()).getMessage().toString());
		type(add, R.id.et_baby_name, "小明");
		add.findViewById(R.id.menu_text).performClick();
		assertEquals(add.getString(R.string.hint_select_baby_birthday), shadowOf(dialog()).getMessage().toString());
		// The name and birthday checks are dialogs shown before any save request, so the count is
		// unchanged.
		assertEquals(saves, seen(5131));
		add.findViewById(R.id.rl_my_baby_set_birthday).performClick();
		// Confirming the date picker unchanged sets today's date, which the screen shows in
		// year-month-day form.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(add, R.id.tv_birthday));
		add.findViewById(R.id.menu_text).performClick();
		saveAndReturn(list, add, () -> rows(list, R.id.recyclerview).getChildCount() == 2);
		View baby = rows(list, R.id.recyclerview).getChildAt(0);
		assertEquals("小明", shown(baby, R.id.tv_baby_name));
		// A new baby defaults to boy; the info line joins the sex and the birthday with two
		// spaces.
		assertEquals(list.getString(R.string.profile_baby_boy) + "  " + today, shown(baby, R.id.tv_baby_info));

		AddBabyActivity edit = openRow(list, 0);
		assertEquals("小明", text(edit, R.id.et_baby_name));
		type(edit, R.id.et_baby_name, "小红");
		// Editing changes both the name and the sex, and the list row must show both once the list
		// reloads.
		edit.findViewById(R.id.radioFemale).performClick();
		edit.findViewById(R.id.menu_text).performClick();
		saveAndReturn(list, edit, () -> Host.shows(rows(list, R.id.recyclerview), "小红"));
		baby = rows(list, R.id.recyclerview).getChildAt(0);
		assertEquals("小红", shown(baby, R.id.tv_baby_name));
		assertEquals(list.getString(R.string.profile_baby_girl) + "  " + today, shown(baby, R.id.tv_baby_info));

		AddBabyActivity delete = openRow(list, 0);
		delete.findViewById(R.id.rl_delete).performClick();
		confirm();
		saveAndReturn(list, delete, () -> rows(list, R.id.recyclerview).getChildCount() == 1);

		// three babies: the add row opens nothing
		for (int i = 1; i <= 3; i++) {
			send(5131, "{\"name\":\"宝宝" + i + "\",\"birthday\":\"2020-01-0" + i + "\",\"sex\":1}");
		}
		BabyActivity full = start(BabyActivity.class, new Intent());
		assertTrue(Host.runUntil(() -> rows(full, R.id.recyclerview).getChildCount() == 4, 5000));
		assertNull(openRow(full, 3));
	}

	@Test
	public void feedbackFromTheHelpScreenIsSentToTheServer() {
		newUser();
		HelpActivity help = start(HelpActivity.class, new Intent());
		help.findViewById(R.id.rlFeedback).performClick();
		FeedBackActivity f = next(help, FeedBackActivity.class);
		int sent = seen(801);
		// Empty content gives a toast and sends nothing, as the unchanged count shows.
		assertEquals(f.getString(R.string.tips_feedback_null), click(f, R.id.menu_text));
		assertEquals(sent, seen(801));
		type(f, R.id.et_content, "视频很好看，希望多一些");
		// The counter counts characters; the typed feedback is 11 characters long against a limit
		// of 200.
		assertEquals("11/200", text(f, R.id.tv_content_number));
		type(f, R.id.et_contact, "mama@mail.example");
		assertEquals(f.getString(R.string.commit_success), click(f, R.id.menu_text));
		assertTrue(f.isFinishing());
		// A sent feedback finishes the screen after exactly one request.
		assertEquals(sent + 1, seen(801));
	}

	@Test
	public void helpOpensTheRulePagesTheStoreAndTheServiceCall() {
		HelpActivity help = start(HelpActivity.class, new Intent());
		Object[][] pages = { { R.id.rl_credit_rules, "mobile/app_integral.html" },
				{ R.id.rl_credit_use_rules, "mobile/app_CouponRules.html" }, { R.id.rl_about_ikan, "mobile/app_aboutUs.html" } };
		for (Object[] p : pages) {
			// Each tap opens a web page, so each waits out the 500 ms window of the one before.
			later();
			help.findViewById((Integer) p[0]).performClick();
			Intent it = shadowOf(help).getNextStartedActivity();
			assertEquals(IkanWebActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(p[1], it.getStringExtra("uri"));
		}
		// the store listing opens only where a store app can take it
		later();
		help.findViewById(R.id.rlMarket).performClick();
		// Before any app can take the store link, the tap starts nothing.
		assertNull(shadowOf(help).getNextStartedActivity());
		Context app = RuntimeEnvironment.getApplication();
		Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=cn.solmevia"));
		// Registering a handler for exactly this intent lets the package manager resolve it, and
		// the same tap then opens the store link.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, handler("store"));
		later();
		help.findViewById(R.id.rlMarket).performClick();
		assertEquals("market://details?id=cn.solmevia", shadowOf(help).getNextStartedActivity().getDataString());

		help.findViewById(R.id.rl_my_help_call_service).performClick();
		confirm();
		// Without a SIM operator the confirmed call stops at a toast. Once an operator is set and
		// a dialer resolves the dial intent, the confirm starts it.
		assertEquals("没有正确安装SIM卡", ShadowToast.getTextOfLatestToast());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		Intent dial = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:4000000000"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, handler("dialer"));
		later();
		help.findViewById(R.id.rl_my_help_call_service).performClick();
		confirm();
		Intent it = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, it.getAction());
		assertEquals("tel:4000000000", it.getDataString());
	}

	/** An installed app that takes an intent. */
	static ResolveInfo handler(String packageName) {
		// Only the package and activity names are filled in, which is enough for the package
		// manager shadow to report a match.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		return info;
	}

	static int image(Activity a, int id) {
		// Returns the resource id the drawable was inflated from, so tests can tell the checked
		// and unchecked images apart.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsKeepTheSwitchesClearTheCacheAndLogOut() throws IOException {
		newUser();
		Context app = RuntimeEnvironment.getApplication();
		// A 2048-byte file in the disk cache dir gives the clear-cache action something to report
		// and delete.
		File cached = new File(AppCacheDirs.getDiskCacheDir(app), "page.tmp");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		SettingActivity s = start(SettingActivity.class, new Intent());
		s.findViewById(R.id.cb_sound_effect).performClick();
		assertEquals(R.mipmap.ic_setting_checkbox, image(s, R.id.cb_sound_effect));
		// A second instance reads the saved switches: sound effect stays as tapped, and notices
		// keep the focus image.
		SettingActivity again = start(SettingActivity.class, new Intent());
		assertEquals(R.mipmap.ic_setting_checkbox, image(again, R.id.cb_sound_effect));
		assertEquals(R.mipmap.ic_setting_checkbox_focus, image(again, R.id.cb_allow_notice));

		again.findViewById(R.id.rl_clear_cache).performClick();
		// The count is taken after the tap but before confirm, because only the confirm starts the
		// clearing that ends with the toast.
		int shown = ShadowToast.shownToastCount();
		confirm();
		assertTrue(Host.runUntil(() -> ShadowToast.shownToastCount() > shown, 5000));
		// The freed size varies, so only the message's shape is matched; the toast text is the
		// failure message.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("已为您清除.*K.*的空间"));
		assertFalse(cached.exists());
		// With the cache empty the tap shows a toast at once, with no dialog, so click() can wait
		// for it.
		assertEquals(again.getString(R.string.no_available_cache_clean), click(again, R.id.rl_clear_cache));

		int logouts = seen(4037);
		assertTrue(again.findViewById(R.id.llLogout).isShown());
		again.findViewById(R.id.id_logout).performClick();
		confirm();
		// Logout is confirmed through a dialog, and the session is checked only after the request
		// count rises.
		assertTrue(Host.runUntil(() -> seen(4037) > logouts, 5000));
		assertFalse(UserSession.isLoggedIn());
		// A fresh settings screen hides the logout row once no one is logged in.
		assertFalse(start(SettingActivity.class, new Intent()).findViewById(R.id.llLogout).isShown());
	}
}
