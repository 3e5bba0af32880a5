/*
 * The "My" tab. Its header shows either a login prompt or the user's name, credits and VIP status,
 * and below it a grid of six entries opens other screens. reLoadData calls loadData, which
 * refreshes credits and membership into the cached user from UserService. reLoadView calls
 * loadView, which fills the header from that user and then calls loadDataCallBack. The adapter
 * sizes each cell to a third of the width, less 4dp, and highlights the last tapped entry through
 * clickItem.
 */
package com.renvitro.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.constants.Constants;
import cn.norlatia.service.CreditsService;
import cn.norlatia.service.MemberService;
import cn.norlatia.service.UserService;
import cn.solmevia.R;

import com.renvitro.BaseActivityGroup;

public class MyActivity extends BaseActivityGroup {
	LinearLayout loginLayout;
	TextView txtUserName;
	TextView txtCredits;
	ImageView noLoginLayout;

	TextView txtUserStatus;
	TextView txtVipValidity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my);

		mInflater = getLayoutInflater();
		initCurrentView();

		// The cast applies before the division. With screenWidth 1080 and density 3: 1080 - 12 +
		// 0.5 = 1068.5, truncated to 1068, then 1068 / 3 = 356. getView reads the value later, at
		// bind time.
		itemWidth = (int) (Constants.screenWidth - 4.0 * Constants.density + 0.5) / 3;
	}

	GridView myGV;

	@Override
	protected void initCurrentView() {
		super.initCurrentView();

		loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtCredits = (TextView) findViewById(R.id.txtCredits);
		txtUserStatus = (TextView) findViewById(R.id.txtUserStatus);
		txtVipValidity = (TextView) findViewById(R.id.txtVipValidity);
		noLoginLayout = (ImageView) findViewById(R.id.noLoginLayout);
		
		myGV = (GridView) findViewById(R.id.myGV);
		// A transparent selector hides the default press highlight. getView marks the tapped cell
		// with setSelected instead.
		myGV.setSelector(new ColorDrawable(0x00000000));

		adapter = new MyItemAdapter();
		myGV.setAdapter(adapter);
		myGV.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the header and grid are refreshed every time the tab
		// returns.
		reLoadCurrentView();
		super.onResume();
	}
	
	/**
	 * itemImgs and itemNames are parallel, both indexed by grid position, and getCount returns
	 * their length of 6. Any entry added to one needs a matching entry in the other, plus a
	 * matching case in itemClickListener.
	 */
	private int[] itemImgs = { R.drawable.ic_my_change_pwd,
			R.drawable.ic_my_vip, R.drawable.ic_my_order_list,
			R.drawable.ic_my_adress, R.drawable.ic_my_about_us,
			R.drawable.ic_my_help_and_feedback, };
	
	private String[] itemNames = { "修改密码", "成为VIP", "我的订单", "收货地址", "积分规则", "帮助反馈" };
	private int itemWidth = 0;
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Positions past itemNames are blank cells and do nothing on tap.
			if (position < itemNames.length) {
				switch (position) {
				case 0: // 修改密码
					Intent	intent1 = new Intent(MyActivity.this,
							MyChangePwdActivity.class);
					startActivityAni(intent1);
					break;

				case 1: // 成为VIP
					Intent	intent2 = new Intent(MyActivity.this,
							MyVipActivity.class);
					startActivityAni(intent2);
					break;

				case 2: // 我的订单
					Intent	intent3 = new Intent(MyActivity.this,
							EbOrderListActivity.class);
					startActivityAni(intent3);
					break;

				case 3: // 收货地址
					// intent3 is declared in case 2 and reused here. The whole switch shares one
					// scope.
					intent3 = new Intent(MyActivity.this,
							MyAddressListActivity.class);
					startActivityAni(intent3);
					break;
					
				case 4: // 积分规则
					intent3 = new Intent(MyActivity.this,
							MyAboutUsActivity.class);
					startActivityAni(intent3);
					break;

				case 5: // 帮助反馈
					intent3 = new Intent(MyActivity.this,
							MyHelpAndFeedbackActivity.class);
					startActivityAni(intent3);
					break;
				}
				// Records the tapped cell after launching, and notifyDataSetChanged re-runs
				// getView so that cell draws as selected.
				clickItem = position;
				adapter.notifyDataSetChanged();
			}
		}
	};

	MyItemAdapter adapter;
	/**
	 * -1 means no cell has been tapped yet, so none is selected.
	 */
	private int clickItem = -1;

	private class MyItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// The holder pattern: children are looked up once per inflated view and cached in its
			// tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.my_item, null);
				holder.imgItem = (ImageView) convertView
						.findViewById(R.id.imgMyItem);
				holder.txtItem = (TextView) convertView
						.findViewById(R.id.txtMyItem);
				holder.itemDivider = convertView.findViewById(R.id.itemDivider);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.itemLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Square itemWidth × itemWidth cells. The size is set on every bind because views are
			// recycled.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					itemWidth, itemWidth);
			convertView.setLayoutParams(params);

			if (position >= itemNames.length) {
				holder.imgItem.setVisibility(View.GONE);
				holder.txtItem.setVisibility(View.GONE);
				holder.itemDivider.setVisibility(View.GONE);
			} else {
				holder.txtItem.setText(itemNames[position]);

				// A recycled view whose ImageView already has a drawing cache keeps the image it
				// shows.
				if (holder.imgItem.getDrawingCache() == null) {
					holder.imgItem.setImageResource(itemImgs[position]);
				}
			}

			// Selection is recomputed on every bind so a recycled view does not keep another
			// position's state.
			if (clickItem == position) {
				convertView.setSelected(true);
			} else {
				convertView.setSelected(false);
			}
			return convertView;
		}
	}

	private LayoutInflater mInflater;

	private class ViewHolder {
		ImageView imgItem;
		TextView txtItem;
		View itemDivider;
		LinearLayout itemLayout;
	}

	@Override
	protected void loadData() {
		// Stores the fetched credits on the cached user. loadView reads them back with getCredits.
		UserService.getUserInfo().setCredits(
				CreditsService.getCreditsByUid());
		
		// Runs after the credits update. loadView then reads isMember and getMemberEdnTime from
		// the same cached user.
		MemberService.checkMember();
	}

	@Override
	protected void loadView() {
		UserInfoLocal userLocal = UserService.getUserInfo();

		if (userLocal.isLogin()) {
			noLoginLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			loginLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyActivity.this,
							MyUserDataActivity.class);
					startActivityAni(intent);
				}
			});
			// The name falls back from nick to account, then to the numeric user id as text.
			if (TextUtils.isEmpty(userLocal.getNick())) {
				if (TextUtils.isEmpty(userLocal.getAccount())) {
					txtUserName.setText(String.valueOf(userLocal.getUserId()));
				} else {
					txtUserName.setText(userLocal.getAccount());
				}
			} else {
				txtUserName.setText(userLocal.getNick());
			}

			txtCredits.setText("积分：" + userLocal.getCredits());

			// The validity line is shown only for members and hidden for ordinary users.
			if (!userLocal.isMember()) {
				txtUserStatus.setText("用户状态：普通用户");
				txtVipValidity.setVisibility(View.GONE);
			} else {
				txtUserStatus.setText("用户状态：VIP会员");
				txtVipValidity.setText("VIP有效期：" + userLocal.getMemberEdnTime());
				txtVipValidity.setVisibility(View.VISIBLE);
			}
		} else {
			noLoginLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			noLoginLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyActivity.this,
							MyLoginActivity.class);
					startActivityAni(intent);
				}
			});
		}

		// Called after either branch has filled the header.
		super.loadDataCallBack();
	}

	@Override
	protected void reLoadData() {
		loadData();
	}

	@Override
	protected void reLoadView() {
		loadView();
	}
}
