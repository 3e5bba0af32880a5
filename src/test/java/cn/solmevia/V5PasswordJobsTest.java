/*
 * Walks the newer account screens: finding a password by account and by the fast route, changing
 * the username, binding a phone and combining accounts. Screens are started with open and followed
 * with started, fields are filled with type, and outcomes are read from click, toast or the
 * session. Every test begins logged out. The codes sent come from code(target), and appending "9"
 * to one makes a wrong code. Most flows end by logging in with the changed credentials, which
 * shows the change reached the backend.
 */
package cn.solmevia;

import static cn.solmevia.AccountJobsTest.type;
import static cn.solmevia.V5LoginJobsTest.await;
import static cn.solmevia.V5LoginJobsTest.click;
import static cn.solmevia.V5LoginJobsTest.code;
import static cn.solmevia.V5LoginJobsTest.intent;
import static cn.solmevia.V5LoginJobsTest.login;
import static cn.solmevia.V5LoginJobsTest.open;
import static cn.solmevia.V5LoginJobsTest.phone;
import static cn.solmevia.V5LoginJobsTest.phoneAccount;
import static cn.solmevia.V5LoginJobsTest.started;
import static cn.solmevia.V5LoginJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aj.CaptchaHelper;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.solmevia.bean.rsp.RspLoginBean;
import cn.solmevia.ui.activity.user.account.FastFindPwdAuthActivity;
import cn.solmevia.ui.activity.user.account.FastFindPwdAuthPassSetNewActivity;
import cn.solmevia.ui.activity.user.account.FindPasswordActivity;
import cn.solmevia.ui.activity.user.account.FindPwdCodeGetActivity;
import cn.solmevia.ui.activity.user.account.FindPwdNewInputActivity;
import cn.solmevia.ui.activity.user.account.FindPwdSuccessActivity;
import cn.solmevia.ui.activity.user.account.FindPwdTypeSelActivity;
import cn.solmevia.ui.activity.user.user_center.BindMobileActivity;
import cn.solmevia.ui.activity.user.user_center.BindMobilePromptActivity;
import cn.solmevia.ui.activity.user.user_center.CombineAccountActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;
import cn.solmevia.ui.activity.user.user_center.ModifyUsernameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import s.UserSession;

/** The newer version's account screens: find password (by account, fast), username, phone binding, account relation. */
@RunWith(AppRunner.class)
public class V5PasswordJobsTest {

	@Before
	public void loggedOut() {
		// Clears the session before each test, so the account helpers and the screens start logged
		// out.
		UserSession.clear();
	}

	/** A new account with an e-mail address (old register screen), logged out again. */
	static String mailAccount(String pwd) {
		// register must finish its screen, which marks success. The session is cleared so that the
		// caller chooses when to log in.
		String account = AccountJobsTest.fresh();
		assertTrue(AccountJobsTest.register(account, pwd, pwd, account + "@example.com").isFinishing());
		UserSession.clear();
		return account;
	}

	/** FindPassword -> TypeSel -> CodeGet (a wrong code, then the right one) -> NewInput -> Success. */
	static void findPassword(String account, boolean byEmail, String target, String pwd) {
		FindPasswordActivity f = open(FindPasswordActivity.class, null);
		type(f, R.id.id_editUser, account);
		// "####" does not match the captcha, so the first tap must be refused.
		type(f, R.id.id_editMsgCode, "####");
		f.findViewById(R.id.id_button_next).performClick();
		assertTrue(toast("验证码不正确"));
		// The captcha helper gives the code currently shown.
		type(f, R.id.id_editMsgCode, CaptchaHelper.getInstance().getCode());
		f.findViewById(R.id.id_button_next).performClick();
		FindPwdTypeSelActivity s = open(FindPwdTypeSelActivity.class, started(f, FindPwdTypeSelActivity.class));
		// byEmail picks the e-mail row, otherwise the phone row; target is where the code is sent.
		s.findViewById(byEmail ? R.id.id_relative_email : R.id.id_relative_phone).performClick();
		FindPwdCodeGetActivity c = open(FindPwdCodeGetActivity.class, started(s, FindPwdCodeGetActivity.class));
		c.findViewById(R.id.id_button_smsCode).performClick();
		assertTrue(toast("验证码发送成功"));
		// A wrong code shows its message in the prompt text, not in a toast, so the test polls
		// that text.
		type(c, R.id.id_editMsgCode, code(target) + "9");
		c.findViewById(R.id.id_button_next).performClick();
		TextView prompt = (TextView) c.findViewById(R.id.textPrompt);
		assertTrue(await(() -> "验证码错误或已失效".equals(prompt.getText().toString())));
		type(c, R.id.id_editMsgCode, code(target));
		c.findViewById(R.id.id_button_next).performClick();
		FindPwdNewInputActivity n = open(FindPwdNewInputActivity.class, started(c, FindPwdNewInputActivity.class));
		type(n, R.id.id_editNewPwd, pwd);
		type(n, R.id.id_confirmPwd, pwd);
		n.findViewById(R.id.id_buttonSubmit).performClick();
		started(n, FindPwdSuccessActivity.class);
		// Each screen in the chain finishes once the success screen opens, leaving none of them
		// behind.
		for (Activity a : new Activity[] { f, s, c, n }) {
			assertTrue(a.isFinishing());
		}
	}

	/** FastFindPwdAuth (a wrong code, then the right one) -> FastFindPwdAuthPassSetNew -> login screen. */
	static void fastFind(String target, String pwd) {
		FastFindPwdAuthActivity a = open(FastFindPwdAuthActivity.class, null);
		type(a, R.id.et_account, target);
		String sent = click(a, R.id.tv_get_auth_code);
		assertTrue(sent, sent.startsWith("我们已将验证码发至"));
		// Appending a digit makes the code wrong, and the next tap answers with a message.
		type(a, R.id.et_auth_code, code(target) + "9");
		assertEquals("请输入正确验证码！", click(a, R.id.btn_next));
		type(a, R.id.et_auth_code, code(target));
		a.findViewById(R.id.btn_next).performClick();
		FastFindPwdAuthPassSetNewActivity s = open(FastFindPwdAuthPassSetNewActivity.class,
				started(a, FastFindPwdAuthPassSetNewActivity.class));
		type(s, R.id.et_new_pwd, pwd);
		s.findViewById(R.id.btn_next).performClick();
		// The flow ends on the login screen rather than a success screen.
		started(s, LoginActivity.class);
	}

	@Test
	public void findPasswordByAccountChecksCodesAndTheNewPasswordHoldsByPhoneAndByEmail() {
		String phone = phoneAccount("abc123");
		findPassword(phone, false, phone, "new111");
		assertTrue(login(phone, "new111"));

		UserSession.clear();
		String account = mailAccount("abc123");
		findPassword(account, true, account + "@example.com", "new222");
		assertFalse(login(account, "abc123"));
		assertTrue(login(account, "new222"));
	}

	@Test
	public void fastFindPasswordChecksCodesAndTheNewPasswordHoldsByPhoneAndByEmail() {
		FastFindPwdAuthActivity unknown = open(FastFindPwdAuthActivity.class, null);
		type(unknown, R.id.et_account, phone());
		// A phone never registered is refused before any code is sent.
		assertEquals("该号未注册/未验证，请重新输入！", click(unknown, R.id.tv_get_auth_code));

		String phone = phoneAccount("abc123");
		fastFind(phone, "fast111");
		assertTrue(login(phone, "fast111"));

		UserSession.clear();
		String account = mailAccount("abc123");
		// Fast find takes the e-mail address as its target, yet login then uses the account name.
		fastFind(account + "@example.com", "fast222");
		assertTrue(login(account, "fast222"));
	}

	@Test
	public void modifyUsernameRefusesBadOrTakenNamesAndTheNewNameHoldsAtTheNextLogin() {
		String phone = phoneAccount("abc123");
		assertTrue(login(phone, "abc123"));
		ModifyUsernameActivity m = open(ModifyUsernameActivity.class, null);
		// Each bad name gets the same refusal. The name itself is the assert message, which shows
		// which one failed.
		for (String bad : new String[] { "abc", "12345678", "ab_12345" }) {
			type(m, R.id.etEdit, bad);
			assertEquals(bad, m.getString(R.string.prompt_error_username), click(m, R.id.tvSubmit));
		}
		type(m, R.id.etEdit, "vipdemo");
		assertEquals("该用户名已存在，请重新输入", click(m, R.id.tvSubmit));

		// "kid" plus the phone's digits from the fifth on, so the name differs with each fresh
		// phone.
		String name = "kid" + phone.substring(4);
		type(m, R.id.etEdit, name);
		// No message from the tap marks a saved name, which must then show in the session and work
		// for login.
		assertNull(click(m, R.id.tvSubmit));
		assertEquals(name, UserSession.getUser().getAccount());
		UserSession.clear();
		assertTrue(login(name, "abc123"));
	}

	/** BindMobileActivity as the login screens open it: the login answer in base_intent_data. */
	static BindMobileActivity bindScreen(String phone) {
		// Only the uid is set in the login answer the screen receives.
		RspLoginBean bean = new RspLoginBean();
		bean.uid = UserSession.getUserId();
		BindMobileActivity b = open(BindMobileActivity.class, intent(BindMobileActivity.class).putExtra("base_intent_data", bean));
		type(b, R.id.netcore_panel_phone, phone);
		b.findViewById(R.id.containerPhone).findViewById(R.id.tvCodeGet).performClick();
		// Types the right code; a test can overwrite it with a wrong one.
		type(b, R.id.netcore_panel_code, code(phone));
		return b;
	}

	@Test
	public void bindMobileChecksTheCodeBindsThePhoneAndCanTakeItFromAnotherAccount() {
		String first = mailAccount("abc123"), phone = phone();
		assertTrue(login(first, "abc123"));
		BindMobileActivity b = bindScreen(phone);
		type(b, R.id.netcore_panel_code, code(phone) + "9");
		assertEquals("验证码错误或已失效", click(b, R.id.tvVerifyLogin));
		type(b, R.id.netcore_panel_code, code(phone));
		assertNull(click(b, R.id.tvVerifyLogin));
		assertTrue(toast("验证成功"));
		assertEquals(phone, UserSession.getUser().getPhone());

		// the phone is bound to the first account: the second one is asked, and takes it
		UserSession.clear();
		assertTrue(login(mailAccount("abc123"), "abc123"));
		// Both mail accounts share one password, so only this id shows which account the phone
		// logs into later.
		int second = UserSession.getUserId();
		BindMobileActivity c = bindScreen(phone);
		c.findViewById(R.id.tvVerifyLogin).performClick();
		Intent ask = started(c, BindMobilePromptActivity.class);
		// The phone is already bound to the first account, so the prompt opens in its
		// unbind-the-old-account state.
		assertEquals(BindMobilePromptActivity.STATUS_UNBIND_OLD, ask.getIntExtra(BindMobilePromptActivity.EXTRA_PHONE_STATUS, -1));
		BindMobilePromptActivity p = open(BindMobilePromptActivity.class, ask);
		assertTrue(Host.shows(p, "解绑原账号"));
		p.findViewById(R.id.btnGreen01).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertTrue(p.isFinishing());
		// The prompt's OK is handed back by hand, after which the bind screen finishes.
		shadowOf(c).receiveResult(ask, Activity.RESULT_OK, null);
		assertTrue(await(c::isFinishing));
		UserSession.clear();
		assertTrue(login(phone, "abc123"));
		assertEquals(second, UserSession.getUserId());
	}

	@Test
	public void combineAccountLogsIntoThePhonesAccountWithItsPasswordOnly() {
		String phone = phoneAccount("abc123");
		// The phone goes in as base_intent_data, and its account's password is the only one
		// accepted.
		Intent it = intent(CombineAccountActivity.class).putExtra("base_intent_data", phone);
		CombineAccountActivity c = open(CombineAccountActivity.class, it);
		// Without an e-mail extra, find-by-email gives the invalid-e-mail message.
		assertEquals(c.getString(R.string.combine_find_pwd_invalidate_email), click(c, R.id.tvFindByEmail));
		type(c, R.id.etPassword, "abc124");
		c.findViewById(R.id.tvRegister).performClick();
		assertTrue(toast("用户名或密码错误"));
		assertFalse(UserSession.isLogin());
		type(c, R.id.etPassword, "abc123");
		assertNull(click(c, R.id.tvRegister));
		assertEquals(phone, UserSession.getUser().getAccount());

		// putExtra changes the same intent, so the second screen gets the phone plus a validated
		// e-mail, and find-by-email then opens fast find.
		CombineAccountActivity d = open(CombineAccountActivity.class,
				it.putExtra(CombineAccountActivity.EXTRA_HAS_EMAIL, CombineAccountActivity.EMAIL_VALIDATED));
		d.findViewById(R.id.tvFindByEmail).performClick();
		started(d, FastFindPwdAuthActivity.class);
	}
}
