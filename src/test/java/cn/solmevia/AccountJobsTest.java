/*
 * Drives the account screens under Robolectric against the stub backend: the My tab, login,
 * registration, forgotten and changed passwords, the user-data form and logout. The helpers each
 * build an activity, type into its fields, click its button and then let the app run until a
 * progress dialog closes, the screen finishes or a message appears. The tests check what is shown,
 * the next started activity or the result code, and the stub server's counts for a command read
 * before and after an action. The before hook means each test starts logged out, and fresh() gives
 * each registration an account name no earlier call used.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.BackendServer.seen;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.CreditsService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;

import com.renvitro.activity.EbOrderListActivity;
import com.renvitro.activity.MyAboutUsActivity;
import com.renvitro.activity.MyActivity;
import com.renvitro.activity.MyAddressListActivity;
import com.renvitro.activity.MyChangePwdActivity;
import com.renvitro.activity.MyForgetPwdActivity;
import com.renvitro.activity.MyHelpAndFeedbackActivity;
import com.renvitro.activity.MyLoginActivity;
import com.renvitro.activity.MyRegisterActivity;
import com.renvitro.activity.MyUserDataActivity;
import com.renvitro.activity.MyVipActivity;
import com.renvitro.service.server.CommandConstants;
import com.renvitro.service.server.bean.ReqRegistBean;
import com.renvitro.utils.PhoneUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My tab, login, register, forgot / change password, user data and logout. */
@RunWith(AppRunner.class)
public class AccountJobsTest {

	/**
	 * The user lives in UserService's static state, so any login left behind is ended here before
	 * the test builds its screens.
	 */
	@Before
	public void loggedOut() {
		if (UserService.getUserInfo().isLogin()) {
			UserService.logout();
		}
	}

	/**
	 * Focus moves to the field before its text changes, as a tap would; the id must name an
	 * EditText in the activity or the cast fails.
	 */
	static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		shadowOf(a).setCurrentFocus(e);
		e.setText(text);
	}

	/**
	 * Works for any TextView, buttons included, which is how the birthday button's text is read.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits up to ten seconds for the progress dialog to close, but returns the screen whatever
	 * happened; callers tell success from failure by isFinishing() and the latest toast.
	 */
	static MyLoginActivity login(String account, String pwd) {
		MyLoginActivity a = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
		type(a, R.id.editUser, account);
		type(a, R.id.editPwd, pwd);
		a.findViewById(R.id.btnLogin).performClick();
		Host.runUntil(() -> !PhoneUtil.isProcessDlgShowing(), 10000);
		return a;
	}

	/** Registers a fresh account through the register screen; returns the finished screen. */
	static MyRegisterActivity register(String account, String pwd, String pwd2, String email) {
		// The wait ends on either outcome: the screen finishing (registered) or the message line
		// becoming visible (a local check or the server refused).
		MyRegisterActivity r = Robolectric.buildActivity(MyRegisterActivity.class).setup().get();
		type(r, R.id.editAccount, account);
		type(r, R.id.editPwd, pwd);
		type(r, R.id.editConfirmPwd, pwd2);
		type(r, R.id.editEmail, email);
		r.findViewById(R.id.btnSave).performClick();
		Host.runUntil(() -> r.isFinishing() || r.findViewById(R.id.txtMsgNotify).isShown(), 10000);
		return r;
	}

	/**
	 * The current nanoTime in base 36 after a "u": 1,000,000 gives "ulfls"; the value changes
	 * between calls, so "already registered" is avoided.
	 */
	static String fresh() {
		return "u" + Long.toString(System.nanoTime(), 36);
	}

	/** The launcher opened on the My tab, as the tab bar does; returns the embedded MyActivity. */
	static MyActivity myTab(ActivityGroup[] host) {
		// The "tag" extra opens the launcher on the My tab, and the host is handed back through
		// the array so callers can read the activities it starts.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), IkanActivity.class).putExtra("tag", "btnMy");
		host[0] = Robolectric.buildActivity(IkanActivity.class, it).setup().get();
		host[0].findViewById(R.id.btnMy).performClick();
		MyActivity my = (MyActivity) host[0].getLocalActivityManager().getCurrentActivity();
		// Returns once the tab has shown either the member layout or the login prompt.
		Host.runUntil(() -> my.findViewById(R.id.loginLayout).isShown() || my.findViewById(R.id.noLoginLayout).isShown(), 10000);
		return my;
	}

	/** A new process: the user in memory is gone, the start-up reads the stored one. */
	static void restart() {
		// An empty UserInfoLocal drops the login held in memory; initUser then reads what the app
		// stored, as a fresh start would.
		ReflectionHelpers.setStaticField(UserService.class, "userInfo", new UserInfoLocal());
		UserService.initUser();
	}

	/**
	 * Logged out, the prompt opens the login screen; after logging in "vipdemo" the tab shows
	 * title, credits, status and a yyyy-mm-dd VIP date.
	 */
	@Test
	public void myTabShowsLoginImageOrTheMemberAndItsGridOpensTheScreens() {
		ActivityGroup[] host = new ActivityGroup[1];
		MyActivity my = myTab(host);
		assertTrue(my.findViewById(R.id.noLoginLayout).isShown());
		my.findViewById(R.id.noLoginLayout).performClick();
		assertEquals(MyLoginActivity.class.getName(), shadowOf(host[0]).getNextStartedActivity().getComponent().getClassName());

		assertTrue(login("vipdemo", "123456").isFinishing());
		// A new launcher is built so the tab is drawn for the logged-in user.
		my = myTab(host);
		assertTrue(Host.shows(my, "VIP家长"));
		assertTrue(Host.shows(my, "积分：" + CreditsService.getCreditsByUid()));
		assertTrue(Host.shows(my, "用户状态：VIP会员"));
		assertTrue(text(my, R.id.txtVipValidity).matches("VIP有效期：\\d{4}-\\d\\d-\\d\\d"));
		my.findViewById(R.id.loginLayout).performClick();
		assertEquals(MyUserDataActivity.class.getName(), shadowOf(host[0]).getNextStartedActivity().getComponent().getClassName());

		// Order matches the grid: clicking entry i must start screens[i].
		Class<?>[] screens = { MyChangePwdActivity.class, MyVipActivity.class, EbOrderListActivity.class,
				MyAddressListActivity.class, MyAboutUsActivity.class, MyHelpAndFeedbackActivity.class };
		GridView grid = (GridView) my.findViewById(R.id.myGV);
		assertEquals(6, grid.getCount());
		for (int i = 0; i < screens.length; i++) {
			// getView with a null convertView makes a view for position i; the position doubles as
			// the item id.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			assertEquals(screens[i].getName(), shadowOf(host[0]).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loginLoadsProfileAndMembershipAndKeepsTheUser() {
		// The counts for commands 348 and 908 are read first, so the later check proves this login
		// sent both.
		int profiles = seen(348), members = seen(908);
		MyLoginActivity a = login("demo", "123456");
		assertTrue(a.isFinishing());
		// 10 is the result code these screens set on success.
		assertEquals(10, shadowOf(a).getResultCode());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		UserInfoLocal u = UserService.getUserInfo();
		assertTrue(u.isLogin());
		assertFalse(u.isMember());
		assertTrue(seen(348) > profiles && seen(908) > members);
		assertTrue(u.isLoadParentAndBabyInfo());
		// A successful login also puts the user id into the shared request header, saves the
		// account locally and records it as the last login.
		assertEquals(u.getUserId(), CommandConstants.MyReqHeadBean.uid);
		assertEquals("demo", SystemLocalService.getUserInfoById(u.getUserId()).getAccount());
		assertEquals(u.getUserId(), SystemLocalService.getLastLoginUser().getUserId());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndWeiboQzoneAreNotAvailable() {
		MyLoginActivity a = login("demo", "654321");
		assertFalse(a.isFinishing());
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(UserService.getUserInfo().isLogin());

		// An empty password is refused on the device with a toast.
		type(a, R.id.editPwd, "");
		a.findViewById(R.id.btnLogin).performClick();
		assertEquals("账户和密码不能为空！", ShadowToast.getTextOfLatestToast());

		// The count for 4034 must not move while either third-party button is tried; the login
		// stays open and no user logs in.
		int thirdParty = seen(4034);
		for (int id : new int[] { R.id.btnSinaLogin, R.id.btnQQLogin }) {
			// Re-read per button, so each click must raise the 4040 count by itself and end with a
			// dialog and no progress dialog.
			int keys = seen(4040);
			a.findViewById(id).performClick();
			assertTrue(Host.runUntil(() -> seen(4040) > keys && ShadowDialog.getLatestDialog() != null
					&& !PhoneUtil.isProcessDlgShowing(), 10000));
		}
		assertEquals(thirdParty, seen(4034));
		assertFalse(a.isFinishing());
		assertFalse(UserService.getUserInfo().isLogin());
	}

	@Test
	public void registerLogsTheNewAccountInAndTheLoginScreenCloses() {
		MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
		login.findViewById(R.id.btnRegister).performClick();
		// The register screen is started for a result with request code 100.
		ShadowActivity.IntentForResult req = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(100, req.requestCode);
		assertEquals(MyRegisterActivity.class.getName(), req.intent.getComponent().getClassName());

		String account = fresh();
		MyRegisterActivity r = register(account, "abc123", "abc123", account + "@mail.example");
		assertTrue(r.isFinishing());
		assertEquals(10, shadowOf(r).getResultCode());
		assertTrue(UserService.getUserInfo().isLogin());
		assertEquals(account, UserService.getUserInfo().getAccount());
		// Robolectric does not pass one activity's result to another, so code 10 is delivered by
		// hand and the login screen then finishes.
		shadowOf(login).receiveResult(req.intent, 10, null);
		assertTrue(login.isFinishing());

		r = register(fresh(), "abc123", "abc124", "x@mail.example");
		// A mismatched confirmation is caught on the device; the message is trimmed before
		// comparing.
		assertEquals("两次输的密码入不一致！", text(r, R.id.txtMsgNotify).trim());
		// "demo" already exists, so the server refuses and the screen stays open.
		r = register("demo", "abc123", "abc123", "x@mail.example");
		assertFalse(r.isFinishing());
		assertEquals("该账号已被注册", text(r, R.id.txtMsgNotify));
		// a dot before the @ and a domain of three parts make a valid address
		assertTrue(register(fresh(), "abc123", "abc123", "first.last@mail.example.cn").isFinishing());
	}

	@Test
	public void forgotPasswordGetsTheServerMessageAndResetsThePassword() {
		String account = fresh();
		// Registering logs the account in, so the user is logged out before the forgot-password
		// screen opens.
		register(account, "abc123", "abc123", account + "@mail.example");
		UserService.logout();
		MyForgetPwdActivity f = Robolectric.buildActivity(MyForgetPwdActivity.class).setup().get();
		// a dotted address passes the check and reaches the server; no two cases in a row share a message
		String[][] cases = { { "first.last@mail.example.cn", "账号与注册邮箱不匹配" }, { "nomail", "请输入正确的邮箱地址！" },
				{ "other@mail.example", "账号与注册邮箱不匹配" },
				{ account + "@mail.example", "新密码已发送到您的邮箱，请查收" } };
		// One screen handles all cases; the last uses the registered email, so a new password is
		// sent and the old one stops working.
		for (String[] c : cases) {
			type(f, R.id.editAccount, account);
			type(f, R.id.editEmail, c[0]);
			f.findViewById(R.id.btnSave).performClick();
			assertTrue(Host.runUntil(() -> text(f, R.id.txtMsgNotify).trim().equals(c[1]), 5000));
		}
		assertFalse(login(account, "abc123").isFinishing());
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePasswordChecksTheOldOneFirstThenTheServerTakesTheNewOne() {
		// Opened with nobody logged in, the screen shows an alert asking for a login.
		MyChangePwdActivity notIn = Robolectric.buildActivity(MyChangePwdActivity.class).setup().get();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("您还没有登录，请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		String account = fresh();
		register(account, "abc123", "abc123", account + "@mail.example");
		MyChangePwdActivity c = Robolectric.buildActivity(MyChangePwdActivity.class).setup().get();
		// Both cases are rejected by the screen itself: a wrong current password, then new
		// passwords that differ; the 4044 count must stay unchanged.
		int sent = seen(4044);
		String[][] cases = { { "wrong1", "new456", "new456", "请输入正确的当前密码！" },
				{ "abc123", "new456", "new457", "新密码的两次输入不一致！" } };
		for (String[] k : cases) {
			type(c, R.id.editCurrentPwd, k[0]);
			type(c, R.id.editNewPwd, k[1]);
			type(c, R.id.editConfirmPwd, k[2]);
			c.findViewById(R.id.btnSave).performClick();
			assertEquals(k[3], text(c, R.id.txtMsgNotify).trim());
		}
		assertEquals(sent, seen(4044));
		// Only the confirmation is retyped; the other two fields still hold "abc123" and "new456"
		// from the last case.
		type(c, R.id.editConfirmPwd, "new456");
		c.findViewById(R.id.btnSave).performClick();
		assertTrue(Host.runUntil(c::isFinishing, 5000));

		UserService.logout();
		assertFalse(login(account, "abc123").isFinishing());
		assertTrue(login(account, "new456").isFinishing());

		// after a restart the new one is the current one; the server's refusal shows its message
		ReqRegistBean reset = new ReqRegistBean();
		reset.account = account;
		reset.email = account + "@mail.example";
		// The password is reset on the server outside the app, so the stored "new456" is no longer
		// the server's.
		UserService.forgetPwd(reset);
		restart();
		MyChangePwdActivity again = Robolectric.buildActivity(MyChangePwdActivity.class).setup().get();
		type(again, R.id.editCurrentPwd, "new456");
		type(again, R.id.editNewPwd, "new789");
		type(again, R.id.editConfirmPwd, "new789");
		again.findViewById(R.id.btnSave).performClick();
		// The wait's result is not checked; the assertion below reports the actual message if it
		// times out.
		Host.runUntil(() -> text(again, R.id.txtMsgNotify).equals("原密码错误"), 10000);
		assertEquals("原密码错误", text(again, R.id.txtMsgNotify));
	}

	@Test
	public void userDataIsSavedToTheServerAndLogoutEndsTheSession() {
		String account = fresh();
		register(account, "abc123", "abc123", account + "@mail.example");
		MyUserDataActivity d = Robolectric.buildActivity(MyUserDataActivity.class).setup().get();
		// The form fills its fields once the user's data arrives; typing before that could be
		// overwritten.
		Host.runUntil(() -> text(d, R.id.editEmail).length() > 0, 5000);
		assertEquals(account + "@mail.example", text(d, R.id.editEmail));
		// Saving with an empty parent name is refused with a toast.
		type(d, R.id.editParentName, "");
		d.findViewById(R.id.btnSave).performClick();
		assertEquals("请填写家长信息", ShadowToast.getTextOfLatestToast());

		type(d, R.id.editParentName, "王妈妈");
		type(d, R.id.editBabyName, "小宝");
		type(d, R.id.editEmail, "wang@mail.cn");
		d.findViewById(R.id.btnBabyBirthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// onDateSet takes a zero-based month, so 4 is May; the button shows "2020-5-6" unpadded,
		// while data read back shows "2020-05-06".
		shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2020, 4, 6);
		assertEquals("2020-5-6", text(d, R.id.btnBabyBirthday));
		d.findViewById(R.id.btnSave).performClick();
		assertTrue(Host.runUntil(d::isFinishing, 5000));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		MyUserDataActivity out = Robolectric.buildActivity(MyUserDataActivity.class).setup().get();
		// Lets the new form load before the logout button is clicked.
		Host.run(500);
		int logouts = seen(4037);
		out.findViewById(R.id.btnLogOut).performClick();
		assertTrue(Host.runUntil(out::isFinishing, 5000));
		// Logout sends exactly one 4037 request and clears the stored session id for that user.
		assertEquals(logouts + 1, seen(4037));
		assertFalse(UserService.getUserInfo().isLogin());
		assertEquals(null, SystemLocalService.getUserInfoById(UserService.getUserInfo().getUserId()).getSessionId());
		// After a restart the My tab still shows the login prompt, so logout was stored and not
		// only held in memory.
		restart();
		assertTrue(myTab(new ActivityGroup[1]).findViewById(R.id.noLoginLayout).isShown());

		// Logging in again, the form shows the values saved earlier, read back with the birthday
		// zero-padded.
		login(account, "abc123");
		MyUserDataActivity again = Robolectric.buildActivity(MyUserDataActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> text(again, R.id.editParentName).equals("王妈妈"), 5000));
		assertEquals("小宝", text(again, R.id.editBabyName));
		assertEquals("wang@mail.cn", text(again, R.id.editEmail));
		assertEquals("2020-05-06", text(again, R.id.btnBabyBirthday));
	}
}
