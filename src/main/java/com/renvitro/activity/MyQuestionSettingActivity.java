/*
 * Shows quiz settings: a toggle for answering questions and a button for the baby's birthday. The
 * toggle's selected state is read from the local user info and is saved through SystemLocalService
 * each time it flips. The birthday button opens a date picker, but only when loadView has found
 * parent and baby info. Otherwise it offers to open the profile screen. A chosen date is sent in
 * the background together with the baby fields already loaded. On success a delayed message makes
 * userDataHandler show a toast and leave the screen.
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.norlatia.bean.ResultVO;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.service.server.bean.ReqBabyInfoModifyBean;
import com.renvitro.service.server.bean.RspParentAndBabyInfoBean;

import java.util.Calendar;

public class MyQuestionSettingActivity extends BaseActivity {
	private final String notifyMsg = "<p >注册即可成为爱看普通会员;</p>"
			+ "<p>普通会员观看视频可获得积分;</p>" + "<p>普通会员购买玩具可用积分低现;</p>"
			+ "<p>普通会员购买玩具享受会员价;</p>" + "<p>可使用益智答题功能，娱乐同时学习知识;</p>"
			+ "<p>可参加爱看会员活动;</p>" + "<p>VIP会员可享受更多特权。</p>";
	Button switchQuestion;
	TextView txtMsg;
	Button btnBabyBirthday;

	TextView txtTopBarName;
	RspParentAndBabyInfoBean rspParentAndBabyInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_question);

		initCurrentView();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.swithcQuestion) {
				// The button's selected state serves as the current setting; each click flips it
				// and saves the new value.
				if (switchQuestion.isSelected()) {// 已经打开答题了
					switchQuestion.setSelected(false);
					SystemLocalService.saveQuestionSetting(false);
				} else {// 打开答题
					switchQuestion.setSelected(true);
					SystemLocalService.saveQuestionSetting(true);
				}
			} else if (v.getId() == R.id.btnBabyBirthday) {// 出生日期
				// 显示日期选择对话框
				if (rspParentAndBabyInfoBean != null) {
					showDateDig();
				} else {
					new AlertDialog.Builder(MyQuestionSettingActivity.this)
							.setMessage("您还没有设置宝宝信息，请先设置宝宝信息")
							.setTitle("提示")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setPositiveButton("去设置",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent it = new Intent(
													MyQuestionSettingActivity.this,
													MyUserDataActivity.class);
											startActivityAni(it);
											// Leaves this screen right after starting the profile
											// screen.
											goBack();

										}
									}).show();
				}
			}
		}
	};

	@Override
	protected void initCurrentView() {

		initBackBtn();
		super.initCurrentView();
		txtTopBarName = (TextView) findViewById(R.id.txtTopBarName);
		txtTopBarName.setText("答题设置");

		txtMsg = (TextView) findViewById(R.id.txtMsg);
		// Html.fromHtml turns the <p> tags into paragraph breaks.
		txtMsg.setText(Html.fromHtml(notifyMsg));
		btnBabyBirthday = (Button) findViewById(R.id.btnBabyBirthday);

		switchQuestion = (Button) findViewById(R.id.swithcQuestion);
		// loadView reads this field, so it must be assigned before loadView runs.
		userInfo = UserService.getUserInfo();
		switchQuestion.setSelected(userInfo.isQuestionOpen());
		switchQuestion.setOnClickListener(clickListener);

		btnBabyBirthday.setOnClickListener(clickListener);
	}

	UserInfoLocal userInfo;

	/**
	 * Starts at the current date and is updated on each pick, so the picker reopens at the last
	 * chosen date.
	 */
	Calendar calendar = Calendar.getInstance();
	String birth = "";

	/**
	 * 显示日期选择对话框
	 */
	private void showDateDig() {

		/** 监听日期改变 **/
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// DatePicker months count from 0, so month 0 and day 9 give "-1-9" with no zero
				// padding.
				birth = year + "-" + (month + 1) + "-" + dayOfMonth;

				new Thread(new Runnable() {
					@Override
					public void run() {
						ReqBabyInfoModifyBean req = new ReqBabyInfoModifyBean();
						// Copying the loaded name, sex, interest and head keeps those values when
						// only the birthday changes.
						req.babyBirthday = birth;
						req.babyInterest = rspParentAndBabyInfoBean.babyInterest;
						req.babyName = rspParentAndBabyInfoBean.babyName;
						req.babySex = rspParentAndBabyInfoBean.babySex;
						req.head = rspParentAndBabyInfoBean.head;
						ResultVO result = UserService.saveBabyInfo(req);
						if (result.isSuccess()) {
							// Message 100 is posted only on success and arrives 100 ms later.
							userDataHandler.sendEmptyMessageDelayed(100, 100);
						}
					}
				}).start();
				// The button shows the new date at once, before the background save finishes.
				btnBabyBirthday.setText(birth);
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(
				MyQuestionSettingActivity.this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	@Override
	protected void loadData() {
		// The return value is not used here; loadView reads the bean from userInfo.
		UserService.getParentAndBabyInfo();

	}

	@Override
	protected void loadView() {
		rspParentAndBabyInfoBean = userInfo.getParentAndBabyInfoBean();
		if (rspParentAndBabyInfoBean != null) {
			birth = rspParentAndBabyInfoBean.babyBirthday;
			btnBabyBirthday.setText(birth);
		} else {
			// With no baby info, today's date in the same format is shown as the hint.
			birth = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);
			btnBabyBirthday.setHint(birth);
		}
		btnBabyBirthday.setText(birth);
		loadDataCallBack();
	}

	@Override
	protected void reLoadData() {

	}

	Handler userDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by the date listener after a successful save.
			case 100:
				showToastShort("保存成功");
				goBack();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void reLoadView() {

	}
}
