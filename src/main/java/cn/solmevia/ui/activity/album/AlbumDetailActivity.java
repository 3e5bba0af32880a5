/*
 * Shows one album's detail page. It reads the album id from the launching Intent, requests the
 * album detail, and for VIP albums refreshes the member record before binding the header, episode
 * row, same-category row and product row. The current episode comes from the server's recent-play
 * record when present, otherwise from the local play record, and currentVideoId is kept in step
 * with the episode adapter's highlight. Every play path (cover, play button, episode tap) passes
 * checkPlayPermission and then opens PlayerActivity for a result that carries back the collection
 * status. The top-right popup offers home, scan history (deferred through login via
 * pendingScanRecord and onLoginResult) and share. albumDetail stays null until a response binds,
 * and clicks and the menu do nothing until then.
 */
package cn.solmevia.ui.activity.album;

import util.ConfirmDialog;
import aj.DecorationFactory;
import aj.DimenUtils;

import log.Logger;

import ao.DividerDecoration;

import dialog.DialogFactory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norlatia.bean.v5.AlbumDetailVO;
import cn.norlatia.bean.v5.AlbumVO;
import cn.norlatia.bean.v5.EbProductVO;
import cn.norlatia.bean.v5.PlayData;
import cn.norlatia.bean.v5.VideoVO;
import cn.solmevia.R;
import cn.solmevia.IKanApplication;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspAlbumDetailBean;
import cn.solmevia.bean.rsp.RspMemberBean;
import cn.solmevia.bitmap.ImageLoader;
import cn.solmevia.ui.activity.player.PlayerActivity;
import cn.solmevia.ui.activity.product.ProductActivity;
import cn.solmevia.ui.activity.user.account.VIPActivity;
import cn.solmevia.ui.activity.user.user_center.LoginActivity;
import cn.solmevia.ui.activity.web.IkanWebActivity;

import com.renvitro.bean.PlayRecordInfo;
import com.renvitro.download.VideoDownloadInfo;
import com.renvitro.bean.enums.CreditPolicyTriggerEnum;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import j.AlbumAdapter;
import j.ProductAdapter;
import j.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

import m.LayoutManagerFactory;
import q.ShareManager;
import service.DownloadRecordStore;
import s.PlayRecordDao;
import s.StatsTracker;
import s.UserSession;
import t.AppFlags;
import state.CommentStatusHolder;
import w.ApiCallback2;
import w.OnItemClickListener;

/**
 * 专辑详情页面
 */
public class AlbumDetailActivity extends IkanToolBarActivity implements OnItemClickListener {

    private ImageView coverImage;// 封面图片
    private ImageView vipImage;// vip专辑标签
    private TextView ageText;// 年龄段
    private TextView typeText;// 类型
    private TextView nowCountText;// 现在几集
    private TextView creditsText;// 积分显示
    private TextView playButton;// 播放按钮
    private TextView downloadButton;// 下载按钮

    private ImageView moreSummaryButton;// 更多剧情描述按钮
    private TextView areaText;// 地区
    private TextView yearText;// 年
    private TextView summaryText;// 剧情描述
    private TextView moreVideosButton;// 更多视频
    private ImageView moreVideosIcon;// 更多视频图标
    private TextView totalCountText;// 全部视频数量
    private LinearLayout animeProductLayout;// 动漫周边布局
    private View animeProductDivider;// 动漫周边分割线
    private RecyclerView videoRecycler;
    private RecyclerView productRecycler;
    private RecyclerView sameAlbumRecycler;

    private LinearLayout moreSummaryLayout;// 显示更多布局

    private ScrollView scrollView; // 滚动控件

    @SuppressWarnings("unused")
    private RelativeLayout rootLayout; // 基本信息布局

    private TextView titleText; // 标题

    /**
     * Set by parseAlbumId. It stays 0 when the Intent has neither extra or the uri fails to parse,
     * and it is sent unchanged in the detail request.
     */
    private int albumId;
    /**
     * Null until a successful response is bound. onClick and onMenuAction return early while it is
     * null, and playback code reads it without a null check.
     */
    private AlbumDetailVO albumDetail;// 专辑数据
    private VideoAdapter videoAdapter;// 视频adapter
    private ProductAdapter productAdapter;// 周边adapter
    private AlbumAdapter sameAlbumAdapter;// 同类热门adapter

    /**
     * Replaced by reference with the server list in bindVideos. onItemClick indexes this list by
     * the tapped position, so it must hold the same items the adapter shows.
     */
    private List<VideoVO> videoList = new ArrayList<>();
    private List<EbProductVO> productList = new ArrayList<>();
    private List<AlbumVO> sameAlbumList = new ArrayList<>();
    /**
     * Written both by scrollToCurrent (the adapter position of the current video) and by onPause
     * (the last fully visible index).
     */
    private int currentPosition;// 当前播放位置
    /**
     * Holds the last play record looked up. findRecordVideoId and playFromCover both overwrite it,
     * so its value depends on which of them ran last.
     */
    private PlayRecordInfo recordInfo;
    /**
     * 0 means no current video. It is pushed into the video adapter's highlight and passed to
     * AllVideoListActivity from the more-videos button.
     */
    private int currentVideoId = 0;// 当前播放视频id

    /**
     * Line count of the full summary, measured before the text is collapsed to one line.
     * toggleSummary uses it as the expanded height.
     */
    private int summaryMaxLines;// 剧情描述最高行数

    //pop 布局样式
    private PopupWindow popupWindow;

    /**
     * Each tag is registered with one adapter's item listener and compared in onItemClick to tell
     * which row was tapped.
     */
    private final String videoTag = "video_hrv";
    private final String productTag = "product_hrv";
    private final String sameAlbumTag = "same_hot_hrv";
    /**
     * 记录需要登录后的操作
     * <pre>
     * 1：打开扫描记录
     * </pre>
     */
    private int pendingScanRecord;
    /**
     * onActivityResult reads collectionStatus only for results that carry this request code.
     */
    private final int playRequestCode = 0xff11;

    /**
     * Keyed by video id. checkPlayPermission treats any entry as a downloaded video and lets it
     * play without the login or credit checks.
     */
    private SparseArray<VideoDownloadInfo> downloadInfos = new SparseArray<>();// 下载信息
    private final int defaultState = 1;// 默认状态

    @Override
    protected void setupViews() {
        // The inflated layout must contain every id looked up in initViews.
        setContentView(R.layout.activity_album_detail);
    }

    @Override
    public void initViews() {
        // Each cast must match the view type in the layout, or startup fails with
        // ClassCastException.
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_base_info);
        titleText = (TextView) findViewById(R.id.id_album_title1);
        coverImage = (ImageView) findViewById(R.id.id_album_cover);
        vipImage = (ImageView) findViewById(R.id.id_album_vip);
        ageText = (TextView) findViewById(R.id.id_album_age);
        typeText = (TextView) findViewById(R.id.id_album_type);
        nowCountText = (TextView) findViewById(R.id.id_album_now_count);
        creditsText = (TextView) findViewById(R.id.id_album_credits_consume);
        playButton = (TextView) findViewById(R.id.id_album_btn_play);
        downloadButton = (TextView) findViewById(R.id.id_album_btn_down);

        moreSummaryButton = (ImageView) findViewById(R.id.id_albnum_btn_more_summary);
        areaText = (TextView) findViewById(R.id.id_albnum_area);
        yearText = (TextView) findViewById(R.id.id_albnum_year);
        moreSummaryLayout = (LinearLayout) findViewById(R.id.ll_more_summary);
        summaryText = (TextView) findViewById(R.id.id_albnum_summary);
        totalCountText = (TextView) findViewById(R.id.id_album_total_count);
        moreVideosButton = (TextView) findViewById(R.id.id_album_btn_more_videos);
        moreVideosIcon = (ImageView) findViewById(R.id.iv_more_videos);
        animeProductLayout = (LinearLayout) findViewById(R.id.id_album_anime_product_layout);
        animeProductDivider = findViewById(R.id.id_album_anime_product_layout_above_divider);
        videoRecycler = (RecyclerView) findViewById(R.id.rv_view);
        productRecycler = (RecyclerView) findViewById(R.id.id_album_anime_product_hlv);
        sameAlbumRecycler = (RecyclerView) findViewById(R.id.id_album_same_album_hlv);

    }

    @Override
    public void initData() {
        setRightMenu(2, R.drawable.selector_toolbar_menu_icon_album_detail, null);

        // Order matters. The adapters must exist before the request, because the response
        // callbacks call setData on them. The album id must be parsed before requestAlbumDetail
        // sends it.
        initRecyclers();// 初始化RecyclerView

        parseAlbumId();// 解析数据ID

        requestAlbumDetail();// 获取数据
    }

    /**
     * 初始化RecyclerView设置
     */
    private void initRecyclers() {
        // Download records are loaded first, so permission checks can later see which videos are
        // already downloaded.
        loadDownloadInfos();
        videoRecycler.setLayoutManager(LayoutManagerFactory.createHorizontal(getApplicationContext()));
        // currentVideoId is still 0 here. The real current id reaches the adapter later in
        // bindVideos.
        videoAdapter = new VideoAdapter(getApplicationContext(), videoList, currentVideoId);
        videoRecycler.setAdapter(videoAdapter);

        productRecycler.setLayoutManager(LayoutManagerFactory.createHorizontal(getApplicationContext()));
        productAdapter = new ProductAdapter(getApplicationContext(), productList);
        productRecycler.setAdapter(productAdapter);

        sameAlbumRecycler.setLayoutManager(LayoutManagerFactory.createHorizontal(getApplicationContext()));
        // 10dp converted to pixels for the current screen density.
        int spacing = DimenUtils.dipToPx(this, 10);// item之间距离
		DividerDecoration.SpacingCallback spacingCallback = new DividerDecoration.SpacingCallback() {

			@Override
			public int getSpacing(int pos, RecyclerView parent) {
				// The last item gets no spacing and all others get the full gap. With 5 albums,
				// positions 0 to 3 get spacing and position 4 gets 0. The callback reads
				// sameAlbumList each time it runs, so it follows the list reassigned in
				// bindSameAlbums.
				return pos == sameAlbumList.size() - 1 ? 0 : spacing;
			}
		};
        RecyclerView.ItemDecoration bottomDecoration = DecorationFactory.createDivider(getApplicationContext(), 0, 0, 0,
                spacingCallback);
        sameAlbumRecycler.addItemDecoration(bottomDecoration);
        sameAlbumAdapter = new AlbumAdapter(getApplicationContext(), sameAlbumList);
        sameAlbumRecycler.setAdapter(sameAlbumAdapter);
    }

    private void loadDownloadInfos() {
        // A null result leaves the map empty, so every video counts as not downloaded. If two
        // records share a video id, the later one replaces the earlier.
        List<VideoDownloadInfo> downloadInfos2 = DownloadRecordStore.getDownloadInfos();
        if (downloadInfos2 != null) {
            for (VideoDownloadInfo downInfo : downloadInfos2) {
                downloadInfos.put(downInfo.getVideoId(), downInfo);
            }
        }
    }

    /**
     * 解析数据ID
     */
    private void parseAlbumId() {
        try {
            Intent intent = getIntent();
            // A uri extra takes priority over albumId. Its first slash-separated segment is parsed
            // as the id, so "123/abc" gives 123. For "/abc" the first segment is empty, parseInt
            // throws, and albumId keeps its prior value.
            String uri = intent.getStringExtra("uri");
            if (uri != null) {
                String[] split = uri.split("/");
                if (split.length > 0) {
                    albumId = Integer.parseInt(split[0]);
                }
            } else {// 传递albumID过来的
                // Without a uri, the int extra is used, defaulting to 0.
                albumId = intent.getIntExtra("albumId", 0);
            }
        } catch (NumberFormatException e) {
            // A parse failure is only logged. The request still goes out with whatever albumId
            // holds.
            e.printStackTrace();
        }
    }

    /**
     * 数据请求
     */
    private void requestAlbumDetail() {
        // onStart shows the loading state. Each outcome below is responsible for hiding it.
        StatsTracker.requestAlbumDetail(context, requestTag, albumId,
                new ApiCallback2<RspAlbumDetailBean>() {

                    @Override
                    public void onStart() {
                        showStateLoading();
                    }

                    @Override
                    public void onSuccess(RspAlbumDetailBean bean) {
                        if (bean != null) {
                            // For a VIP album the loading view stays up until the member refresh
                            // finishes, so binding and later permission checks see the refreshed
                            // membership.
                            if (isVipAlbum(bean))
                                checkMemberThenBind(bean);
                            else {
                                hideLoadingView();
                                bindAlbumDetail(bean);
                            }
                        } else {
                            // A null body leaves albumDetail null, so the page stays empty and
                            // inert.
                            hideLoadingView();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        hideLoadingView();
                        // Only status 500 (server error text) and -1 (network error) show an error
                        // view. Any other failure code just hides the loading view.
                        if (statusCode == 500) {
                            showErrorView(errorMsg);
                        }
                        if (statusCode == -1) {
                            showNetErrorView();
                        }
                    }
                });
    }

    /**
     * 是否vip专辑
     */
    private boolean isVipAlbum(RspAlbumDetailBean bean) {
        AlbumDetailVO albumDetailVO = bean.albumDetail;
        // Returns false when the detail or its album is missing, so such responses take the
        // non-VIP path.
        return albumDetailVO != null && albumDetailVO.getAlbumVO() != null ? albumDetailVO.getAlbumVO().getVip() : false;
    }

    /**
     * 如果知道专辑为vip，则先向服务器确认用户是否是vip
     */
    private void checkMemberThenBind(final RspAlbumDetailBean bean) {
        // If the member refresh fails, the album is never bound: loading is hidden and albumDetail
        // stays null.
        UserSession.refreshMember(new ApiCallback2<RspMemberBean>() {
            @Override
            public void onSuccess(RspMemberBean rspMemberBean) {
                hideLoadingView();
                // The member is saved before binding, so checkPlayPermission and the credit check
                // read this fresh record.
                UserSession.saveMember(rspMemberBean);
                bindAlbumDetail(bean);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideLoadingView();
            }
        });
    }

    /**
     * 专辑详情设置
     */
    private void bindAlbumDetail(RspAlbumDetailBean bean) {
        // Assigned even when null. In that case none of the views are touched.
        albumDetail = bean.albumDetail;
        if (albumDetail != null) {
            // Order matters. bindAlbumInfo sets currentVideoId from the local record, and
            // bindVideos may then replace it with the server record.
            bindAlbumInfo();// 专辑信息设置
            bindVideos();// 视频列表
            bindSameAlbums();// 同类热门
            bindAnimeProducts();// 动漫周边
        }
    }

    /**
     * 从本地播放记录获取videoId
     */
    private int findRecordVideoId() {
        // Returns 0 when there is no local record. As a side effect it also overwrites the
        // recordInfo field.
        int videoId = 0;
        recordInfo = PlayRecordDao.findByAlbumId(albumId);
        if (recordInfo != null) {
            videoId = recordInfo.getVideoId();
            Logger.debug("findRecord...currentVideoId = " + videoId);
        }
        return videoId;
    }

    /**
     * 专辑详情信息
     */
    private void bindAlbumInfo() {
        // Local record first. bindVideos may override this with the server's recent-play video.
        currentVideoId = findRecordVideoId();// 获取当前视频id
        AlbumVO albumVO = albumDetail.getAlbumVO();

        ImageLoader.display(coverImage, albumVO.getSnapshot());// 封面图片
        // 标题
        setTitle(albumVO.getName());
        titleText.setText(albumVO.getName());
        // A label prefix from resources is joined directly to the server value.
        ageText.setText(getString(R.string.album_detail_age_head) + albumDetail.getAge());// 年龄段
        typeText.setText(getString(R.string.album_detail_type_head) + albumDetail.getCategory());// 类型
        // 现在几集
        if (albumVO.getNowCount() == 0) {
            nowCountText.setText(getString(R.string.album_detail_count)
                    .replace("#", String.valueOf(albumVO.getTotalCount())));// 现在几集，显示已完结N集
        } else {
            nowCountText.setText(getString(R.string.album_detail_update_count)
                    .replace("#", String.valueOf(albumVO.getNowCount())));// 现在几集，显示更新至N集
        }

        // 积分数量消耗
        if (albumDetail.getAlbumVO().getVip()) {
            vipImage.setVisibility(View.VISIBLE);
            int consumeCredit = Math.abs(CommentStatusHolder.getCredit(
                    CreditPolicyTriggerEnum.PLAYVIPVIDEO.getText()));// 消费积分
            creditsText.setText(getString(R.string.album_detail_not_vip_credit).replace("#",
                    String.valueOf(consumeCredit)));
        } else {
            vipImage.setVisibility(View.GONE);
            int consumeCredit = Math.abs(CommentStatusHolder.getCredit(
                    CreditPolicyTriggerEnum.PLAYVIDEO.getText()));// 消费积分
            creditsText.setText(getString(R.string.album_detail_vip_credit).replace("#",
                    String.valueOf(consumeCredit)));
        }
        areaText.setText(albumDetail.getArea());// 地区
        yearText.setText(albumDetail.getYear());// 年
        summaryText.setText(albumDetail.getSummary());// 剧情描述

        // 更多描述是否显示
        summaryMaxLines = summaryText.getLineCount();
        if (summaryMaxLines > 1) {// 显示更多
            moreSummaryButton.setVisibility(View.VISIBLE);
            moreSummaryButton.setOnClickListener(this);
        } else {// 隐藏显示更多
            moreSummaryButton.setVisibility(View.GONE);
        }
        // 剧情描述默认显示1行
        summaryText.setLines(1);
        summaryText.setEllipsize(TextUtils.TruncateAt.END);

        // 视频总数
        if (albumVO.getNowCount() == 0)
            totalCountText.setText(getString(R.string.total_videos).replace("#",
                    String.valueOf(albumVO.getTotalCount())));// 视频总数
        else
            totalCountText.setText(getString(R.string.album_detail_update_title_info).replace("#",
                    String.valueOf(albumVO.getNowCount())));// 视频总数

    }

    /**
     * 更新视频信息
     */
    private void bindVideos() {
        // videoList is replaced only when the server sends a list. Otherwise onItemClick keeps
        // indexing the previous list.
        List<VideoVO> videoVOs = albumDetail.getVideoVOs();
        if (videoVOs != null) {
            videoList = videoVOs;
        }
        if (albumDetail != null && albumDetail.getAlbumVO() != null) {
            videoAdapter.setAlbumType(albumDetail.getAlbumVO().getType());
        }

        // A server recent-play record takes precedence over the local record chosen in
        // bindAlbumInfo.
        PlayRecordInfo recordInfo = getServerRecord();
        if (recordInfo != null) {
            currentVideoId = recordInfo.getVideoId();
        }

        // The current id is set before the data, and scrollToCurrent then asks the adapter for
        // that id's position.
        videoAdapter.setCurrentVideoId(currentVideoId);// 本地或从服务器获取记录
        videoAdapter.setData(videoVOs);
        scrollToCurrent();
    }

    /**
     * 滚动到当前播放VIDEO位置
     */
    public void scrollToCurrent() {

        // The position comes from the adapter, based on the current id last handed to it.
        currentPosition = videoAdapter.getCurrentPosition();
        videoRecycler.scrollToPosition(currentPosition);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the local play record each time the page returns to the foreground. A result of
        // 0 (no record) keeps the existing highlight, and only a positive id refreshes and scrolls
        // the row. This also overwrites recordInfo.
        if (videoRecycler != null) {
            int findRecordVideoId = findRecordVideoId();// 获取当前视频id
            if (findRecordVideoId > 0) {
                currentVideoId = findRecordVideoId;
                videoAdapter.setCurrentVideoId(currentVideoId);// 保存当前VideoId
                videoAdapter.refresh();// 更新
                scrollToCurrent();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // findLastCompletelyVisibleItemPosition returns -1 (NO_POSITION) when no item is fully
        // visible.
        LinearLayoutManager layoutManager = (LinearLayoutManager) videoRecycler.getLayoutManager();
        int position = layoutManager.findLastCompletelyVisibleItemPosition();
        currentPosition = position;// 保存当前位置
    }

    /**
     * 同类热门
     */
    private void bindSameAlbums() {
        List<AlbumVO> albumVOs = albumDetail.getAlbumVOs();
        // The bar and the same-category section are hidden when the list is null or empty. The
        // adapter is updated whenever the list is non-null, even if it is empty.
        findViewById(R.id.view_bar)
                .setVisibility(albumVOs == null || albumVOs.size() == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_same_hot)
                .setVisibility(albumVOs == null || albumVOs.size() == 0 ? View.GONE : View.VISIBLE);
        if (albumVOs != null) {
            sameAlbumList = albumVOs;
            sameAlbumAdapter.setData(albumVOs);
        }
    }

    /**
     * 动漫周边
     */
    private void bindAnimeProducts() {
        List<EbProductVO> animeProductVOs = albumDetail.getAnimeProductVOs();
        // The section appears only with at least one product, and productList is replaced only in
        // that case. The item listener is registered here as well as in bindListeners.
        if (animeProductVOs != null && animeProductVOs.size() > 0) {
            animeProductDivider.setVisibility(View.VISIBLE);
            animeProductLayout.setVisibility(View.VISIBLE);
            productList = animeProductVOs;
            productAdapter.setData(animeProductVOs);
            productAdapter.setOnItemClickListener(productTag, this);
        } else {
            animeProductDivider.setVisibility(View.GONE);
            animeProductLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void bindListeners() {
        // Uses the adapters created in initRecyclers, so it needs initData to have run first.
        moreSummaryLayout.setOnClickListener(this);
        moreVideosButton.setOnClickListener(this);
        moreVideosIcon.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        videoAdapter.setOnItemClickListener(videoTag, this);
        productAdapter.setOnItemClickListener(productTag, this);
        sameAlbumAdapter.setOnItemClickListener(sameAlbumTag, this);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until an album has been bound.
        if (albumDetail == null)
            return;

        lockClick(v);

        switch (v.getId()) {
            case R.id.id_album_btn_play: // 播放
            case R.id.id_album_cover: // 封面
                playFromCover();
                break;

            // The album is handed over through the application's shared data under "album_detail".
            // The download button sends state 1. The more-videos button sends state 2 together
            // with the current video id.
            case R.id.id_album_btn_down: { // 下载
                IKanApplication.getInstance().putData("album_detail", albumDetail);
                Intent intent = new Intent(getApplicationContext(), AllVideoListActivity.class);
                intent.putExtra("state", 1);
                startActivity(intent);
                break;
            }

            // The summary row and its arrow both toggle. The clicked view's selected state records
            // whether it is expanded.
            case R.id.ll_more_summary: // 更多
            case R.id.id_albnum_btn_more_summary:
                toggleSummary(v);
                break;

            case R.id.id_album_btn_more_videos: // 更多视频
            case R.id.iv_more_videos: { // 更多视频图标
                IKanApplication.getInstance().putData("album_detail", albumDetail);
                Intent intent = new Intent(getApplicationContext(), AllVideoListActivity.class);
                intent.putExtra("state", 2);
                intent.putExtra("currentVideoId", currentVideoId);
                startActivity(intent);
                break;
            }

            default:
                break;
        }

    }

    /**
     * 从服务器播放记录获取PlayRecordInfo
     */
    private PlayRecordInfo getServerRecord() {
        // Returns null when there is no album or no recent-play video. Otherwise it builds a
        // PlayRecordInfo from the server's recent-play video.
        return albumDetail != null && albumDetail != null
                && albumDetail.getRecentPlayVideo() != null ? new PlayRecordInfo().getPlayRecord(albumDetail.getRecentPlayVideo()) : null;
    }

    /**
     * 专辑详情--从封面开始播放
     */
    private void playFromCover() {
        // The server record is preferred, with the local play record as fallback.
        PlayRecordInfo serverRecord = getServerRecord();
        if (serverRecord != null) {
            Logger.debug("play_record : server record ......");
            recordInfo = serverRecord;
        } else {
            Logger.debug("play_record : local record ......");
            recordInfo = PlayRecordDao.findByAlbumId(albumId);
        }

        // The highlight is updated once from the record before any play decision is made.
        if (recordInfo != null) {
            currentVideoId = recordInfo.getVideoId();
        }
        if (videoAdapter != null) {
            videoAdapter.setCurrentVideoId(currentVideoId);
            videoAdapter.notifyDataSetChanged();
        }

        // With a record, its video is rebuilt from the record and played. Without one, the first
        // episode is played. An empty or null episode list plays nothing. Either way,
        // checkPlayPermission may stop playback by showing a dialog.
        if (recordInfo != null) {
            currentVideoId = recordInfo.getVideoId();
            if (checkPlayPermission(recordInfo.getVideoId())) {
                playVideo(new VideoVO().getVideoVo(recordInfo), recordInfo.getVideoId());
            }
        } else {
            if (albumDetail.getVideoVOs() != null && albumDetail.getVideoVOs().size() > 0) {
                VideoVO currentVideo = albumDetail.getVideoVOs().get(0);
                currentVideoId = currentVideo.getVideoId(); // 播放第一个
                if (checkPlayPermission(currentVideo.getVideoId())) {
                    playVideo(currentVideo, currentVideo.getVideoId());
                }
            }
        }
        // Updated again because the first-episode branch may have changed currentVideoId.
        if (videoAdapter != null) {
            videoAdapter.setCurrentVideoId(currentVideoId);
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 检测播放权限
     */
    private boolean checkPlayPermission(int videoId) {
        // Only VIP albums viewed by non-VIP users are checked, and a downloaded video passes
        // without further checks. A logged-out user gets a login prompt and false.
        boolean can = true;
        if (albumDetail.getAlbumVO().getVip() && !UserSession.isVip()) {
            boolean isDown = downloadInfos.get(videoId) != null;// 是否已下载
            if (!isDown && !UserSession.isLogin()) {
                showConfirmDialog(DialogFactory.create(getApplicationContext(), getString(R.string.vip_video_login_play)),
                        new ConfirmDialog.Callback() {

                            @Override
                            public void onCancel() {}

                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivityForResult(intent, 63479);
                            }
                        });
                can = false;// 未登录
            }

            // A logged-in user needs at least the PLAYVIPVIDEO cost in credits. With a cost of 10,
            // 8 credits shows the upgrade prompt and returns false, while exactly 10 credits is
            // allowed because the test is consume > credits. This relies on
            // UserSession.getMember() being non-null while logged in.
            if (!isDown && UserSession.isLogin()) {// 用户登录了,检测积分是否足够观看vip视频
                int credits = UserSession.getMember().getCredits();
                int consume = Math.abs(CommentStatusHolder
                        .getCredit(CreditPolicyTriggerEnum.PLAYVIPVIDEO.getText()));
                if (consume > credits) {// 积分不够消耗，提示去升级
                    showConfirmDialog(DialogFactory.create(getApplicationContext(), getString(R.string.vip_video_credit_not_match)),
                            new ConfirmDialog.Callback() {

                                @Override
                                public void onCancel() {}

                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(getApplicationContext(), VIPActivity.class);
                                    startActivity(intent);
                                }
                            });
                    return false;
                }
            }
        }
        return can;
    }

    /**
     * 选择显示全部还是显示省略
     */
    private void toggleSummary(View v) {
        // Expanding uses the line count measured in bindAlbumInfo and re-applies the full text.
        // Collapsing returns to one line with an ellipsis.
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            summaryText.setLines(summaryMaxLines);
            summaryText.setText(albumDetail.getSummary());
        } else {
            summaryText.setLines(1);
            summaryText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are read. A missing collectionStatus extra defaults to false. The stored
        // value feeds the next PlayData built in playVideo.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case playRequestCode:
                    if (data != null) {
                        albumDetail.setCollectionStatus(data.getBooleanExtra("collectionStatus",
                                false));// 收藏信息
                    }
                    break;
                default:
                    break;
            }
        }
        // These run for every result, whatever the code or outcome. UMShareAPI needs activity
        // results forwarded to it to finish share flows.
        hideKeyboard(this);
        setSoftInputAdjustPan();
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(View view, final String tag, int position) {
        // The permission check and highlight update run immediately. The player launch is posted
        // to the main handler, so it runs after the current click handling returns.
        if (videoTag.equals(tag)) {
            final VideoVO videoVO = videoList.get(position);

            if (checkPlayPermission(videoVO.getVideoId())) {

                videoAdapter.setCurrentVideoId(videoVO.getVideoId());
                IKanApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        playVideo( videoVO, videoVO.getVideoId());
                    }
                });
            }
        } else if (productTag.equals(tag)) {
            // Opens the product page by product code.
            EbProductVO ebProductVO = productList.get(position);
            Intent i = new Intent(getApplicationContext(), ProductActivity.class);
            i.putExtra("productCode", ebProductVO.getProductCode());
            i.putExtra("pageType", 17);
            startActivity(i);
        } else if (sameAlbumTag.equals(tag)) {
            // Opens another instance of this activity with the tapped album's id, which takes the
            // albumId-extra path in parseAlbumId.
            AlbumVO albumVO = sameAlbumList.get(position);
            Intent i = new Intent(getApplicationContext(), AlbumDetailActivity.class);
            i.putExtra("albumId", albumVO.getId());
            i.putExtra("pageType", 17);
            startActivity(i);
        }

    }

    /**
     * 右上角菜单弹窗
     */
    @Override
    protected void onMenuAction() {
        // The menu opens only after an album has loaded.
        if(albumDetail != null){
            View menuLayout = View.inflate(this, R.layout.album_set_pop_layout,
                    null);
            menuLayout.findViewById(R.id.id_album_set_btn_index).setOnClickListener(popupClickListener);
            menuLayout.findViewById(R.id.id_album_set_btn_foot).setOnClickListener(popupClickListener);
            menuLayout.findViewById(R.id.id_album_set_btn_share).setOnClickListener(popupClickListener);
            // measure(0, 0) measures with unspecified size, so the content's natural width is
            // known before showing. That width sets the x offset. For a 300px measured width the
            // popup is shown at x offset -320 and y offset 5 from the menu view.
            menuLayout.measure(0, 0);
            popupWindow = new PopupWindow(menuLayout, DimenUtils.dipToPx(this, 120), LayoutParams.WRAP_CONTENT);
            // A background drawable is set so outside touches can dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(getRightMenuView(), -20 - menuLayout.getMeasuredWidth(), 5);
            // Focus and outside-touch are set after showing, and update() applies them to the
            // visible popup.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        }
    }

    View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed before any action runs.
            if (popupWindow != null)
                popupWindow.dismiss();

            switch (v.getId()) {
                case R.id.id_album_set_btn_index: //回到首页
                    AppFlags.backToHome = true;
                    finish();
                    break;

                case R.id.id_album_set_btn_foot: //扫描足迹

                    // A logged-out user is sent to login with the action recorded. onLoginResult
                    // opens the scan history once login completes.
                    if (!UserSession.isLogin()) {
                        pendingScanRecord = 1;
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivityForResult(intent, 63479);
                        return;
                    }

                    openScanRecord();

                    break;

                case R.id.id_album_set_btn_share: //分享
                    if (albumDetail != null)
                        ShareManager.getInstance()
                        .shareAlbum(AlbumDetailActivity.this, albumDetail, shareListener);
                    break;
            }
        }
    };

    private void openScanRecord() {
        // Opens the scan history in the in-app web page. The page name and its query travel in the
        // uri extra, and the scheme extra is "ikan".
        Intent browseIntent = new Intent(getApplicationContext(), IkanWebActivity.class);
        browseIntent.putExtra(
                "uri",
                "ikan_scanRecond.html#{\"command\":5030,\"params\":{\"page\":0,\"pageSize\":12}}");
        browseIntent.putExtra("scheme", "ikan");
        browseIntent.putExtra("pageType", 17);

        startActivity(browseIntent);
    }

    @Override
    protected void onLoginResult() {
        // The pending action runs once and is cleared, so a later login does not reopen it.
        if (pendingScanRecord == 1) {
            pendingScanRecord = 0;
            openScanRecord();
        }
    }

    /**
     * retry Method
     */
    @Override
    protected void onRetry() {
        // Retry repeats the whole request, including the VIP member check.
        requestAlbumDetail();
    }

    /**
     * 分享结果回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(gc.c_2 share_media) {
            Logger.debug("Share Success");
            // A successful share triggers the SHAREVIDEO credit policy, but only for logged-in
            // users.
            String policy = CreditPolicyTriggerEnum.SHAREVIDEO.getText();
            if (UserSession.isLogin()) {
                CommentStatusHolder.triggerPolicy(policy,
                        null, context, null, false);
            }
        }

        @Override
        public void onError(gc.c_2 share_media, Throwable throwable) {
            Logger.debug("Failure");

        }

        @Override
        public void onCancel(gc.c_2 share_media) {
            // A cancelled share shows a toast. Errors are only logged.
            showToast("\u5206\u4eab\u53d6\u6d88");
            Logger.debug("Cancel");

        }
    };

    private void playVideo(VideoVO currentVideoVo, int currentVideoId) {

        // PlayData carries the VIP flag, album id, album, chosen video, full episode list and
        // current collection status.
        PlayData playData = new PlayData().getPlayData(albumDetail.getAlbumVO().getVip(),
                albumId, albumDetail.getAlbumVO(), currentVideoVo,
                albumDetail.getVideoVOs(), albumDetail.isCollectionStatus());// 播放数据参数

        Intent intent = new Intent(
                getApplicationContext(), PlayerActivity.class);
        intent.putExtra("currentVideoId", currentVideoId);// 当前播放视频id
        intent.putExtra("playData", playData);// video播放需要的参数
        // Started for a result so the player can return collectionStatus under playRequestCode.
        startActivityForResult(intent, playRequestCode);
        if (albumDetail != null) {
            // The server recent-play record is cleared after launching, so later playFromCover
            // calls fall back to the local play record.
            albumDetail.setRecentPlayVideo(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
