/*
 * Exercises the settings screens against local storage and the stub backend. The quiz and volume
 * switches must flip the value stored for user 0, and a freshly built activity must show it again.
 * The birthday test fires the date picker's callback directly and expects one save request, under
 * 344. The feedback test walks through a local rejection, a server refusal and a success, and
 * counts the requests under 801. The quiz test raises the question dialog and checks the answer
 * panels against a fixed set of right answers. The before hook logs out, so each test starts as a
 * guest.
 */
package cn.solmevia;

import static cn.solmevia.AccountJobsTest.text;
import static cn.solmevia.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.BackendServer.seen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.webkit.WebView;

import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;

import com.renvitro.activity.MyAboutUsActivity;
import com.renvitro.activity.MyHelpAndFeedbackActivity;
import com.renvitro.activity.MyQuestionSettingActivity;
import com.renvitro.activity.MyVolumSettingActivity;
import com.renvitro.utils.PhoneUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Quiz and volume settings, credit rules, help and feedback, the quiz dialog. */
@RunWith(AppRunner.class)
public class SettingsJobsTest {

	/** The right answers of the catalogue's questions. */
	private static final Set<String> RIGHT = new HashSet<String>(Arrays.asList("苹果", "喵喵", "3", "蓝色", "3条", "小鱼"));

	/**
	 * Logged out, the switch values are stored and read under id 0, which the first test looks up.
	 */
	@Before
	public void loggedOut() {
		if (UserService.getUserInfo().isLogin()) {
			UserService.logout();
		}
	}

	@Test
	public void quizAndVolumeSwitchesAreStoredAndShownOnTheNextVisit() {
		MyQuestionSettingActivity q = Robolectric.buildActivity(MyQuestionSettingActivity.class).setup().get();
		assertEquals("答题设置", text(q, R.id.txtTopBarName));
		// The current state is read instead of assumed, so the test holds whichever way an earlier
		// run left the switch.
		boolean quiz = q.findViewById(R.id.swithcQuestion).isSelected();
		q.findViewById(R.id.swithcQuestion).performClick();
		assertEquals(!quiz, SystemLocalService.getUserInfoById(0).isQuestionOpen());
		// A new activity instance proves the value is read back from storage, not kept in the old
		// view.
		q = Robolectric.buildActivity(MyQuestionSettingActivity.class).setup().get();
		assertEquals(!quiz, q.findViewById(R.id.swithcQuestion).isSelected());

		MyVolumSettingActivity v = Robolectric.buildActivity(MyVolumSettingActivity.class).setup().get();
		assertEquals("音效设置", text(v, R.id.txtTopBarName));
		boolean music = v.findViewById(R.id.switchVolume).isSelected();
		v.findViewById(R.id.switchVolume).performClick();
		assertEquals(!music, SystemLocalService.getUserInfoById(0).isMusicOpen());
		v = Robolectric.buildActivity(MyVolumSettingActivity.class).setup().get();
		assertEquals(!music, v.findViewById(R.id.switchVolume).isSelected());
	}

	@Test
	public void quizBirthdayIsSavedToTheServer() {
		// Registering leaves the new account logged in, so the screen loads its birthday from the
		// server.
		String account = AccountJobsTest.fresh();
		AccountJobsTest.register(account, "abc123", "abc123", account + "@mail.cn");
		MyQuestionSettingActivity in = Robolectric.buildActivity(MyQuestionSettingActivity.class).setup().get();
		// A yyyy-mm-dd text means the loaded birthday has arrived.
		assertTrue(Host.runUntil(() -> text(in, R.id.btnBabyBirthday).matches("\\d{4}-\\d\\d-\\d\\d"), 5000));
		in.findViewById(R.id.btnBabyBirthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		int saves = seen(344);
		// The month is 0-based, as in DatePickerDialog: 2019, 0, 2 is 2 January, stored without
		// padding as "2019-1-2".
		shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2019, 0, 2);
		assertTrue(Host.runUntil(in::isFinishing, 5000));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(saves + 1, seen(344));
		assertEquals("2019-1-2", UserService.getUserInfo().getParentAndBabyInfoBean().babyBirthday);
	}

	@Test
	public void creditRulesPageIsLoaded() {
		MyAboutUsActivity a = Robolectric.buildActivity(MyAboutUsActivity.class).setup().get();
		assertEquals("积分规则", text(a, R.id.txtTopBarName));
		WebView web = (WebView) a.findViewById(R.id.webviewAboutUs);
		assertEquals("http://www.appsite.example/creditsPolicy.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsSentAndTheServersRefusalIsShown() {
		MyHelpAndFeedbackActivity f = Robolectric.buildActivity(MyHelpAndFeedbackActivity.class).setup().get();
		assertEquals("帮助反馈", text(f, R.id.txtTopBarName));
		int sent = seen(801);
		f.findViewById(R.id.btnSave).performClick();
		// Empty text is refused on the device. The final count of 2 shows that this click sent
		// nothing.
		assertEquals("请您填写具体的建议", ShadowToast.getTextOfLatestToast());

		type(f, R.id.editHelpFeedback, "希望多一些睡前故事");
		// A malformed address still goes to the server, whose refusal is shown while the screen
		// stays open.
		type(f, R.id.editEmail, "not-a-mail");
		f.findViewById(R.id.btnSave).performClick();
		assertTrue(Host.runUntil(() -> "提交反馈资料失败!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(f.isFinishing());

		type(f, R.id.editEmail, "mama@mail.cn");
		type(f, R.id.editTel, "13800000000");
		f.findViewById(R.id.btnSave).performClick();
		assertTrue(Host.runUntil(f::isFinishing, 5000));
		assertEquals("提交反馈资料成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(sent + 2, seen(801));
	}

	@Test
	public void quizDialogShowsAQuestionJudgesTheAnswerAndGivesTheNext() {
		Activity host = Robolectric.buildActivity(MyQuestionSettingActivity.class).setup().get();
		int asked = seen(331);
		// The static flag is set to false before the dialog is raised.
		PhoneUtil.isDownload = false;
		PhoneUtil.showQuestionDlg(host);
		// Waits for an AlertDialog that holds radioA, which marks the question dialog once its
		// question has loaded.
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().findViewById(R.id.radioA) != null, 10000));
		assertEquals(asked + 1, seen(331));
		Dialog d = ShadowDialog.getLatestDialog();
		RadioButton a = (RadioButton) d.findViewById(R.id.radioA);
		String first = a.getText().toString();
		assertFalse(first.isEmpty());
		assertTrue(d.findViewById(R.id.radioD).isShown());
		// Checking an answer switches panels at once: the question layout hides and the right or
		// wrong panel appears.
		a.setChecked(true);
		assertFalse(d.findViewById(R.id.layoutQuestion).isShown());
		assertEquals(RIGHT.contains(first), d.findViewById(R.id.layoutQCorrect).getVisibility() == View.VISIBLE);
		assertEquals(!RIGHT.contains(first), d.findViewById(R.id.layoutQWrong).getVisibility() == View.VISIBLE);

		// The right panel offers btnQMore and the wrong one btnQNext. Either loads a new question
		// into the same dialog.
		d.findViewById(RIGHT.contains(first) ? R.id.btnQMore : R.id.btnQNext).performClick();
		assertTrue(Host.runUntil(() -> d.findViewById(R.id.layoutQuestion).isShown(), 10000));
		assertFalse(a.getText().toString().isEmpty());
		// The new question clears the previous check.
		assertFalse(a.isChecked());
	}
}
