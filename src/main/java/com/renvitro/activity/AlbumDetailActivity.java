/*
 * Shows one album's detail screen: cover, VIP or credit terms, an episode list, a summary, and
 * play and download actions gated by login, membership and credits. loadData fetches the album,
 * episodes, VIP products and credits. loadView builds the layout from that data, so it must run
 * after loadData has set album. Drama albums get one five-column grid per 30-episode page inside a
 * ViewPager. Other types get a single grid that loads more pages on scroll. The login and payment
 * flows return through onActivityResult and two Handlers, which redraw the grids and a user-status
 * dialog.
 */
package com.renvitro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norlatia.adapter.AlbumDetailEpisodeAdapter;
import cn.norlatia.adapter.TopPageAdapter;
import cn.norlatia.bean.UserInfoLocal;
import cn.norlatia.constants.Constants;
import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.AlbumService;
import cn.norlatia.service.CreditsService;
import cn.norlatia.service.EbOrderService;
import cn.norlatia.service.EbProductService;
import cn.norlatia.service.MemberService;
import cn.norlatia.service.MsgImgLogPVService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;
import cn.solmevia.IkanActivity;
import cn.solmevia.R;

import com.alipay.android.app.sdk.AliPay;
import com.renvitro.BaseActivity;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.EbVipProductInfoBean;
import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.bean.VideoInfo;
import com.renvitro.bean.enums.AlbumTypeEnum;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.renvitro.bean.enums.MemberTypeEnum;
import com.renvitro.service.server.bean.RspEbVipPayBean;
import com.renvitro.utils.AlipayKeys;
import com.renvitro.utils.AlipayReqResult;
import com.renvitro.utils.PhoneUtil;
import com.renvitro.utils.loadimage.DrawableBackgroudDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDetailActivity extends BaseActivity {
	/**
	 * Loads the cover image into ivAlbumCover and releases its bitmap in onDestroy.
	 */
	DrawableBackgroudDownloader dbd = new DrawableBackgroudDownloader();

	/**
	 * For drama albums this holds every episode. For other types it starts with the first page,
	 * and loadMoreData appends further pages on the UI thread.
	 */
	List<VideoInfo> videoList = new ArrayList<VideoInfo>();
	/**
	 * Maps a zero-based page index to that page's slice of videoList. It is filled only for drama
	 * albums and read by initViewPage.
	 */
	Map<Integer, List<VideoInfo>> videoMap = new HashMap<Integer, List<VideoInfo>>();

	/**
	 * One GridView per drama page, in page order, so that a ViewPager position, a page button id
	 * and a videoMap key all refer to the same page.
	 */
	List<View> mListView = new ArrayList<View>();
	GridView videoGV;
	ImageView btnBack;
	TextView tvAlbumName, tvAlbumItemName, tvVipNumber, tvNormalNumber, tvLast;
	Button btnPlay, tabAlbumDetailPaly, tabAlbumDetailDownload, tabAlbumDetailSummary;
	ImageView ivAlbumCover, imgItemVip;
	LinearLayout videoSummary, videoAssembleLayout, playAndDownload;
	FrameLayout tabContent;
	// ////////////////////summary
	TextView tvArea, tvYear, tvSummary;

	// ////////////////////
	public int status = 1, vid = 0;
	/**
	 * Copied from album.type in loadData and compared in refrushGridView to choose between pager
	 * grids and the single grid.
	 */
	public int albumType = 0;
	PlayRecordInfo recordInfo;
	AlbumDetailEpisodeAdapter adapter;
	// ////////////////////
	int albumId;
	/**
	 * totalCount becomes nowCount when nowCount is positive. totalPage is totalCount divided by
	 * pageSize, rounded up. start is the fetch offset used by loadData.
	 */
	int start = 0, pageSize = 30, totalPage = 0, totalCount = 0;
	AlbumInfoBean album;
	// 来源
	String params = "";
	/**
	 * The push log string and source tag from the launching Intent. If either one is non-empty,
	 * back() returns to IkanActivity instead of only closing.
	 */
	String from = "";
	// 用户积分
	int userCredits = 0;
	// 获得积分（默认1）
	int gainCredits = 1;

	/**
	 * Reads the album id and source extras, loads this user's last play record for the album, and
	 * builds the views. Data loading is left to loadData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_detail);
		Intent it = getIntent();
		albumId = it.getIntExtra("albumId", 0);
		params = it.getStringExtra("params");
		from = it.getStringExtra("from");

		// vid keeps the video id of the last play record. goPlay reads recordInfo to decide
		// whether to resume from history.
		recordInfo = SystemLocalService.getOnePlayRecordByAid(albumId, UserService.getUserInfo().getUserId());
		vid = recordInfo.vid;

		initCurrentView();
	}

	/**
	 * Each page button's id equals its page index, so clicking it highlights that button and moves
	 * the pager to the matching page.
	 */
	View.OnClickListener assembleBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int resid = v.getId();
			refrushAssembleList(resid);
			pageView.setCurrentItem(resid);
		}

	};

	/**
	 * The play and download tabs set status to 1 or 2, which the user-status dialog later reads to
	 * choose between continuing to play or to download. The summary tab leaves status unchanged
	 * and only swaps which panel is visible.
	 */
	View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnBack) { // 返回
				back();
			} else if (id == R.id.btnPlay) { // 播放
				playVideo(null);
			} else if (id == R.id.tabAlbumDetailPaly) { // 播放
				initTabButton();
				status = 1;
				playAndDownload.setVisibility(View.VISIBLE);
				videoSummary.setVisibility(View.INVISIBLE);
				refrushGridView();
				tabAlbumDetailPaly.setSelected(true);
			} else if (id == R.id.tabAlbumDetailDownload) { // 下载
				initTabButton();
				status = 2;
				playAndDownload.setVisibility(View.VISIBLE);
				videoSummary.setVisibility(View.INVISIBLE);
				refrushGridView();
				tabAlbumDetailDownload.setSelected(true);
			} else if (id == R.id.tabAlbumDetailSummary) { // 简介
				initTabButton();
				playAndDownload.setVisibility(View.INVISIBLE);
				videoSummary.setVisibility(View.VISIBLE);
				tabAlbumDetailSummary.setSelected(true);
			}

		}
	};

	/**
	 * Message codes for albumHandler. Background threads use them to hand work back to the UI
	 * thread.
	 */
	private final int UPDATE_BY_LOAD_MORE_DATA = 1;
	private final int SHOW_USER_STATES_DIG = 2;

	/**
	 * Runs on the UI thread. It redraws the grid after a load-more and opens the user-status
	 * dialog after a login.
	 */
	Handler albumHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_BY_LOAD_MORE_DATA:
					refrushGridView();
					break;
				case SHOW_USER_STATES_DIG:
					showUserStatesDig();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Paging for the single grid of non-drama albums. isEnd latches once the adapter holds
	 * totalCount items, and after that no more loads start. isLastRow marks that the last item
	 * became visible, and the load starts only when scrolling then goes idle.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		boolean isLastRow = false;
		boolean isEnd = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// For example, with totalCount 65 and 60 items loaded, scrolling to item 60 sets
			// isLastRow. After the next load brings the count to 65, isEnd is set and paging
			// stops.
			if (totalItemCount >= totalCount) {
				if (!isEnd) {
					isEnd = true;
					isLastRow = false;
				}
			} else if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
				isLastRow = true;
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isEnd) {
				if (!isLastRow) {
					isLastRow = true;
				}
			} else {
				// isLastRow is cleared right after the thread starts, so one idle event starts
				// only one fetch. A new fetch needs the last row to be reached again.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							loadMoreData();
							// loadMoreData posts the list append to this same Handler first. This
							// message is due 1 ms later, so the append runs before the refresh
							// redraws the grid.
							albumHandler.sendEmptyMessageDelayed(UPDATE_BY_LOAD_MORE_DATA, 1);
						}
					}).start();
					isLastRow = false;
				}
			}
		}
	};
	ViewPager pageView;

	/**
	 * Releases the cover bitmap, ignoring any failure. It also drops pending albumHandler messages
	 * so no load-more or dialog callback touches this activity after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		try {
			dbd.destroyBitmap(ivAlbumCover);
		} catch (Exception e) {
			e.printStackTrace();
		}
		albumHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 计算获得积分
	 */
	private void initGainCredits() {
		// Stores the policy value for a normal play. gainCredits keeps its initial 1 until this
		// runs at the end of loadData.
		gainCredits = CreditPolicyConstans.checkCreditPolicy(CreditPolicyTriggerEnum.PLAYVIDEO.getText());
	}

	/**
	 * 获得VIP视频消耗积分
	 * 
	 * @return
	 */
	private int getVipVideoCredits() {
		// The policy value may be negative. Callers take its absolute value before showing it or
		// comparing it with the user's credits.
		return CreditPolicyConstans.checkCreditPolicy(CreditPolicyTriggerEnum.PLAYVIPVIDEO.getText());
	}

	/**
	 * Only looks up views and attaches the click listener l. Nothing here depends on album data,
	 * so it can run before loadData.
	 */
	@Override
	protected void initCurrentView() {
		super.initCurrentView();
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(l);
		tvAlbumName = (TextView) findViewById(R.id.tvAlbumName);
		ivAlbumCover = (ImageView) findViewById(R.id.ivAlbumCover);
		imgItemVip = (ImageView) findViewById(R.id.imgItemVip);
		tvVipNumber = (TextView) findViewById(R.id.tvVipNumber);
		tvNormalNumber = (TextView) findViewById(R.id.tvNormalNumber);
		tvAlbumItemName = (TextView) findViewById(R.id.tvAlbumItemName);
		tvLast = (TextView) findViewById(R.id.tvLast);

		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(l);
		tabAlbumDetailPaly = (Button) findViewById(R.id.tabAlbumDetailPaly);
		tabAlbumDetailPaly.setOnClickListener(l);
		tabAlbumDetailDownload = (Button) findViewById(R.id.tabAlbumDetailDownload);
		tabAlbumDetailDownload.setOnClickListener(l);
		tabAlbumDetailSummary = (Button) findViewById(R.id.tabAlbumDetailSummary);
		tabAlbumDetailSummary.setOnClickListener(l);
		videoAssembleLayout = (LinearLayout) findViewById(R.id.videoAssembleLayout);
		tabContent = (FrameLayout) findViewById(R.id.tabContent);

		playAndDownload = (LinearLayout) findViewById(R.id.playAndDownload);
		videoSummary = (LinearLayout) findViewById(R.id.videoSummary);

		videoGV = (GridView) findViewById(R.id.videoGV);
		pageView = (ViewPager) findViewById(R.id.pageView);
		tvArea = (TextView) findViewById(R.id.tvArea);
		tvYear = (TextView) findViewById(R.id.tvYear);
		tvSummary = (TextView) findViewById(R.id.tvSummary);

	}

	/**
	 * Refreshes membership, reads the VIP product list into both listVip and ebVipProductList, and
	 * sends the push log on a separate thread when params is non-empty.
	 */
	@Override
	protected void loadData() {
		MemberService.checkMember();
		// 查询VIP会员产品信息
		listVip = EbProductService.getEbVipProductList();
		ebVipProductList = EbProductService.getEbVipProductList();

		// Only launches carrying params are logged. A null or empty params skips the thread.
		if (!(params == null || params.equals(""))) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					MsgImgLogPVService.PushMsgLogPv(params);
				}
			}).start();
		}
		// The album must load before the paging numbers are derived. With totalCount 65 and
		// pageSize 30, totalPage is 65/30 = 2 plus 1 for the remainder 5, giving 3.
		album = AlbumService.getAlbumDetail(albumId);
		// 更新状态如果当前集小于总集
		albumType = album.type;
		totalCount = album.totalCount;
		// A positive nowCount means only part of the series is out, so paging and the "更新至" label
		// use nowCount instead of the full count.
		if (album.nowCount > 0) {
			totalCount = album.nowCount;
		}
		// 总分页数
		totalPage = totalCount / pageSize;
		if (totalCount % pageSize > 0) {
			totalPage += 1;
		}
		start = 0;
		// 连续集的页码和当前一样
		if (AlbumTypeEnum.DRAMA.getValue().equals(album.type)) {
			// Drama albums fetch all totalCount episodes at once and cut them into pages. With 65
			// episodes the pages are [0,30), [30,60) and [60,65), because the last end is capped
			// at totalCount.
			videoList = AlbumService.getAlbumEspoids(albumId, start, totalCount);
			// 存放视频的
			for (int i = 0; i < totalPage; i++) {
				List<VideoInfo> temp = new ArrayList<VideoInfo>();
				// 本页结束位置
				int end = ((i + 1) * pageSize) > totalCount ? totalCount : (i + 1) * pageSize;

				// A copy goes into each page's list, so the page lists do not share storage with
				// videoList.
				temp.addAll(videoList.subList(pageSize * i, end));
				// An index already in videoMap keeps its old list, so a repeated load does not
				// replace pages that are already built.
				if (!videoMap.containsKey(i)) {
					videoMap.put(i, temp);
				}
			}
		} else { // 非连续集的页码和当前分页一样
			// Other album types fetch only the first pageSize episodes. onScrollListener and
			// loadMoreData fetch the rest.
			videoList = AlbumService.getAlbumEspoids(albumId, start, pageSize);
		}

		// 获取用户积分
		userCredits = CreditsService.getCreditsByUid();
		// Stores the fetched credits on the shared user info, where playVideo reads them to decide
		// whether a non-member can afford a VIP episode.
		UserService.getUserInfo().setCredits(userCredits);

		// 计算获得积分
		initGainCredits();
	}

	/**
	 * Fills the header and builds the layout for the album type from the data that loadData
	 * prepared. It then clicks the play tab so status starts at 1 and the episode panel is
	 * visible.
	 */
	@Override
	protected void loadView() {
		ivAlbumCover.setTag(ImageView.ScaleType.FIT_XY);
		dbd.loadLocalImageAndDrawable(album.snapshot, ivAlbumCover);
		tvAlbumItemName.setVisibility(View.GONE);
		// VIP albums show the per-episode credit cost as a positive number: a policy value of -2
		// reads "消耗2积分/集". Free albums show gainCredits, the credits earned per episode.
		if (album.vip) {
			imgItemVip.setVisibility(View.VISIBLE);

			int c = getVipVideoCredits();
			tvVipNumber.setText("VIP会员:免费观看");
			tvNormalNumber.setText("普通会员：消耗" + (c < 0 ? -c : c) + "积分/集");
		} else {
			tvVipNumber.setVisibility(View.GONE);
			tvNormalNumber.setText("观看可获得" + gainCredits + "积分/集");
		}

		tvAlbumName.setText(album.name);
		if (AlbumTypeEnum.DRAMA.getValue().equals(album.type)) {
			initDrama();
		} else if (AlbumTypeEnum.PROGRAM.getValue().equals(album.type)) {
			initProgram();
		} else if (AlbumTypeEnum.PERIODICALS.getValue().equals(album.type)) {
			initPeriodicals();
		}

		tvYear.setText("年份：" + album.years);
		tvSummary.setText(album.description);
		// performClick runs the play-tab branch of l, which sets status to 1, shows
		// playAndDownload, hides the summary and refreshes the grid.
		tabAlbumDetailPaly.performClick();

		super.loadDataCallBack();
	}

	@Override
	protected void reLoadData() {
	}

	@Override
	protected void reLoadView() {

	}

	/**
	 * Periodical albums use the single grid in two columns, with pager, page buttons and episode
	 * count hidden, and scroll paging enabled.
	 */
	private void initPeriodicals() {
		tvLast.setVisibility(View.GONE);
		pageView.setVisibility(View.GONE);
		videoAssembleLayout.setVisibility(View.GONE);
		adapter = new AlbumDetailEpisodeAdapter(videoList, this, getLayoutInflater());
		videoGV.setNumColumns(2);
		videoGV.setAdapter(adapter);
		videoGV.setOnScrollListener(onScrollListener);
	}

	/**
	 * Same layout as periodicals but with one column.
	 */
	private void initProgram() {
		tvLast.setVisibility(View.GONE);
		pageView.setVisibility(View.GONE);
		videoAssembleLayout.setVisibility(View.GONE);
		adapter = new AlbumDetailEpisodeAdapter(videoList, this, getLayoutInflater());
		videoGV.setNumColumns(1);
		videoGV.setAdapter(adapter);
		videoGV.setOnScrollListener(onScrollListener);
	}

	/**
	 * Drama albums hide the single grid and show a pager with one grid per page, plus a label
	 * giving the latest or full episode count.
	 */
	private void initDrama() {
		videoGV.setVisibility(View.GONE);
		pageView.setVisibility(View.VISIBLE);
		tvLast.setVisibility(View.VISIBLE);
		// A positive nowCount shows "更新至N集", meaning updated to episode N. Otherwise the label
		// shows the full count as "N全集".
		if (album.nowCount > 0) {
			tvLast.setText("更新至" + totalCount + "集");
		} else {
			tvLast.setText(totalCount + "全集");
		}

		// 如果总页面小于了，则不拆分
		if (totalCount <= pageSize) {
			// With totalCount at most pageSize there is one page, so no page buttons are needed
			// and only page 0 is built.
			videoAssembleLayout.setVisibility(View.GONE);
			initViewPage(0);
		} else {
			videoAssembleLayout.setVisibility(View.VISIBLE);
			videoAssembleLayout.removeAllViews();
			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each iteration adds the page button and its grid together, so button i and pager
			// page i stay aligned.
			for (int i = 0; i < totalPage; i++) {
				Button item = new Button(this);
				// The id is the page index, which assembleBtnListener reads back to select the
				// page.
				item.setId(i);
				item.setOnClickListener(assembleBtnListener);
				// Labels are 1-based ranges. With 65 episodes the buttons read "1-30", "31-60" and
				// "61-65", the last one capped at totalCount. The int sum (pageSize*i)+1 is
				// computed before the string concatenation starts.
				if (((i + 1) * pageSize) < totalCount) {
					item.setText((pageSize * i) + 1 + "-" + (pageSize * (i + 1)));
				} else {
					item.setText((pageSize * i) + 1 + "-" + totalCount);
				}
				videoAssembleLayout.addView(item, parm);
				initViewPage(i);
			}

		}

		// The adapter receives mListView only after every page grid has been added. Swiping pages
		// keeps the button highlight in step with the pager.
		TopPageAdapter pageAdapter = new TopPageAdapter(mListView);
		pageView.setAdapter(pageAdapter);
		pageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				refrushAssembleList(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Highlights the first page button to match the pager's initial position.
		refrushAssembleList(0);

	}

	/**
	 * Builds the grid for page index from videoMap and appends it to mListView. Calls must
	 * therefore come in page order.
	 */
	private void initViewPage(int index) {
		GridView gv = new GridView(this);
		gv.setNumColumns(5);
		// Converts 10 dp to pixels, rounding to the nearest pixel: a density of 1.5 gives 15.5,
		// which becomes 15.
		gv.setHorizontalSpacing((int) (Constants.density * 10.0 + 0.5));
		gv.setVerticalSpacing((int) (Constants.density * 10.0 + 0.5));
		AlbumDetailEpisodeAdapter eAdapter = new AlbumDetailEpisodeAdapter(videoMap.get(index), this,
				getLayoutInflater());
		eAdapter.setAlbumId(albumId);
		eAdapter.setAlbumName(album.name);
		eAdapter.setTotalCount(totalCount);
		gv.setAdapter(eAdapter);
		// The position in mListView becomes the ViewPager position, which refrushGridView indexes
		// by getCurrentItem.
		mListView.add(gv);
	}

	private void initTabButton() {
		tabAlbumDetailDownload.setSelected(false);
		tabAlbumDetailPaly.setSelected(false);
		tabAlbumDetailSummary.setSelected(false);
	}

	/**
	 * Resets every page button to black, anti-aliased text on the line colour, then marks the
	 * button at index green and underlined.
	 */
	private void refrushAssembleList(int index) {
		// A single page has no buttons in videoAssembleLayout, so the loop is skipped.
		if (totalPage != 1) {
			for (int i = 0; i < totalPage; i++) {
				Button item = (Button) videoAssembleLayout.getChildAt(i);
				item.setGravity(Gravity.CENTER);
				item.setBackgroundResource(R.color.line_color);
				item.setTextColor(getResources().getColor(R.color.black));
				item.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				// setFlags replaces all paint flags, so the reset above removes any earlier
				// underline before it is set again on the current button.
				if (i == index) {
					item.setTextColor(getResources().getColor(R.color.green));
					item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}
			}
		}

	}

	/**
	 * Redraws episode lists after data or user state changes. For drama albums only the visible
	 * page's adapter is notified.
	 */
	private void refrushGridView() {
		if (AlbumTypeEnum.DRAMA.getValue().equals(albumType)) {
			pageView.getChildCount();
			// mListView is empty until initDrama has run, so early calls do nothing.
			if (mListView.size() > 0) {
				GridView gv = (GridView) mListView.get(pageView.getCurrentItem());
				AlbumDetailEpisodeAdapter mAdapter = (AlbumDetailEpisodeAdapter) gv.getAdapter();
				mAdapter.notifyDataSetChanged();
			}

		} else if (videoList != null) {
			// Gives the adapter the current videoList, including any pages appended by
			// loadMoreData.
			adapter.setVideoList(videoList);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Runs on a worker thread. It fetches the next page using the current list size as the offset,
	 * then appends on the UI thread through albumHandler, so videoList is only changed on the UI
	 * thread.
	 */
	private void loadMoreData() {
		// 加载整页数据
		final List<VideoInfo> tem = new ArrayList<VideoInfo>();
		// For example, with 30 episodes already loaded this requests items from offset 30, up to
		// pageSize of them.
		tem.addAll(AlbumService.getAlbumEspoids(albumId, videoList.size(), pageSize));
		if (tem.size() > 0) {
			// An empty result adds nothing, and the list stays as it was.
			albumHandler.post(new Runnable() {

				@Override
				public void run() {
					videoList.addAll(tem);
				}
			});
		}

	}

	/**
	 * Gates playback. VIP albums need a login. Logged-in non-members may still play if their
	 * credits cover the absolute PLAYVIPVIDEO cost: with a policy value of -5, a user with 5 or
	 * more credits plays and one with 4 is sent to goVip. Free albums always play.
	 */
	public void playVideo(VideoInfo v) {

		UserInfoLocal userInfo = UserService.getUserInfo();
		// The requested episode is remembered, so the user-status dialog shown after login can
		// continue with it.
		if (this.album.vip && !userInfo.isLogin()) {
			this.currebtVInfo = v;
			goLogin("本片为VIP会员内容，请登录后观看。");
		} else if (album.vip && !userInfo.isMember()) {// 当前用户不是VIP
			if (UserService.getUserInfo().getCredits() < Math.abs(CreditPolicyConstans
					.checkCreditPolicy(CreditPolicyTriggerEnum.PLAYVIPVIDEO.getText()))) {
				goVip("本片为VIP会员内容，请成为VIP后观看。");
			} else {
				goPlay(v);
			}
		} else {
			goPlay(v);
		}
	}

	/**
	 * Starts the player for result GO_TO_PLAY_REQUEST. When v is null, from the main play button,
	 * it resumes the saved play record or falls back to the first loaded episode.
	 */
	private void goPlay(VideoInfo v) {
		Intent it = new Intent(this, PlayerActivity.class);
		Bundle mB = new Bundle();
		// This passes album.totalCount, not the totalCount field, which may have been replaced by
		// nowCount.
		mB.putInt("totalCount", album.totalCount);
		if (v == null) {
			// 获取播放历史
			if (null == recordInfo || 0 == recordInfo.vid) {
				// Used when there is no record or the record's vid is 0. It requires videoList to
				// hold at least one episode.
				VideoInfo v1 = videoList.get(0);
				mB.putInt("from", Constants.VIDEO_FROME_ALBUMDETAIL);
				mB.putSerializable("video", v1);
				mB.putSerializable("album", album);
			} else {
				// With a saved record, the player receives the record instead of a video and
				// album.
				mB.putInt("from", Constants.VIDEO_FROM_PLAYRECORD);
				mB.putSerializable("playRecord", recordInfo);
			}
		} else {
			mB.putInt("from", Constants.VIDEO_FROME_ALBUMDETAIL);
			mB.putSerializable("video", v);
			mB.putSerializable("album", album);
		}

		it.putExtras(mB);
		// The result brings control back to onActivityResult, which reloads the play record and
		// refreshes the grid.
		startActivityForResult(it, GO_TO_PLAY_REQUEST);
		// 添加水平滑入效果
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Gates downloads like playVideo, but a non-member always gets the VIP prompt for a VIP album:
	 * credits cannot substitute here.
	 */
	public void downloadVieo(VideoInfo v) {
		UserInfoLocal userInfo = UserService.getUserInfo();
		if (album.vip && !userInfo.isLogin()) { // 当前片为VIP片，而且用户没有登录
			this.currebtVInfo = v;
			goLogin("本片为VIP会员内容，请登录后下载。");
		} else if (album.vip && !userInfo.isMember()) {
			goVip("本片为VIP会员内容，请成为VIP后下载。");
		} else {
			PhoneUtil.startDownloadFile(this, v, album);
		}
	}

	/**
	 * Shows a non-cancelable prompt whose only button opens MyVipActivity and closes this screen.
	 */
	public void goVip(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setTitle("温馨提示").setPositiveButton("成为VIP",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(AlbumDetailActivity.this, MyVipActivity.class);
						startActivityAni(it);
						finish();
					}
				}).setCancelable(false).show();
	}

	/**
	 * The prompt appears only when the user is still logged out. Login is started for result
	 * GO_TO_LOGIN_REQUEST, and cancelling just redraws the grid.
	 */
	public void goLogin(final String msg) {
		UserInfoLocal userInfo = UserService.getUserInfo();
		if (!userInfo.isLogin()) {
			new AlertDialog.Builder(this).setMessage(msg).setTitle("温馨提示").setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							refrushGridView();

						}
					}).setPositiveButton("登录", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent it = new Intent(AlbumDetailActivity.this, MyLoginActivity.class);
					startActivityForResult(it, GO_TO_LOGIN_REQUEST);

				}
			}).setCancelable(false).show();
		}

	}

	/**
	 * The episode remembered for after a login. It is null when the main play button started the
	 * flow.
	 */
	private VideoInfo currebtVInfo = null;
	private final int GO_TO_LOGIN_REQUEST = 100;
	private final int GO_TO_PLAY_REQUEST = 200;

	/**
	 * After a login, credits are fetched on a worker thread and the user-status dialog is opened
	 * on the UI thread. After playback, the play record is reloaded so later resume uses the
	 * latest position.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (GO_TO_LOGIN_REQUEST == requestCode) {
			UserInfoLocal userInfo = UserService.getUserInfo();
			if (userInfo.isLogin()) { // 判断当前用户的积分
				// 加载用户积分（放到线程里面）
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 获取用户积分
						userCredits = CreditsService.getCreditsByUid();
						// Moves back to the UI thread through albumHandler before building the
						// dialog.
						albumHandler.sendEmptyMessageDelayed(SHOW_USER_STATES_DIG, 1);
					}
				}).start();
			}

		} else if (GO_TO_PLAY_REQUEST == requestCode) {
			// This replaces both recordInfo and vid, so the next goPlay with null resumes from
			// what was just played.
			recordInfo = SystemLocalService.getOnePlayRecordByAid(albumId, UserService.getUserInfo().getUserId());
			vid = recordInfo.vid;
			refrushGridView();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示用户状态信息
	 */
	AlertDialog dialog = null;
	/**
	 * A format string whose two %s slots take the product price and a Chinese month-count word.
	 * Html.fromHtml renders the big and strong tags.
	 */
	private String strVip = "<big><big><strong>￥%s</strong>/</big></big>%s个月";
	List<EbVipProductInfoBean> listVip = new ArrayList<EbVipProductInfoBean>();

	/**
	 * Builds the post-login status dialog: user id, credits, membership, a button to continue the
	 * pending play or download, and four VIP purchase options.
	 */
	private void showUserStatesDig() {

		final UserInfoLocal user = UserService.getUserInfo();

		// The four purchase rows read products 0 to 3, so any list size other than 4 skips the
		// dialog entirely.
		if (null == listVip || listVip.size() != 4) {
			return;
		}

		// Stored in the field so the purchase flow can dismiss and rebuild it after a successful
		// payment.
		dialog = PhoneUtil.buildDialog(R.layout.album_detail_user_status, this);
		// Closing the dialog in any way redraws the grid, so it reflects the new login or
		// membership state.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				refrushGridView();
			}
		});
		dialog.setCancelable(false);
		// Sizes the dialog to the screen minus 10 pixels in each dimension.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = Constants.screenWidth - 10;
		params.height = Constants.screenHeight - 10;
		dialog.getWindow().setAttributes(params);

		// 取消
		ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// UserName
		final TextView txtUserName = (TextView) dialog.findViewById(R.id.txtUserName);
		txtUserName.setText(user.getUserId() + "");

		// 用户积分
		TextView txtCredits = (TextView) dialog.findViewById(R.id.txtCredits);
		txtCredits.setText("积分：" + userCredits);

		// 用户状态
		TextView txtUserStatus = (TextView) dialog.findViewById(R.id.txtUserStatus);
		TextView txtVipValidity = (TextView) dialog.findViewById(R.id.txtVipValidity);
		if (!user.isMember()) {
			txtUserStatus.setText("用户状态：普通用户");
			txtVipValidity.setVisibility(View.GONE);
		} else {
			if (MemberTypeEnum.MEMBER.getValue().equals(user.getMemberType())) {
				txtUserStatus.setText("用户状态：会员");
			}
			txtVipValidity.setText("VIP有效期：" + user.getMemberEdnTime());
		}

		// 跳转播放（下载）
		Button btnGoOnDO = (Button) dialog.findViewById(R.id.btnGoOnDO);

		// status comes from the last chosen tab: 1 offers "继续观看" to continue watching, 2 offers
		// "继续下载" to continue downloading.
		if (status == 1) {
			btnGoOnDO.setText("继续观看");
			btnGoOnDO.setTextColor(getResources().getColorStateList(R.color.orange));
		} else if (status == 2) {
			btnGoOnDO.setText("继续下载");
			btnGoOnDO.setTextColor(getResources().getColorStateList(R.color.green));
		}
		// Re-runs the same gate used before login with the remembered episode, so a user who is
		// still not a member sees the next prompt.
		btnGoOnDO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 播放
				if (status == 1) {
					playVideo(currebtVInfo);
				} else if (status == 2) {
					// 下载
					downloadVieo(currebtVInfo);
				}

			}
		});

		// ///////////////////////Vip购买/////////////////////////////

		// 1个月
		TextView txtVipCharge1 = (TextView) dialog.findViewById(R.id.txtVipCharge1);
		// Rows 0 to 3 are labelled 1, 3, 6 and 12 months and show prices from listVip.
		txtVipCharge1.setText(Html.fromHtml(String.format(strVip, listVip.get(0).price, "一")));
		Button btnVipCharge1 = (Button) dialog.findViewById(R.id.btnVipCharge1);
		// The tag is the product index, which btnVipCharge uses to pick the product from
		// ebVipProductList.
		btnVipCharge1.setTag(0);
		btnVipCharge1.setOnClickListener(btnVipCharge);

		// 3个月
		TextView txtVipCharge3 = (TextView) dialog.findViewById(R.id.txtVipCharge3);
		txtVipCharge3.setText(Html.fromHtml(String.format(strVip, listVip.get(1).price, "三")));
		Button btnVipCharge3 = (Button) dialog.findViewById(R.id.btnVipCharge3);
		btnVipCharge3.setTag(1);
		btnVipCharge3.setOnClickListener(btnVipCharge);

		// 6个月
		TextView txtVipCharge6 = (TextView) dialog.findViewById(R.id.txtVipCharge6);
		txtVipCharge6.setText(Html.fromHtml(String.format(strVip, listVip.get(2).price, "六")));
		Button btnVipCharge6 = (Button) dialog.findViewById(R.id.btnVipCharge6);
		btnVipCharge6.setTag(2);
		btnVipCharge6.setOnClickListener(btnVipCharge);

		// 12个月
		TextView txtVipCharge12 = (TextView) dialog.findViewById(R.id.txtVipCharge12);
		txtVipCharge12.setText(Html.fromHtml(String.format(strVip, listVip.get(3).price, "十二")));
		Button btnVipCharge12 = (Button) dialog.findViewById(R.id.btnVipCharge12);
		btnVipCharge12.setTag(3);
		btnVipCharge12.setOnClickListener(btnVipCharge);

		// ////////////////////////////////////////////////////////
	}

	/**
	 * 支付宝支付接口返回
	 */
	List<EbVipProductInfoBean> ebVipProductList = new ArrayList<EbVipProductInfoBean>();
	/**
	 * Holds the order returned by vipPay. doPay and the success thread read it.
	 */
	RspEbVipPayBean rsp;
	/**
	 * Creates the VIP order for the tapped product on a worker thread, then runs doPay on that
	 * same thread.
	 */
	View.OnClickListener btnVipCharge = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag was set from an Integer, so toString and valueOf recover the product index 0
			// to 3.
			final int index = Integer.valueOf(v.getTag().toString());
			final EbVipProductInfoBean info = ebVipProductList.get(index);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The order must exist before doPay, which builds the payment request from
					// rsp's order id, name and price.
					rsp = EbProductService.vipPay(info.productCode);
					doPay();
				}
			}).start();
		}
	};

	/**
	 * Blocks in pay on the calling worker thread until the payment finishes, then sends the result
	 * string to vipHandler for handling on the UI thread.
	 */
	private void doPay() {
		String oInfo = AlipayKeys.getNewOrderInfo(String.valueOf(rsp.orderId), rsp.productName, rsp.productName,
				rsp.price);
		AliPay alipay = new AliPay(this, vipHandler);
		String result = alipay.pay(oInfo);
		// 产生一个消息，并发送给handler
		Message msg = new Message();
		// RQF_PAY marks the message as a payment result for vipHandler.
		msg.what = RQF_PAY;
		msg.obj = result;
		vipHandler.sendMessage(msg);

	}

	private final int RQF_PAY = 100;
	private final int REFRUSH_USER_STATES = 101;

	/**
	 * Handles payment results on the UI thread. A signed result with status 9000 reports success,
	 * then notifies the server and refreshes membership on a worker thread. Other statuses show
	 * their status text, and an unsigned result shows a failure toast. Any exception while parsing
	 * shows a service-error toast.
	 */
	Handler vipHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == RQF_PAY) {
				try {
					// 处理支付接口返回
					AlipayReqResult result = new AlipayReqResult((String) msg.obj);
					result.parseResult();
					// Only a result whose signature checks out is treated as a real outcome.
					if (result.isSignOk) {
						// 9000 is the success code. The order and membership calls then run off
						// the UI thread.
						if (result.resStatus == 9000) {
							showToastShort("支付成功");
							// 客户端通知服务器支付成功
							new Thread(new Runnable() {

								@Override
								public void run() {
									// The server is told about the order before membership is
									// rechecked, so the recheck can see the new status.
									EbOrderService.clientPaySuccess(rsp.orderId);
									// 更新会员状态
									MemberService.checkMember();
									// Returns to this Handler to rebuild the dialog with the
									// updated membership.
									vipHandler.sendEmptyMessageDelayed(REFRUSH_USER_STATES, 100);
								}

							}).start();

						} else {
							// 其他状态值
							showToastShort(result.strResultStatus);
						}
					} else {
						showToastShort("支付失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToastShort("服务异常");
				}
			} else if (msg.what == REFRUSH_USER_STATES) {
				// 关闭dialog 再 重刷
				dialog.dismiss();
				// The old dialog is dismissed, which also redraws the grid. A fresh dialog is then
				// built so the status and validity text reflect the new membership.
				dialog = null;
				showUserStatesDig();
			}
		};
	};

	/**
	 * When launched from a push message or another tagged source, opens IkanActivity on top of a
	 * cleared task with tag "btnAlbum" before leaving this screen.
	 */
	private void back() {
		// Only an empty or null params and from skip the extra start and just go back.
		if (!TextUtils.isEmpty(params) || !TextUtils.isEmpty(from)) {
			Intent it = new Intent(this, IkanActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("tag", "btnAlbum");
			startActivity(it);
		}
		goBack();
	}

	/**
	 * Every Back key press goes through back(), so the extra navigation for push or tagged
	 * launches also applies to the hardware key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}

		// Returns false for every key, including Back, after back() has already run.
		return false;
	}

}
