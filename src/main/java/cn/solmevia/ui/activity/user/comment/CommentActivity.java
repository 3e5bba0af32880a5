/*
 * Lets a user write a comment and a score for each item of an order, attach images to each item,
 * and submit them all together. The order arrives as a Serializable intent extra. Its detail
 * objects are shared with the adapter's list, so image edits made through order.getOrderDetails()
 * show up in the list. Image taps arrive as EventBus events, and the photo picker's result is
 * written to the detail chosen by selectedIndex. On submit, the comments are length-checked,
 * images are compressed off the main thread and uploaded, and the returned URLs are matched back
 * to items by product code before saveComments is called.
 */
package cn.solmevia.ui.activity.user.comment;

import adapter.CommentImageAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import api.CommentApi;

import w.ApiCallback;
import callback.RequestCallback;

import cn.norlatia.bean.v5.CommentCommitVO;
import cn.norlatia.bean.v5.OrderDetailVO;
import cn.norlatia.bean.v5.OrderVO;
import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.CommentBean;
import cn.solmevia.bean.rsp.RspFileUploadBean;
import cn.solmevia.bean.rsp.RspProductCommentSaveBean;
import cn.solmevia.bitmap.ImageCompressor;

import de.greenrobot.event.EventBus;

import dialog.DialogFactory;

import event.ImageItemEvent;
import event.ImageRemoveEvent;
import event.OrderUpdateEvent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import log.Logger;

import state.CommentStatusHolder;

import al.AppCacheDirs;

import util.PhotoPickerBuilder;
import aj.StringUtils;
import util.TaskExecutor;
import util.ToastUtils;

public class CommentActivity extends IkanToolBarActivity {

    private RecyclerView recyclerView;

    private CommentImageAdapter adapter;

    /**
     * Backs the adapter and holds the same OrderDetailVO objects as order, so changes made through
     * order appear after a refresh.
     */
    private List<OrderDetailVO> orderDetails = new ArrayList<>();

    /**
     * Stays null when the extra is missing or is not an OrderVO; onClick checks for this before
     * submitting.
     */
    private OrderVO order;

    /**
     * Index of the order detail whose image row was tapped last. Both the ImageRemoveEvent handler
     * and the picker result write to the detail at this index.
     */
    private int selectedIndex;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initContent() {
        // Registering lets the onEventMainThread methods receive image events; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
        setTitle("发表评论");

        final Intent intent = getIntent();
        final Serializable data = intent.getSerializableExtra("data");
        // instanceof is false for null as well, so a missing extra shows the toast and leaves the
        // list empty.
        if (data instanceof OrderVO) {
            order = (OrderVO) data;
            if (order != null && order.getOrderDetails() != null) {
                orderDetails.addAll(order.getOrderDetails());
            }
        } else {
            ToastUtils.show(this, "非法订单数据");
        }

        adapter = new CommentImageAdapter(orderDetails);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        View submit = findViewById(R.id.btnSubmit);
        submit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The position is the tapped slot inside one item's image row. For example, with 3 chosen
     * images, positions 0 to 2 remove that image, and position 3 opens the picker in mode 2,
     * preselecting the current 3 and capped at 5.
     */
    public void onEventMainThread(ImageItemEvent event) {
        int position = event.position;
        // Stored before the picker starts so onActivityResult knows which detail to update.
        selectedIndex = event.index;
        ArrayList<String> selection = ((OrderDetailVO)event.data).getUpdateLocalFiles();
        if (position < selection.size()) {
            // 点击已选图片则删除, 否则打开选图
            selection.remove(position);
            adapter.refresh();
        } else {
            new PhotoPickerBuilder(this).setMode(2).setSelected(selection).setMaxCount(5).start();
        }
    }

    /**
     * Removes from the detail chosen by the last ImageItemEvent; a negative index is ignored.
     */
    public void onEventMainThread(ImageRemoveEvent event) {
        int index = event.index;
        if (index >= 0) {
            ((OrderDetailVO) order.getOrderDetails().get(selectedIndex)).getUpdateLocalFiles().remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every image list unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case PhotoPickerBuilder.REQUEST_CODE:
                if (data != null) {
                    ArrayList<String> added = data.getStringArrayListExtra("images");
                    List<String> localFiles = order.getOrderDetails()
                            .get(selectedIndex).getUpdateLocalFiles();
                    if (added != null) {
                        // The picker was given the current selection, so its result replaces the
                        // list instead of being appended to it.
                        localFiles.clear();
                        localFiles.addAll(added);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        lockClick(v);
        // An order id of zero or below is treated as invalid, the same as a missing order.
        if (order == null || order.getOrderId() <= 0) {
            ToastUtils.show(this, "订单信息有误");
            return;
        }
        // validateComments checks each comment's length. Only when it passes does submitComments
        // compress, upload and submit.
        if(validateComments()){
        	submitComments();
        }
       
    }

	/**
	 * An empty comment skips the check, so an item may be sent with no text. A non-empty one must
	 * be 10 to 500 characters long: 9 fails and 10 passes. The first failing item shows a dialog
	 * and stops submission.
	 */
	private boolean validateComments() {
        for (OrderDetailVO detailVO : order.getOrderDetails()) {
            String comment = detailVO.getCommentContent();
            if (!TextUtils.isEmpty(comment)) {
                if (comment.length() < 10 || comment.length() > 500) {
                    showCustomDialog(DialogFactory.createDialog(this, "评价必须在10~500字之间"), null);
                    return false;
                }
            }
        }
		return true;
	}

	private void submitComments() {
		 showLoadingDialog("提交中...");
        // Compression does file I/O, so it runs in doInBackground; onPostExecute runs on the main
        // thread and starts the upload.
        TaskExecutor.execute(new AsyncTask<Void, Void, List<CommentBean>>() {

            @Override
            protected List<CommentBean> doInBackground(Void... params) {
                List<OrderDetailVO> details = order.getOrderDetails();
                List<CommentBean> beans = new ArrayList<>();
                for (OrderDetailVO detail : details) {
                    List<String> sources = detail.getUpdateLocalFiles();
                    ArrayList<String> uncompress = new ArrayList<>();
                    // Each image is compressed at quality 90 into the image cache directory. If
                    // compression returns null, the original path is kept, so the image is still
                    // uploaded.
                    for (int i = 0; i < sources.size(); i++) {
                        String source = sources.get(i);
                        File sourceFile = new File(source);
                        String destDir = AppCacheDirs.getImageCacheDir(getApplicationContext());
                        // The timestamp prefix keeps the compressed copy's name apart from earlier
                        // copies of the same source file.
                        File dest = new File(destDir, System.currentTimeMillis()
                                + sourceFile.getName());
                        File outputFile = ImageCompressor.compress(sourceFile, dest, 90);
                        if (outputFile != null) {
                            source = outputFile.toString();
                        }
                        uncompress.add(source);
                    }
                    // Items without images add no bean, so beans holds only items that have
                    // images, keyed by product code.
                    if (uncompress.size() > 0) {
                        beans.add(new CommentBean(detail.getProductCode().intValue(), uncompress));
                    }
                }
                return beans;
            }

            @Override
            protected void onPostExecute(List<CommentBean> beans) {
                // When no item has images, the upload is skipped and the comments are submitted
                // with a null upload result.
                if (beans.size() > 0) {
                    CommentApi.uploadCommentImages(order.getOrderId(), beans,
                            new ApiCallback<RspFileUploadBean>() {
                                @Override
                                public void onSuccess(RspFileUploadBean response) {
                                    Logger.log("上传图===" + response.toString());
                                    submitCommentRequest(response);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMessage) {
                                    // Falls back to a generic upload-failure message when the
                                    // server gives none. The comments are not submitted in this
                                    // case.
                                    super.onFailure(errorCode, TextUtils.isEmpty(errorMessage) ?
                                            "图片上传失败, 请稍后重试" : errorMessage);
                                    dismissLoadingDialog();
                                }
                            });
                } else {
                    submitCommentRequest(null);
                }
            }
        }, new Void[0]);
	}

    @SuppressWarnings("unchecked")
    private void submitCommentRequest(RspFileUploadBean uploadResult) {
        List<CommentCommitVO> commitList = new ArrayList<>();
        List<OrderDetailVO> details = order.getOrderDetails();
        for (OrderDetailVO detail : details) {
            CommentCommitVO commit = new CommentCommitVO();
            commit.setOrderDetailId(detail.getOrderDetailId());
            commit.setComment(detail.getCommentContent());
            commit.setScore((int)detail.getScore2Submit());
            // The upload result is sorted by sortNum, so each item's URLs are added in that order.
            // For example, entries for product 7 with sortNum 2, 0, 1 are added as 0, 1, 2.
            if (uploadResult != null) {
                List<RspFileUploadBean.FileDesc> results = uploadResult.getContent();
                if (results != null) {
                    Collections.sort(results, new Comparator<RspFileUploadBean.FileDesc>() {
                        @Override
                        public int compare(RspFileUploadBean.FileDesc lhs,
                                RspFileUploadBean.FileDesc rhs) {
                            return compareBySortNum(lhs, rhs);
                        }

                        public int compareBySortNum(RspFileUploadBean.FileDesc lhs,
                                RspFileUploadBean.FileDesc rhs) {
                            return lhs.getSortNum() - rhs.getSortNum();
                        }
                    });
                    for (int i = 0; i < results.size(); i++) {
                        RspFileUploadBean.FileDesc desc = results.get(i);
                        // Assigns each uploaded image to the item whose product code matches.
                        if (detail.getProductCode().intValue() == desc.getProductCode()) {
                            commit.getCommentImgs().add(desc.getImageUrl());
                        }
                    }
                }
            }
            commitList.add(commit);
        }
        showLoadingDialog("正在提交…");
        CommentApi.saveComments(order.getOrderId(), commitList,
                new RequestCallback<RspProductCommentSaveBean>() {
                    @Override
                    public void onSuccess(RspProductCommentSaveBean response) {
                        dismissLoadingDialog();
                        // Records success in the static CommentStatusHolder flag. It then posts
                        // OrderUpdateEvent so subscribers can refresh this order, and closes the
                        // screen.
                        CommentStatusHolder.commentSubmitted = true;
                        ToastUtils.showMessage(CommentActivity.this, "提交成功");
                        EventBus.getDefault().post(new OrderUpdateEvent().setOrder(order));
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // On failure the screen stays open. A new tap compresses and uploads the
                        // images again before retrying.
                        dismissLoadingDialog();
                        ToastUtils.show(CommentActivity.this, StringUtils.isEmpty(errorMessage) ?
                                "提交失败" : errorMessage);
                    }
                });
    }
}
