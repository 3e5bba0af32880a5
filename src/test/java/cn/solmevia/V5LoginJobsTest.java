/*
 * Exercises the newer login, registration and start-up flows against the stub backend. Each test
 * opens a screen with Robolectric, types into its fields through AccountJobsTest.type, clicks, and
 * waits with Host.runUntil for a toast, a new alert, a started screen or the screen finishing.
 * Small static helpers chain into larger ones: passwordScreen and codeScreen prepare
 * LoginActivity, register walks the two registration screens, and phoneAccount uses register to
 * make a fresh account. State is shared through UserSession, AppState.uid and the request header
 * bean. Each test therefore starts logged out, except under the LoggedInBefore application, and
 * seen(code) counts prove which requests were sent.
 */
package cn.solmevia;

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
import android.os.Bundle;
import android.widget.CheckBox;

import al.AppCacheDirs;

import cn.solmevia.bean.rsp.RspLoginBean;
import cn.solmevia.ui.activity.user.account.FastFindPwdAuthActivity;
import cn.solmevia.ui.activity.user.account.FindPasswordActivity;
import cn.solmevia.ui.activity.user.user_center.BindMobileActivity;
import cn.solmevia.ui.activity.user.user_center.CombineThirdAccountActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivityOld;
import cn.solmevia.ui.activity.user.user_center.LoginFillPwdActivity;
import cn.solmevia.ui.activity.user.user_center.LoginThirdComActivity;
import cn.solmevia.ui.activity.user.user_center.RegisterActivity;
import cn.solmevia.ui.activity.user.user_center.RegisterNextActivity;

import com.renvitro.bean.v5.UserInfo;
import com.renvitro.service.server.CommandConstants;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import r.ImageCodeDialog;
import s.UserSession;
import stubserver.BackendServer;
import u.AppState;

/** The newer version's login screens: password / phone-code / old login, first password, third-party login, register, start-up. */
@RunWith(AppRunner.class)
public class V5LoginJobsTest {

	/**
	 * Clears the session before each test so a login from an earlier test cannot leak in. It is
	 * skipped under LoggedInBefore, whose test checks the session restored at start-up.
	 */
	@Before
	public void loggedOut() {
		if (!(RuntimeEnvironment.getApplication() instanceof LoggedInBefore)) {
			UserSession.clear();
		}
	}

	/**
	 * Every wait in this class shares the 10000 limit; it returns false rather than failing, so
	 * callers choose how to assert.
	 */
	static boolean await(BooleanSupplier done) {
		return Host.runUntil(done, 10000);
	}

	/**
	 * A null intent becomes an empty one; setup() takes the activity through its lifecycle up to
	 * resumed.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent it) {
		return Robolectric.buildActivity(screen, it == null ? new Intent() : it).setup().get();
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** A phone number no account has yet. */
	static String phone() {
		// Takes the nanosecond clock divided by 1000 modulo 10^8 and adds it to 13900000000,
		// giving an 11-digit number from 13900000000 to 13999999999. For example, nanoTime
		// 123456789012 gives 123456789 % 100000000 = 23456789, so 13923456789.
		return String.valueOf(13900000000L + System.nanoTime() / 1000 % 100000000L);
	}

	static String code(String target) {
		// Waits until the stub backend has recorded a verification code for the target, then
		// returns the code it holds at that moment.
		assertTrue(await(() -> BackendServer.code(target) != null));
		return BackendServer.code(target);
	}

	/**
	 * True once the most recent toast has exactly this text. An earlier toast with the same text
	 * also matches, which is why the third-party test resets toasts between clicks.
	 */
	static boolean toast(String text) {
		return await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** Clicks, then waits until the screen closes (null) or shows a new alert (its message). */
	static String click(Activity a, int id) {
		// Keeps the alert shown before the click, so a new alert is told apart by identity rather
		// than by content.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(id).performClick();
		assertTrue(await(() -> a.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before));
		// Finishing wins over an alert: when the screen closes, null is returned even if an alert
		// also appeared.
		return a.isFinishing() ? null : message(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A person's next tap comes later than the screens' double-tap guard (500 ms of the wall clock). */
	static void pause() {
		try {
			// 510 rather than 500 leaves a margin above the guard, since the sleep is real time
			// and the guard reads the wall clock.
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the next screen the activity starts and checks which it is. */
	static Intent started(Activity a, Class<?> screen) {
		// Peeks so the intent is not consumed while waiting, then takes it and pauses so the next
		// tap is not swallowed by the double-tap guard.
		assertTrue(await(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		pause();
		return it;
	}

	static LoginActivity passwordScreen(String account, String pwd) {
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.netcore_login_account, account);
		type(a, R.id.etPassword, pwd);
		return a;
	}

	/** Password login through LoginActivity; true when it logged in (the screen closed). */
	static boolean login(String account, String pwd) {
		// click returns null only when the screen finished; UserSession.isLogin then confirms that
		// the finish was a login.
		return click(passwordScreen(account, pwd), R.id.id_btnLogin) == null && UserSession.isLogin();
	}

	/** LoginActivity in phone-code mode with a code sent to the phone. */
	static LoginActivity codeScreen(String phone) {
		LoginActivity a = open(LoginActivity.class, null);
		// radio01 switches the screen to phone-code mode before the account is typed. The code is
		// then requested, and the helper waits for the backend to hold it, discarding the value;
		// callers call code(phone) again when they need it.
		a.findViewById(R.id.radio01).performClick();
		type(a, R.id.netcore_login_account, phone);
		a.findViewById(R.id.netcore_login_code_get).performClick();
		code(phone);
		return a;
	}

	/** RegisterActivity -> RegisterNextActivity with the code typed (null: the one sent); returns the second screen, submitted. */
	static RegisterNextActivity register(String phone, String code, String pwd) {
		RegisterActivity r = open(RegisterActivity.class, null);
		type(r, R.id.etEdit, phone);
		r.findViewById(R.id.tvSubmit).performClick();
		// The second screen is built from the intent the first one started, so whatever extras the
		// first screen put there reach it.
		RegisterNextActivity n = open(RegisterNextActivity.class, started(r, RegisterNextActivity.class));
		// A null code means the one the backend sent to this phone; any other string, such as "0",
		// is typed as given to test rejection.
		type(n, R.id.netcore_panel_code, code == null ? code(phone) : code);
		type(n, R.id.etPassword, pwd);
		((CheckBox) n.findViewById(R.id.checkProtocol)).setChecked(true);
		n.findViewById(R.id.tvRegister).performClick();
		return n;
	}

	/** A new account made by phone registration (account = phone), logged out again. */
	static String phoneAccount(String pwd) {
		String phone = phone();
		RegisterNextActivity n = register(phone, null, pwd);
		// Registration logs the new account in, so the session is cleared to hand back a
		// logged-out state; the phone is also the account name.
		assertTrue(await(n::isFinishing));
		UserSession.clear();
		return phone;
	}

	@Test
	public void passwordLoginLogsInTheRightPasswordOnlyAndAsksForAnImageCodeAfterThreeFailures() {
		LoginActivity a = passwordScreen("demo", "654321");
		// A wrong password brings the server's message as an alert; an empty password is caught on
		// the screen with its own string resource.
		assertEquals("用户名或密码错误", click(a, R.id.id_btnLogin));
		assertFalse(UserSession.isLogin());
		type(a, R.id.etPassword, "");
		assertEquals(a.getString(R.string.prompt_empty_password), click(a, R.id.id_btnLogin));

		type(a, R.id.etPassword, "123456");
		// The right password closes the screen with RESULT_OK, and the user id is copied into both
		// AppState.uid and the request header bean.
		assertNull(click(a, R.id.id_btnLogin));
		assertTrue(toast("登录成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		UserInfo u = UserSession.getUserInfo();
		assertEquals("demo", u.getAccount());
		assertEquals(u.getUserId(), AppState.uid);
		assertEquals(u.getUserId(), CommandConstants.MyReqHeadBean.uid);

		UserSession.clear();
		// The unknown account comes from phone(), so it differs between runs. After three failed
		// taps, the fourth brings up the image-code dialog instead of an alert. That tap is made
		// directly, because click would wait for an alert or for the screen to finish.
		LoginActivity b = passwordScreen("nobody" + phone(), "123456");
		for (int i = 0; i < 3; i++) {
			assertEquals("用户名或密码错误", click(b, R.id.id_btnLogin));
		}
		b.findViewById(R.id.id_btnLogin).performClick();
		assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ImageCodeDialog));
		assertFalse(UserSession.isLogin());
	}

	@Test
	public void phoneLoginChecksTheCodeAndLogsANewPhoneIn() {
		String phone = phone();
		LoginActivity a = codeScreen(phone);
		assertTrue(toast("验证码已发送"));
		// Appending a digit makes a wrong code; the correct code then logs the new phone in, with
		// the phone as both account and phone number.
		type(a, R.id.netcore_login_code, code(phone) + "9");
		assertEquals("验证码错误或已失效", click(a, R.id.id_btnLogin));
		assertFalse(UserSession.isLogin());

		type(a, R.id.netcore_login_code, code(phone));
		assertNull(click(a, R.id.id_btnLogin));
		assertTrue(UserSession.isLogin());
		assertEquals(phone, UserSession.getUser().getAccount());
		assertEquals(phone, UserSession.getUser().getPhone());
	}

	@Test
	public void oldLoginLogsInOrSaysWrongPasswordAndTheLoginLinksOpenTheirScreens() {
		LoginActivity login = open(LoginActivity.class, null);
		// Both links only start their screens; started pauses after each, so the second tap passes
		// the double-tap guard.
		login.findViewById(R.id.tvOldVersion).performClick();
		Intent old = started(login, LoginActivityOld.class);
		login.findViewById(R.id.id_txtForgetPwd).performClick();
		started(login, FastFindPwdAuthActivity.class);

		LoginActivityOld a = open(LoginActivityOld.class, old);
		assertFalse(a.findViewById(R.id.netcore_login_third).isShown());
		type(a, R.id.netcore_login_account, "vipdemo");
		type(a, R.id.etPassword, "654321");
		// The old login shows its own wrong-password string; with the right password, vipdemo logs
		// in and is marked VIP.
		assertEquals(a.getString(R.string.user_or_pwd_error), click(a, R.id.id_btnLogin));
		assertFalse(UserSession.isLogin());
		type(a, R.id.etPassword, "123456");
		assertNull(click(a, R.id.id_btnLogin));
		assertEquals("vipdemo", UserSession.getUser().getAccount());
		assertTrue(UserSession.isVip());

		// A fresh old-login screen is used for the forgot link because a has finished after
		// logging in.
		LoginActivityOld b = open(LoginActivityOld.class, old);
		b.findViewById(R.id.id_txtForgetPwd).performClick();
		started(b, FindPasswordActivity.class);
	}

	@Test
	public void phoneAccountSetsItsFirstPasswordWhichHoldsAtTheNextLogin() {
		String phone = phone();
		LoginActivity a = codeScreen(phone);
		type(a, R.id.netcore_login_code, code(phone));
		assertNull(click(a, R.id.id_btnLogin));
		UserInfo u = UserSession.getUserInfo();
		// The login bean is rebuilt from the session, so LoginFillPwdActivity receives the uid,
		// sessionId and account as it would after a login.
		RspLoginBean bean = new RspLoginBean();
		bean.uid = u.getUserId();
		bean.sessionId = u.getSessionId();
		bean.account = u.getAccount();

		LoginFillPwdActivity f = open(LoginFillPwdActivity.class, intent(LoginFillPwdActivity.class).putExtra("base_intent_data", bean));
		// Counts set-password requests (5015): a two-character password is refused on the screen
		// without any request, and abc123 sends exactly one.
		int sets = seen(5015);
		type(f, R.id.editPassword, "12");
		assertEquals(f.getString(R.string.base_prompt_invalid_password), click(f, R.id.btnGreen01));
		type(f, R.id.editPassword, "abc123");
		assertNull(click(f, R.id.btnGreen01));
		assertEquals(sets + 1, seen(5015));
		assertTrue(toast("密码设置成功"));

		UserSession.clear();
		// Logging in again with the new password returns the same uid, which shows the password
		// was stored for that account.
		assertTrue(login(phone, "abc123"));
		assertEquals(bean.uid, UserSession.getUserId());
	}

	@Test
	public void thirdPartyLoginIsNotAvailableAndNoAccountIsLinked() {
		// Unchanged 4040 and 4034 counts afterwards show that the failed platform logins sent no
		// request to the backend.
		int keys = seen(4040), logins = seen(4034);
		LoginActivity a = open(LoginActivity.class, null);
		a.findViewById(R.id.id_img_QQLogin).performClick();
		assertTrue(toast("请先安装QQ客户端"));
		for (int id : new int[] { R.id.id_img_WeixinLogin, R.id.id_img_SinaLogin }) {
			// Reset because both platforms show the same failure toast; without it, the second
			// check would pass on the first toast.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertTrue(toast("授权失败"));
		}
		assertEquals(keys, seen(4040));
		assertEquals(logins, seen(4034));
		assertFalse(a.isFinishing());

		// a new third-party user, as LoginBaseActivity opens LoginThirdComActivity
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The map stands for the platform's answer; In_key must reach the combine screen inside
		// its base_intent_data bundle.
		data.put("uid", "u1");
		data.put("token", "t1");
		data.put("platformName", "sinaweibo");
		Intent it = intent(LoginThirdComActivity.class).putExtra("In_key", "0123456789abcdef")
				.putExtra("In_Nick", "小明").putExtra("In_platform", "微博").putExtra("base_intent_data", data);
		LoginThirdComActivity t = open(LoginThirdComActivity.class, it);
		assertTrue(Host.shows(t, "亲爱的微博用户：小明"));
		t.findViewById(R.id.btnGreen).performClick();
		Intent bind = started(t, BindMobileActivity.class);
		// The bind screen is opened marked as coming from a new third-party user, with both extras
		// set to 1.
		assertEquals(1, bind.getIntExtra("base_intent_from", 0));
		assertEquals(1, bind.getIntExtra("In_third_new", 0));
		t.findViewById(R.id.btnBrown).performClick();
		Intent combine = started(t, CombineThirdAccountActivity.class);
		assertEquals("0123456789abcdef", ((Bundle) combine.getBundleExtra("base_intent_data")).getString("In_key"));

		CombineThirdAccountActivity c = open(CombineThirdAccountActivity.class, combine);
		// Submitting an existing account on the combine screen sends a 5011 request, yet after a
		// further run the screen stays open and no one is logged in.
		int third = seen(5011);
		type(c, R.id.etUsername, "demo");
		type(c, R.id.etPassword, "123456");
		c.findViewById(R.id.tvRegister).performClick();
		assertTrue(await(() -> seen(5011) > third));
		Host.run(1000);
		assertFalse(c.isFinishing());
		assertFalse(UserSession.isLogin());
	}

	@Test
	public void registerByPhoneChecksTheCodeLogsTheNewAccountInAndRefusesAPhoneInUse() {
		String phone = phone();
		RegisterNextActivity n = register(phone, "0", "abc123");
		assertTrue(toast("验证码错误或已失效"));
		assertFalse(UserSession.isLogin());
		type(n, R.id.netcore_panel_code, code(phone));
		n.findViewById(R.id.tvRegister).performClick();
		assertTrue(await(n::isFinishing));
		assertTrue(toast("注册成功"));
		assertEquals(phone, UserSession.getUser().getAccount());
		UserSession.clear();
		assertTrue(login(phone, "abc123"));

		RegisterActivity r = open(RegisterActivity.class, null);
		type(r, R.id.etEdit, phone);
		assertEquals("该手机号已被验证，请直接登录或者重新填写手机号", click(r, R.id.tvSubmit));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(await(r::isFinishing));
	}

	/** A device on which someone logged in before: the saved login is there when the application starts. */
	public static class LoggedInBefore extends IKanApplication {
		@Override
		public void onCreate() {
			// The saved user is written before super.onCreate so the application's start-up finds
			// it; commit makes the write synchronous, unlike apply.
			getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
					.putString("user", "{\"userId\":7,\"uid\":7,\"sessionId\":\"expired\",\"account\":\"demo\"}").commit();
			super.onCreate();
		}
	}

	@Test
	@Config(application = LoggedInBefore.class)
	public void startUpMakesTheFoldersRestoresTheSavedLoginAndDropsItWhenTheServerNoLongerKnowsIt() {
		// Start-up has created the image, video and log cache folders.
		for (String dir : new String[] { AppCacheDirs.imageDir, AppCacheDirs.videoDir, AppCacheDirs.logDir }) {
			assertTrue(dir, new File(dir).isDirectory());
		}
		assertEquals(7, UserSession.getUserId());
		assertEquals(7, AppState.uid);
		// The restored session is copied to UserSession, AppState.uid and the request header
		// before any request answers.
		assertEquals("expired", CommandConstants.MyReqHeadBean.sessionId);
		// refresh(): the member request (908) answers 401 for the old session
		assertTrue(await(() -> !UserSession.isLogin()));
		// Dropping the session resets AppState.uid to 0.
		assertEquals(0, AppState.uid);
	}
}
