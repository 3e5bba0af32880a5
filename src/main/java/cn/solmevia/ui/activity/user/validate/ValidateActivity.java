/*
 * Shows a phone number or email with its verification state and hands off to the code-send page.
 * initData reads the extras, sets the labels, and calls showValidateState and showContent. An
 * occupied result then overrides the state text, button label and advice, and picks the validate
 * type to pass on. Either button forwards the content, its type and that validate type. The page
 * registers for AccountBindEvent in initData, unregisters in onDestroy, and closes when such an
 * event arrives.
 */
package cn.solmevia.ui.activity.user.validate;

import aj.StringUtils;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;

import de.greenrobot.event.EventBus;

import event.AccountBindEvent;

/**
 * 验证页面类
 */
public class ValidateActivity extends IkanToolBarActivity {
	/**
	 * 验证的状态:隐藏
	 * */
	public static final int STATE_HIDDEN = 0x1;

	/**
	 * 验证的状态:未验证
	 * */
	public static final int RESULT_OCCUPIED = 0x2;

	/**
	 * 验证的状态:已验证
	 * */
	public static final int STATE_VERIFIED = 0x3;

	/**
	 * 从设置页面过来的
	 * */
	public static final int FROM_SETTINGS = 0x1;

	/**
	 * 显示验证信息：1表示隐藏 2:表示未验证 3:表示已验证
	 */
	private int validateState;
	/**
	 * 要验证的内容（手机/邮箱）
	 */
	private String content;

	/**
	 * 传给验证码发送页面的验证类型
	 */
	private int validateType = 0;

	/**
	 * 内容的类型：1表示邮箱 2：电话
	 */
	private int contentType;

	/**
	 * 哪个页面发送的请求
	 * */
	private int fromType;

	// 填写的内容
	private TextView contentText;

	// 验证 名字的小标题
	private TextView nameLabel;

	/**
	 * Tip text under the content; initData replaces it with an unbind hint when the content is
	 * occupied.
	 */
	private TextView adviceText;

	/**
	 * 是否已经验证的状态
	 */
	private TextView stateText;

	// 具体验证步骤
	private Button nextButton;

	// 更换验证信息
	private Button changeButton;

	@Override
	protected void setupViews() {
		// 设置页面的UI
		setContentView(R.layout.activity_validate_email);
	}

	@Override
	public void bindViews() {
		// 获得控件
		contentText = (TextView) findViewById(R.id.et_email);
		nameLabel = (TextView) findViewById(R.id.txt_validate_email4_name);
		adviceText = (TextView) findViewById(R.id.txt_validate_email4_advice);
		stateText = (TextView) findViewById(R.id.tv_already_validate);

		nextButton = (Button) findViewById(R.id.btn_validate_next);
		changeButton = (Button) findViewById(R.id.btn_validate_change);
	}

	@Override
	public void initData() {
		EventBus.getDefault().register(this);

		// 获得传递的参数
		Intent intent = getIntent();
		// 2 表示已被占用
		int validate = intent.getIntExtra("validate", 0);
		// With no origin extra this falls back to FROM_SETTINGS, so the unbind label lands on the
		// next button.
		fromType = intent.getIntExtra("base_intent_from",
				FROM_SETTINGS);
		// 验证状态，决定页面的显示
		validateState = intent.getIntExtra("type",
				STATE_HIDDEN);
		content = intent.getStringExtra("content");
		// A missing extra gives CONTENT_TYPE_DEFAULT, which is not TYPE_PHONE, so the page treats
		// the content as email.
		contentType = intent.getIntExtra(ValidateCodeSendActivity.CONTENT_TYPE_KEY, ValidateCodeSendActivity.CONTENT_TYPE_DEFAULT);

		boolean isPhone = contentType == ValidateCodeSendActivity.TYPE_PHONE;
		setTitle(getString(isPhone ? R.string.validate_phone : R.string.validate_email));
		nameLabel.setText(isPhone ? "手机：" : "邮箱：");
		
		// 更换信息
		changeButton.setText(isPhone ? "更换手机" : "更换邮箱");


		// 小提示信息
		adviceText.setText(String.format(
				"*小提示：%s验证后，可用于快速找回密码、接收订单及资产变动提醒", isPhone ? "手机" : "邮箱"));

		// 根据验证状态设置控件
		showValidateState();
		// 显示要验证的内容
		showContent();
		// Runs after showValidateState, so these texts win over the state texts. stateText
		// visibility stays as that method set it, so with STATE_HIDDEN the occupied label is still
		// gone.
		if (validate == RESULT_OCCUPIED) {
			// 表示已占用
			validateType = ValidateCodeSendActivity.VALIDATE_UNBIND;
			stateText.setText("已占用");

			// From settings the unbind action takes the next button; from any other origin it
			// takes the change button.
			if (fromType == FROM_SETTINGS) {
				nextButton.setText("解绑");
			} else {
				changeButton.setText("解绑");
			}

			// 小提示信息
			adviceText.setText(String.format(
					"*小提示：该%s已经被其他账户验证，如果确认更换，请先做解绑操作，重新输入请返回",
					isPhone ? "手机号" : "邮箱"));

		} else {
			// 没有被占用且不是未验证状态时，走重新绑定
			if (validateState != RESULT_OCCUPIED) {
				// Example: state STATE_HIDDEN (1) or STATE_VERIFIED (3) gives VALIDATE_REBIND.
				// State RESULT_OCCUPIED (2), shown as unverified, keeps VALIDATE_NEW (0).
				validateType = ValidateCodeSendActivity.VALIDATE_REBIND;
			}
		}

	}

	// 显示要验证的内容
	private void showContent() {
		// 填充内容设置
		if (!TextUtils.isEmpty(content)) {

			// Phone and email use different StringUtils formatters; null or empty content leaves
			// the field as laid out.
			String text = contentType == ValidateCodeSendActivity.TYPE_PHONE ? StringUtils
					.formatPhone(content)
					: StringUtils.formatEmail(content);
			contentText.setText(text);
		}
	}

	// 根据验证状态设置控件
	private void showValidateState() {

		// A state matching no case leaves every view at its layout defaults.
		switch (validateState) {
		// 隐藏
		case STATE_HIDDEN:
			stateText.setVisibility(View.GONE);
			changeButton.setVisibility(View.GONE);
			break;
		// 未验证
		case RESULT_OCCUPIED:

			contentText.setTextColor(Color.RED);
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("未验证");
			nextButton.setText("立即验证");
			changeButton.setVisibility(View.VISIBLE);
			break;
		// 验证
		case STATE_VERIFIED:
			stateText
					.setVisibility(View.VISIBLE);
			stateText
					.setText("已验证");
			changeButton
					.setVisibility(View.VISIBLE);
			// Verified content has no verify step, so only the change button stays.
			nextButton.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public void bindListeners() {
		nextButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		lockClick(v);
		// Both buttons start from this same intent to the code-send page, carrying the validate
		// type chosen in initData.
		Intent sendIntent = new Intent(ValidateActivity.this,
				ValidateCodeSendActivity.class);
		sendIntent.putExtra(ValidateCodeSendActivity.CONTENT_KEY, content);
		sendIntent.putExtra(ValidateCodeSendActivity.CONTENT_TYPE_KEY, contentType);
		sendIntent.putExtra(ValidateCodeSendActivity.VALIDATE_TYPE_KEY,
				validateType);
		switch (v.getId()) {

		// 更换邮箱或者电话
		case R.id.btn_validate_change:
			// Changing hidden or unverified content goes straight to the new-bind page with the
			// same extras; verified content must pass the code-send page first.
			if (validateState != STATE_VERIFIED) {
				sendIntent.setClass(ValidateActivity.this,
						ValidateNewBindActivity.class);
			}
			break;
		}
		startActivity(sendIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Closes the page on the main thread whenever an AccountBindEvent is posted while registered.
	 */
	public void onEventMainThread(AccountBindEvent event) {
		finish();
	}
}
