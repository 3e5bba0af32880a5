/*
 * Shows a form to add a baby or, when the intent carries a "baby" extra, to edit or delete that
 * baby. Name, sex and birthday are held in fields: sex follows the radio group (1 male, 0 female)
 * and birthday takes the date string chosen in the picker. Saving validates the input first, then
 * sends either a save or an update request through BabyService, chosen by mode. A successful save,
 * update or delete closes the screen with RESULT_OK, while a failure shows the server message and
 * keeps the form open.
 */
package cn.solmevia.ui.activity.user.account;

import util.ConfirmDialog;
import aj.StringUtils;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import dialog.DialogFactory;

import cn.norlatia.bean.v5.BabyQueryVO;
import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspBabyDeleteBean;
import cn.solmevia.bean.rsp.RspBabySaveBean;
import cn.solmevia.bean.rsp.RspBabyUpdateBean;
import cn.solmevia.view.ClearEditText;
import cn.solmevia.view.DateWheelDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import s.BabyService;

import w.ApiCallback2;

public class AddBabyActivity extends IkanToolBarActivity  {
	
	
	private final int modeAdd = 1;
	private final int modeEdit = 2;
	/**
	 * Set to modeEdit in initData only when a baby extra is present; decides between saveBaby and
	 * updateBaby.
	 */
	private int mode = modeAdd;
	/**
	 * 1 for male and 0 for female, as set by the radio listener or read from an edited baby.
	 */
	private int sex = 1;
	/**
	 * Date string sent with save or update; stays null in add mode until the picker returns a
	 * date.
	 */
	private String birthday;
	
	private ClearEditText nameEditText;
	private RadioGroup sexGroup;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private View birthdayLayout;
	private TextView birthdayText;
	private View deleteLayout;
	
	/**
	 * Trimmed name, filled by validateInput, which must run before saveBaby or updateBaby reads
	 * it.
	 */
	private String babyName;
	/**
	 * Set only in edit mode; deleteBaby and updateBaby use its id.
	 */
	private BabyQueryVO baby;
	
	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_add_baby);
	}

	@Override
	public void findViews() {
		nameEditText = (ClearEditText) findViewById(R.id.et_baby_name);
		sexGroup=(RadioGroup)findViewById(R.id.radioGroup);
		maleRadio = (RadioButton) findViewById(R.id.radioMale);
		femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
		birthdayLayout = findViewById(R.id.rl_my_baby_set_birthday);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		deleteLayout = findViewById(R.id.rl_delete);
	}

	@Override
	public void initData() {
		requestType=40;
		setRightMenu(1, 0, getString(R.string.save));
		nameEditText.setNoClearIcon(true);
		// A present extra switches to edit mode and prefills the form from the passed baby.
		Serializable data = getIntent().getSerializableExtra("baby");
		if(data!=null){
			mode = modeEdit;
			setTitle(getString(R.string.edit_baby));
			deleteLayout.setVisibility(View.VISIBLE);
			// The delete row gets its listener only here, so deleteBaby can rely on baby being
			// set.
			deleteLayout.setOnClickListener(this);
			baby = (BabyQueryVO) data;
			nameEditText.setText(baby.getName());
			// Places the cursor after the prefilled name.
			nameEditText.setSelection(baby.getName().length());
			sex = baby.getSex();
			// Any sex value other than 0 checks the male button.
			if(sex==0){
				femaleRadio.setChecked(true);
			}else{
				maleRadio.setChecked(true);
			}
			// Copying the stored birthday lets an edit pass validation without picking a date
			// again.
			birthday = baby.getBirthday();
			birthdayText.setText(baby.getBirthday());
		}else{
			setTitle(getString(R.string.add_baby));
		}
		
	}
	/**
	 * yyyy-mm-dd to 年，月，日
	 * @param date
	 * @return
	 */
	private Birthday parseBirthday(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Stays null when the text does not match yyyy-MM-dd, since the object is created only
		// after parse succeeds.
		Birthday birthday = null;
		try {
			Date d = sdf.parse(date);
			birthday = new Birthday();
			
			// Date.getYear counts from 1900, so 1900 is added back.
			int year = d.getYear()+1900;
			int day = d.getDay()+1;
			int month = d.getMonth();
			
			birthday.year = year;
			birthday.month = month;
			birthday.day= day;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return birthday;
	}

	@Override
	public void bindListeners() {
		birthdayLayout.setOnClickListener(this);
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
        {  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons leave sex unchanged.
                if (checkedId == R.id.radioMale) 
                {
                	sex=1;
                }
                if (checkedId == R.id.radioFemale)
                {
                	sex=0;
                }
            }  
        });  
	}
	
	@Override
	public void onClick(View v) {
		lockClick(v);
		switch (v.getId()) {
		case R.id.rl_my_baby_set_birthday:
			hiddenSoftKeyBoard(nameEditText);
			showBirthdayPicker();		
			break;
		case R.id.rl_delete:
			confirmDelete();
			break;
		default:
			break;
		}
	}
	


	private void confirmDelete() {
		String tips ="是否确认删除";
		showConfirmDialog(DialogFactory.createConfirm(getApplicationContext(), tips), new ConfirmDialog.DialogCallback() {
			@Override
			public void onConfirm() {
				deleteBaby();
			}
			@Override
			public void onCancel() {

			}
		});
	
	}


	private void deleteBaby() {
		// On success finishWithResult dismisses the loading dialog; on error it is dismissed here
		// and the screen stays open.
		BabyService.deleteBaby(requestType, token,baby.getId(), new ApiCallback2<RspBabyDeleteBean>() {
			
			@Override
			public void onSuccess(RspBabyDeleteBean resp) {
				showMessage((CharSequence) getString(R.string.delete_success));
				finishWithResult();
			}
			
			@Override
			public void onStart() {
				showLoadingDialog(getString(R.string.loading_text));
			}
			
			@Override
			public void onError(int errorcode, String msg) {
				showMessage((CharSequence) msg);
				dismissLoadingDialog();
			}
		});
		
	}

	/**
	 * 保存按钮点击事件
	 */
	@Override
	protected void onSave(){
		// Invalid input shows a warning dialog and sends nothing.
		if(validateInput()){
			if(mode==modeAdd){
				saveBaby();
			}else{
				updateBaby();
			}
			
		}
	}
	/**
	 * 修改宝宝信息
	 */
	private void updateBaby() {
		BabyService.updateBaby(requestType, token,baby.getId(), babyName, birthday, sex, new ApiCallback2<RspBabyUpdateBean>() {

			@Override
			public void onSuccess(RspBabyUpdateBean resp) {
				showMessage((CharSequence) getString(R.string.create_success));
				finishWithResult();
			}
			
			@Override
			public void onStart() {
				showLoadingDialog(getString(R.string.saving));
			}
			
			@Override
			public void onError(int errorcode, String msg) {
				showMessage((CharSequence) msg);
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * 保存
	 */
	private void saveBaby() {
		BabyService.saveBaby(requestType, token, babyName, birthday, sex, new ApiCallback2<RspBabySaveBean>() {
			
			@Override
			public void onSuccess(RspBabySaveBean resp) {
				showMessage((CharSequence) getString(R.string.create_success));
				finishWithResult();
			}
			
			@Override
			public void onStart() {
				showLoadingDialog(getString(R.string.saving));
			}
			
			@Override
			public void onError(int errorcode, String msg) {
				showMessage((CharSequence) msg);
				dismissLoadingDialog();
			}
		});
		
	}
	
	private void finishWithResult() {
		dismissLoadingDialog();
		// RESULT_OK is what makes BabyActivity reload its list.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 验证输入
	 * @return
	 */
	private boolean validateInput() {
		babyName = StringUtils.trim(nameEditText.getText().toString());
		if(StringUtils.isEmpty(babyName)){
			showConfirmDialog(DialogFactory.createWarning(getApplicationContext(), getString(R.string.baby_name_null_tip)), null);
			return false;
		}
		int length = babyName.length();
		// Bounds are inclusive: a 2-character name passes, while 1 or 13 characters are rejected.
		if(length<2 || length>12){
			showConfirmDialog(DialogFactory.createWarning(getApplicationContext(), getString(R.string.baby_name_length_tips)), null);
			return false;
		}
		
		if(TextUtils.isEmpty(birthday)){
			showConfirmDialog(DialogFactory.createWarning(getApplicationContext(), getString(R.string.hint_select_baby_birthday)), null);
			return false;
		}
		return true;
	}

	
	/**
	 * 选择生日
	 */
	private void showBirthdayPicker() {
		// Opens the picker at the current birthday, which is null in add mode; the returned date
		// string replaces both the field and the shown text.
		new DateWheelDialog(this, birthday, new DateWheelDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(int year, int month, int day,
					String date) {
				birthdayText.setTextColor(AddBabyActivity.this.getResources().getColor(R.color.text_color_one));
				birthday = date;
				birthdayText.setText(date);
			}
		}).show(this);
	}
	/**
	 * 生日
	 */
	static class Birthday {
		public int year;
		public int month;
		public int day;
	}
	
	
	
}
