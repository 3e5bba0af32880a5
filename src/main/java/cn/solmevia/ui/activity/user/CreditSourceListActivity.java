/*
 * Shows the user's credit records in an XRecyclerView, loaded page by page on request from the
 * adapter's load-more footer. creditItems is shared with the adapter: the first successful
 * response adds a header holding the total credits, and each page's records are appended after it.
 * onLoadMore raises pageIndex before loadCreditPage runs; for later pages, being offline or a
 * failed request steps the index back and sets load state 3, so the next request asks for the same
 * page. Pull-to-refresh and the view's own load-more are off, so paging comes only from the
 * adapter's listener.
 */
package cn.solmevia.ui.activity.user;

import android.content.Intent;

import cn.norlatia.bean.v5.CreditSouceListBaseBean;
import cn.norlatia.bean.v5.CreditSouceListHeaderBean;
import cn.norlatia.bean.v5.CreditsRecordVO;
import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspCreditSourceListBean;
import cn.solmevia.ui.activity.web.IkanWebActivity;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import adapter.CreditSourceAdapter;

import java.util.ArrayList;
import java.util.List;

import m.LayoutManagerFactory;

import recycler.LoadMoreAdapter;

import s.CreditApi;

import w.ApiCallback2;

public class CreditSourceListActivity extends IkanToolBarActivity implements LoadMoreAdapter.OnLoadMoreListener{

	private XRecyclerView recyclerView;
	private CreditSourceAdapter adapter;

	/**
	 * The adapter holds this same list, so items added here appear in the list; once filled, index
	 * 0 is the header.
	 */
	private List<CreditSouceListBaseBean> creditItems = new ArrayList<CreditSouceListBaseBean>(); 
	private int pageIndex = 0;
	private final int pageSize = 25;


	@Override
	protected void setupViews()  {
		setContentView(R.layout.activity_credit_list);
	}

	@Override
	public void findViews()  {
		recyclerView = (XRecyclerView) findViewById(R.id.rv_view);
	}

	@Override
	public void initData()  {
		setTitle("我的积分");
		setRightMenu(1, 0, "说明");
		recyclerView.setLayoutManager(LayoutManagerFactory.create(getApplicationContext()));
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLaodingMoreProgressStyle(13);
		recyclerView.setLoadingMoreEnabled(false);
		recyclerView.setPullRefreshEnabled(false);

		adapter = new CreditSourceAdapter(getApplicationContext(), creditItems);
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
		loadCreditPage();
	}

	private void loadCreditPage(){		
		// Only later pages change requestCode to 64 and check the network first; page 0 always
		// sends its request.
		if (pageIndex > 0) {
			requestCode = 64;
			if (!isNetworkAvailable()) { 
				// Example: onLoadMore moves 1 to 2, the device is offline, the index returns to 1,
				// and the next onLoadMore asks for page 2 again.
				pageIndex--;// the same page again on the footer's retry
				adapter.setLoadState(3);
				return;
			}
		}
		CreditApi.getCreditSourceList(requestCode, requestTag, pageIndex, pageSize, 
				new ApiCallback2<RspCreditSourceListBean>(){

					@Override
					public void onStart() {
						showStateLoading();
					}

					@Override
					public void onSuccess(RspCreditSourceListBean result) {
						hideLoadingView();
						if (result != null && result.vo != null) {
							// An empty list means this is the first successful response, so the
							// header is added just once.
							if (creditItems.size() == 0) {
								creditItems.add(new CreditSouceListHeaderBean(result.totalCredits));
							}
							List<CreditsRecordVO> source = result.vo;
							creditItems.addAll(source);
							// With pageSize 25, a full page of 25 records sets state 1 and a
							// shorter page, such as 12, sets state 0.
							adapter.setLoadState(source.size() < pageSize ? 0 : 1);
						}
					}

					@Override
					public void onFailure(int errorCode, String firstMessage) {
						hideLoadingView();
						// A failure on page 0 leaves the index at 0, so onRetry asks for the first
						// page again.
						if (pageIndex > 0) {// the footer offers the same page again
							pageIndex--;
							adapter.setLoadState(3);
						}
					}

				});
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		loadCreditPage();
	}

	@Override
	public void bindListeners()  {

	}

	@Override
	protected void onMenuAction() {
		super.onMenuAction();
		Intent intent = new Intent(CreditSourceListActivity.this,IkanWebActivity.class);
		intent.putExtra("uri", "mobile/app_integral.html");
		intent.putExtra("host", "http://portal.example");
		intent.putExtra("scheme", "http");
		intent.putExtra("from", 0);
		startActivity(intent);
	}
	

	@Override
	public void onLoadMore(int position) {
		pageIndex++;
		loadCreditPage();
	}

}
