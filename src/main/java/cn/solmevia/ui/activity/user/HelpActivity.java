/*
 * Shows the help and feedback screen: the app version at the top and a set of rows, each routed by
 * onClick to one action. The rows open the credit rules, coupon rules or about page in
 * IkanWebActivity, the app's store listing, FeedBackActivity, or a confirmed call to customer
 * service. Intents meant for other apps are checked with canResolveIntent before they are started,
 * so a device without a matching app does not crash. In debug state the version text also shows a
 * stored HTML version code.
 */
package cn.solmevia.ui.activity.user;

import util.ConfirmDialog;

import preference.SettingsStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialog.DialogAnimation;
import dialog.DialogFactory;

import cn.solmevia.R;
import cn.solmevia.IKanApplication;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.ui.activity.web.IkanWebActivity;

import u.AppState;

import java.util.List;

/**
 * 帮助与反馈
 * 
 */
public class HelpActivity extends IkanToolBarActivity {

	private TextView versionView;
	private RelativeLayout callServiceItem;
	private RelativeLayout creditRulesItem , creditUseRulesItem , aboutItem;

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_help);
	}

	@Override
	public void findViews() {
		versionView = (TextView) findViewById(R.id.tv_versionName);
		creditRulesItem = (RelativeLayout) findViewById(R.id.rl_credit_rules);
		creditUseRulesItem = (RelativeLayout) findViewById(R.id.rl_credit_use_rules);
		aboutItem = (RelativeLayout) findViewById(R.id.rl_about_ikan);
		callServiceItem = (RelativeLayout) findViewById(R.id.rl_my_help_call_service);
	}

	@Override
	public void initData() {
		setTitle(getString(R.string.help));
		// When versionName is empty, the version view keeps its layout text.
		String versionName = AppState.versionName;
		if (!TextUtils.isEmpty(versionName)) {
			if (IKanApplication.getInstance().getDebugState()) {
				// Example: versionName "2.1" with a stored code of 5 shows "V2.1:H5"; with nothing
				// stored the default 0 gives "V2.1:H0".
				int htmlVersion = (int) new SettingsStore().get(getApplicationContext(), SettingsStore.Setting.HTML_VERSIONCODE.getKey(), 0);
				versionView.setText("V" + versionName +  ":H"+ htmlVersion);			
			}else {
				versionView.setText("V" + versionName);
			}
		}
	}

	@Override
	public void bindListeners() {
		creditRulesItem.setOnClickListener(this);
		creditUseRulesItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		callServiceItem.setOnClickListener(this);
		// These two rows are not kept in fields, so they are looked up here just to attach the
		// listener.
		findViewById(R.id.rlMarket).setOnClickListener(HelpActivity.this);
		findViewById(R.id.rlFeedback).setOnClickListener(HelpActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_credit_rules:
			openCreditRules();
			break;

		case R.id.rl_credit_use_rules:
			openCouponRules();
			break;
			
		case R.id.rlMarket:
			// The store link uses this app's package name; when no app can take it, the tap does
			// nothing.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (canResolveIntent(HelpActivity.this, intent)) {
				startActivity(intent);
			}
			break;
			
		case R.id.rlFeedback:
			startActivity(new Intent(HelpActivity.this,FeedBackActivity.class));
			break;

		case R.id.rl_about_ikan:
			openAbout();
			break;
			
		case R.id.rl_my_help_call_service:
			confirmCallService();
			break;

		default:
			break;
		}
	}
	
	
	private void confirmCallService(){
		DialogFactory tpDialogFactory = new DialogFactory();
		tpDialogFactory.setMessage(getString(R.string.call_service_tip))
		.setAnimation(DialogAnimation.Slidetop)
		.setCancelText(getString(R.string.ios_dialog_cancel))
		.setConfirmText(getString(R.string.ios_dialog_confirm)).setCancelable(true);
		showConfirmDialog(tpDialogFactory, new ConfirmDialog.DialogCallback() {
			
			@Override
			public void onConfirm() {
				// An empty SIM operator string counts as no usable SIM, so a message is shown
				// instead of dialing.
				if (TextUtils.isEmpty(((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator())) {
					showMessage("没有正确安装SIM卡");
				}else {
					dialPhone(HelpActivity.this, "4000000000");				
				}
			}

			@Override
			public void onCancel() {
				
			}
		});
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in rather than placing the call; an
	 * empty number does nothing, and a device with no dialer gets a message.
	 */
	public void dialPhone(Activity activity, String tel) {
		if (!TextUtils.isEmpty(tel)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + tel));
			boolean result = canResolveIntent(activity, intent);
			if (result) {
				activity.startActivity(intent);
			}else {
				showMessage("无拨号应用");
			}
		}
	}
	
	/**
	 * MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones
	 * startActivity can reach with an implicit intent; an empty list returns false.
	 */
	public static boolean canResolveIntent(Context context, Intent intent) {
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	private void openCreditRules() {
		// The extras match those sent by the menu action in CreditSourceListActivity, from 0
		// included.
		Intent intent = new Intent(HelpActivity.this,IkanWebActivity.class);
		intent.putExtra("uri", "mobile/app_integral.html");
		intent.putExtra("host", "http://portal.example");
		intent.putExtra("scheme", "http");
		intent.putExtra("from", 0);
		startActivity(intent);
	}

	private void openCouponRules() {
		// The extras match CouponsActivity's menu action and carry no "from" value.
		Intent intent = new Intent(HelpActivity.this,IkanWebActivity.class);
		intent.putExtra("uri", "mobile/app_CouponRules.html");
		intent.putExtra("host", "http://portal.example");
		intent.putExtra("scheme", "http");
		startActivity(intent);
	}

	private void openAbout() {
		// Opens the about page with the same host and scheme extras as the other rule pages.
		Intent intent = new Intent(HelpActivity.this,IkanWebActivity.class);
		intent.putExtra("uri", "mobile/app_aboutUs.html");
		intent.putExtra("host", "http://portal.example");
		intent.putExtra("scheme", "http");
		startActivity(intent);
	}

}
