/*
 * Final screen of password recovery: it shows the result layout, and its only button just finishes
 * it, because the earlier screens of the flow were already closed by CloseEvent.
 */
package cn.solmevia.ui.activity.user.account;

import android.view.View;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;

public class FindPwdSuccessActivity extends IkanToolBarActivity {

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_pwd_find_success);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		setTitle("\u627e\u56de\u5bc6\u7801");

	}

	@Override
	public void initListener() {

		findViewById(R.id.btnLogin).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		lockClick(v);

		// No navigation is started; closing this screen returns to whatever lies below the
		// finished recovery screens.
		finish();
	}

}
