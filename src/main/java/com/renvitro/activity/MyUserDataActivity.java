/*
 * Shows and edits the logged-in user's parent and baby profile and offers logout. initCurrentView
 * keeps UserService.getUserInfo(), and loadView fills the fields from its parent-and-baby bean.
 * When that user is not logged in, onResume blocks the screen with a login prompt. Saving and
 * logout each make their network calls on a worker thread, which posts a result code to
 * userDataHandler. The handler closes the progress dialog and updates the UI on the main thread.
 * The fields reqP, reqB, rP, rB and birth carry data between the UI thread, the workers and the
 * handler.
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.norlatia.bean.ResultVO;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivity;
import com.renvitro.service.server.bean.ReqBabyInfoModifyBean;
import com.renvitro.service.server.bean.ReqParentInfoModifyBean;
import com.renvitro.service.server.bean.RspParentAndBabyInfoBean;
import com.renvitro.utils.PhoneUtil;
import com.renvitro.utils.RegexUtils;

import java.util.Calendar;

/**
 * 个人信息
 */
public class MyUserDataActivity extends BaseActivity {

	UserInfoLocal userInfo;
	TextView txtTopBarName;
	Button btnLogOut;
	Button btnSave;
	Button btnBabyBirthday;
	EditText editBabyName;
	EditText editEmail;
	EditText editParentName;

	/**
	 * All three callbacks are empty, so attaching this watcher does not change how the fields
	 * behave.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Starts at the current date and is overwritten by each picked date. So the picker reopens on
	 * the last choice, and loadView's default birthday comes from it.
	 */
	Calendar calendar = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// DatePicker months are zero-based, so month 0 with day 5 gives text ending in -1-5.
			// save() reads this year-month-day text back from the button.
			birth = year + "-" + (month + 1) + "-" + dayOfMonth;
			btnBabyBirthday.setText(birth);
		}
	};

	View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnSave) {
				save();
			} else if (v.getId() == R.id.btnBabyBirthday) {
				showDateDig();
			} else if (v.getId() == R.id.btnLogOut) {
				logOut();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_data);
		this.initCurrentView();
	}

	@Override
	protected void initCurrentView() {
		this.initBackBtn();
		super.initCurrentView();
		// Fetched once here; onResume relies on this object, and onCreate runs this method before
		// onResume.
		userInfo = UserService.getUserInfo();
		this.btnBabyBirthday = (Button) this
				.findViewById(R.id.btnBabyBirthday);

		this.txtTopBarName = (TextView) this.findViewById(R.id.txtTopBarName);
		this.txtTopBarName.setText("个人资料");

		this.btnLogOut = (Button) this.findViewById(R.id.btnLogOut);
		this.btnSave = (Button) this.findViewById(R.id.btnSave);
		this.btnSave.setVisibility(View.VISIBLE);

		this.editBabyName = (EditText) this.findViewById(R.id.editBabyName);
		this.editBabyName.addTextChangedListener(tw);

		this.editParentName = (EditText) this.findViewById(R.id.editParentName);
		this.editParentName.addTextChangedListener(tw);

		this.editEmail = (EditText) this.findViewById(R.id.editEmail);
		this.editParentName.addTextChangedListener(tw);

		this.btnBabyBirthday.setOnClickListener(l);
		this.btnSave.setOnClickListener(l);
		this.btnLogOut.setOnClickListener(l);
	}

	private void logOut() {
		PhoneUtil.showProcessDlg(this);
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Runs on the worker; codes 301 and 300 carry success or failure to the
				// main-thread handler.
				ResultVO r = UserService.logout();
				if (r.isSuccess()) {
					userDataHandler.sendEmptyMessageDelayed(301, 1);
				} else {
					userDataHandler.sendEmptyMessageDelayed(300, 1);
				}

			}
		}).start();
	}

	String birth = "";
	ReqParentInfoModifyBean reqP = null;
	ReqBabyInfoModifyBean reqB = null;
	
	/**
	 * Codes 100 and 101 come from save(), and 300 and 301 come from logOut().
	 */
	Handler userDataHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				PhoneUtil.dissmissProcessDlg();
				MyUserDataActivity.this.showToastShort("保存成功");
				goBack();
				break;
			case 101:
				PhoneUtil.dissmissProcessDlg();
				// Joins the baby message, then the parent message on a new line, skipping any
				// reply that is null.
				String msg2 = "";
				if (rB != null) {
					msg2 += rB.getMessage();
				}
				if (rP != null) {
					msg2 += "\n" + rP.getMessage();
				}

				MyUserDataActivity.this.showToastShort(msg2);
				break;
			case 300:
				PhoneUtil.dissmissProcessDlg();
				MyUserDataActivity.this.showToastShort("网路异常");
				break;
			case 301:
				// 退出
				SystemLocalService.updateUserInfoLogout(UserService
						.getUserInfo().getUserId());
				PhoneUtil.dissmissProcessDlg();
				goBack();
				break;
			}
		}
	};
	RspParentAndBabyInfoBean rspParentAndBabyInfoBean;

	@Override
	protected void loadData() {
		// The returned value is not kept; loadView reads the profile from userInfo instead.
		UserService.getParentAndBabyInfo();
	}

	@Override
	protected void loadView() {
		rspParentAndBabyInfoBean = userInfo.getParentAndBabyInfoBean();
		if (rspParentAndBabyInfoBean != null) {
			birth = rspParentAndBabyInfoBean.babyBirthday;
			btnBabyBirthday.setText(birth);
			this.editParentName.setText(rspParentAndBabyInfoBean.parentName);
			this.editEmail.setText(rspParentAndBabyInfoBean.parentEmail);
			this.editBabyName.setText(rspParentAndBabyInfoBean.babyName);
		} else {
			// With no stored profile, today's date is shown only as a hint. Hint text is not
			// returned by getText, so save reads an empty birthday unless a date is picked.
			birth = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);
			btnBabyBirthday.setHint(birth);
		}
		this.loadDataCallBack();

	}

	private void save() {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0); 
		
		// The birthday comes from the button label, which holds the server value or the last date
		// set by dateListener.
		birth = btnBabyBirthday.getText().toString();
		String babyName = editBabyName.getText().toString();
		String parentName = editParentName.getText().toString();
		String email = editEmail.getText().toString();
		// Checks run in order: parent name, baby name, email. The email must be non-empty and pass
		// RegexUtils.matchEmail; otherwise the last branch shows the email toast.
		if (TextUtils.isEmpty(parentName)) {
			showToastShort("请填写家长信息");
		} else

		if (TextUtils.isEmpty(babyName)) {
			showToastShort("请填写baby信息");
		} else if (!TextUtils.isEmpty(email) && RegexUtils.matchEmail(email)) {
			// save
			reqP = new ReqParentInfoModifyBean();
			reqP.parentName = parentName;
			reqP.parentEmail = email;
			reqB = new ReqBabyInfoModifyBean();
			reqB.babyBirthday = birth;
			reqB.babyName = babyName;
			// Fields that cannot be edited on this screen are copied from the loaded profile, so
			// the modify requests resend their current values. The requests are sent only when
			// that profile exists.
			if (rspParentAndBabyInfoBean != null) {
				reqP.address = rspParentAndBabyInfoBean.address;
				reqP.city = rspParentAndBabyInfoBean.city;
				reqP.parentPhone = rspParentAndBabyInfoBean.parentPhone;
				reqP.parentZip = rspParentAndBabyInfoBean.parentZip;
				reqP.province = rspParentAndBabyInfoBean.province;
				reqB.babyInterest = rspParentAndBabyInfoBean.babyInterest;
				reqB.babySex = rspParentAndBabyInfoBean.babySex;
				reqB.head = rspParentAndBabyInfoBean.head;
				PhoneUtil.showProcessDlg(this);
				new Thread(new Runnable() {

					@Override
					public void run() {

						// The two saves run one after the other on this worker. Both results stay
						// in rP and rB for the handler's failure message, and only two successes
						// post code 100.
						rP = UserService.saveParentInfo(reqP);
						rB = UserService.saveBabyInfo(reqB);
						if (rB.isSuccess() && rP.isSuccess()) {
							userDataHandler.sendEmptyMessageDelayed(100, 100);
						} else {
							userDataHandler.sendEmptyMessageDelayed(101, 100);
						}

					}
				}).start();

			}

		} else {
			showToastShort("请填写正确的邮箱地址");
		}

	}
	ResultVO rP = null;
	ResultVO rB = null;

	private void showDateDig() {
		// Opens on the date held in calendar, which dateListener updates.
		DatePickerDialog dialog = new DatePickerDialog(MyUserDataActivity.this,
				dateListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	@Override
	protected void reLoadView() {

	}

	@Override
	protected void reLoadData() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The dialog cannot be dismissed. The user must either go back or open the login screen,
		// which replaces this activity through finish().
		if (!userInfo.isLogin()) {
			new AlertDialog.Builder(this)
					.setMessage("您还没有登录，请先登录")
					.setTitle("提示")
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							goBack();
						}
					})
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(MyUserDataActivity.this,
									MyLoginActivity.class);
							startActivityAni(it);
							overridePendingTransition(
									android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
							finish();
						}
					}).setCancelable(false).show();
		}

	}

}
