/*
 * Shows a paged list of activity entries. loadData fetches the first pageSize items from
 * ActivityService, and loadView wraps that list in an ActivityAdapter. When the last row becomes
 * visible, a scroll listener starts a background fetch for the next page and appends it. The list,
 * the adapter and the flags isLoadingMoreData and hasMore are shared between the scroll callback
 * and that task.
 */
package com.renvitro.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.norlatia.adapter.ActivityAdapter;
import cn.norlatia.service.ActivityService;
import cn.solmevia.R;

import com.renvitro.BaseActivityGroup;
import com.renvitro.bean.ActivityInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表页
 */
public class ActivityActivity extends BaseActivityGroup {

	/* LoadData's Params */
	private List<ActivityInfoBean> activityList = new ArrayList<ActivityInfoBean>();

	/* LoadView's Params */
	private ListView activityLV;
	private ActivityAdapter adapter;

	/**
	 * Size of every request. A page shorter than this, such as 3 of 5, clears hasMore and stops
	 * paging.
	 */
	private int pageSize = 5;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so repeated bottom scrolls start no second
	 * fetch while one runs.
	 */
	private boolean isLoadingMoreData = false;
	private boolean hasMore = true; // TODO 如果最后一页总数刚好是5的倍数，至最后一页时会多一次请求，仍为空，待优化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		initCurrentView();
	}

	// initCurrentView
	@Override
	protected void initCurrentView() {
		super.initCurrentView();
		
		// activityLV
		activityLV = (ListView) findViewById(R.id.activityLV);
		activityLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		activityLV.setOnScrollListener(mOnScrollListener);
	}

	// loadData: 从第0条开始加载第一页
	@Override
	protected void loadData() {
		if(activityList != null && activityList.size() > 0){
			activityList.clear();
		}
		// The field is replaced, not refilled, so the adapter must be built from it afterwards, as
		// loadView does.
		activityList = ActivityService.getActivityList(0, pageSize);
	}

	// reLoadData
	@Override
	protected void reLoadData() {

	}

	// loadView
	@Override
	protected void loadView() {
		adapter = new ActivityAdapter(activityList, this, getLayoutInflater());
		activityLV.setAdapter(adapter);
		super.loadDataCallBack();
	}

	@Override
	protected void reLoadView() {

	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}
	}
	
	/* Events */
	// 监听列表滑动位置
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 滚动到底部
			if (totalItemCount > 0
					&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
				if (!isLoadingMoreData && hasMore)
					new AsyncTask<Void, Void, List<ActivityInfoBean>>() {

						@Override
						protected List<ActivityInfoBean> doInBackground(
								Void... params) {
							// The offset is the number already loaded, so with 10 items this
							// requests items 10 to 14.
							List<ActivityInfoBean> temList = ActivityService.getActivityList(activityList.size(), pageSize);
							// A null or short page means no more data.
							if(temList == null || temList.size() < pageSize){
								hasMore = false;
							}
							return temList;
						}

						@Override
						protected void onPreExecute() {
							isLoadingMoreData = true;
							super.onPreExecute();
						}

						@Override
						protected void onPostExecute(List<ActivityInfoBean> result) {
							if (result != null && result.size() > 0) {
								activityList.addAll(result);
								adapter.setActivityList(activityList);
								adapter.notifyDataSetChanged();
							}
							// Cleared even when nothing came back, so a later scroll can retry
							// while hasMore is still true.
							isLoadingMoreData = false;
							super.onPostExecute(result);
						}

					}.execute();
			}

		}

	};

}
