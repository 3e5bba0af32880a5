/*
 * Collects feedback text, with a live length counter, and an optional contact value, and submits
 * it from the menu action. validateInput trims both inputs into the content and contact fields,
 * and onMenuAction and fillContact then read those fields to build a ReqFeedBackBean.
 * UserSession.submitFeedBack sends the bean; on success the screen shows a message and finishes,
 * and on failure it shows a message and stays open.
 */
package cn.solmevia.ui.activity.user;

import aj.StringUtils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.req.ReqFeedBackBean;
import cn.solmevia.bean.rsp.RspPointBean;
import cn.solmevia.view.ClearEditText;

import s.UserSession;

import w.ApiCallback2;

public class FeedBackActivity extends IkanToolBarActivity {

	private TextView contentCountView;
	private EditText contentInput;
	private ClearEditText contactInput;
	/** 反馈内容 */
	private String content;
	/** 联系方式 */
	private String contact;
	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void findViews() {
		contentCountView = (TextView) findViewById(R.id.tv_content_number);
		contentInput = (EditText) findViewById(R.id.et_content);
		contactInput = (ClearEditText) findViewById(R.id.et_contact);
	}

	@Override
	public void initData() {
		// Feedback submissions are sent with this request code.
		requestCode = 46;
		setTitle(getString(R.string.feed_back));
		setRightMenu(1, 0, getString(R.string.commit));
	}

	@Override
	public void bindListeners() {
		contentInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the current length over 200, for example 37 characters gives
				// "37/200"; it only displays the count and does not cut the text.
				int len = s.length();
				contentCountView.setText(len+"/200");
			}
		});
	}

	@Override
	protected void onMenuAction() {
		// validateInput also refreshes content and contact, so it must run before either field
		// is read.
		if (validateInput()) {
			ReqFeedBackBean feedBackBean = new ReqFeedBackBean();
			feedBackBean.content = content;
			fillContact(feedBackBean);
			// A loading dialog spans the request, and both outcomes dismiss it before showing a
			// message.
			UserSession.submitFeedBack(requestCode, requestTag, feedBackBean, new ApiCallback2<RspPointBean>() {
				
				@Override
				public void onStart() {
					showLoadingDialog(getString(R.string.commit));
				}
				
				@Override
				public void onSuccess(RspPointBean result) {
					dismissLoadingDialog();
					showMessage(getString(R.string.commit_success));
					FeedBackActivity.this.finish();
				}
				
				@Override
				public void onFailure(int errorCode, String firstMessage) {
					dismissLoadingDialog();
					showMessage(getString(R.string.commit_fail));
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

	}
	
	private void fillContact(ReqFeedBackBean feedBackBean){
		// An empty contact sends neither mobile nor email.
		if (feedBackBean == null || TextUtils.isEmpty(contact)) {
			return;
		}
		// A contact that passes isMobile goes into mobile and one that passes isEmail goes into
		// email; a value that passes neither is not sent.
		if (StringUtils.isMobile(contact)) {
			feedBackBean.mobile = contact;
		}
		if (StringUtils.isEmail(contact)) {
			feedBackBean.email = contact;
		}
	}

	/**
	 * @return 是否可以提交内容 是--》true,可以发起请求,否》false,不可以发起请求
	 */
	private boolean validateInput() {
		// Content must be non-empty and pass isValidContent; contact is trimmed but not checked
		// here, and each failure shows its own message and blocks the request.
		boolean canCommit = false;
		content = StringUtils.trim(contentInput.getText().toString());
		contact = StringUtils.trim(contactInput.getText().toString());
		if (TextUtils.isEmpty(content)) {
			showMessage(getString(R.string.tips_feedback_null));
		}else if (!StringUtils.isValidContent(content)) {
			showMessage(getString(R.string.format_tip_feedback));
		}else {
			canCommit = true;
		}
		return canCommit;
	}
}
