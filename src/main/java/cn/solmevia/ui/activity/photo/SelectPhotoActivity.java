/*
 * Lets the user pick local photos or take one with the camera, then returns the chosen file paths
 * to the caller. initData reads the caller's limits and preselection, builds a two-page pager
 * (albums at 0, photos at 1) and asks for storage and camera permissions. A grant triggers a
 * background scan whose results fill both pages. Selection changes and album choices arrive as
 * EventBus events, and selectedPaths is the shared state that the counter, the camera limit and
 * the returned result all read.
 */
package cn.solmevia.ui.activity.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.PhotoEvent;
import cn.solmevia.bean.PhotoInfo;
import cn.solmevia.bean.album.AlbumInfo;
import cn.solmevia.bean.event.PhotoSelectEvent;
import cn.solmevia.view.FixedViewPager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.TabPagerAdapter;
import album.AlbumFragment;
import album.PhotoFragment;
import log.Logger;
import permission.PermissionDenied;
import permission.PermissionGranted;
import permission.PermissionHelper;
import scanner.PhotoScanner;
import al.AppCacheDirs;
import tab.TabPage;
import w.TaskCallback;

/**
 * 拍照 和 本地照片选择 页面
 */
public class SelectPhotoActivity extends IkanToolBarActivity {

    private RelativeLayout handleBar;
    private TextView cameraText;
    private FixedViewPager viewPager;
    private TextView finishText;
    private TabPagerAdapter pagerAdapter;
    private List<TabPage> fragments = new ArrayList<>();
    private AlbumFragment albumFragment;
    private PhotoFragment photoFragment;
    private File cameraFile;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private int maxNum = 1;
    private int pickMode = 1;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_select_photo);
    }

    @Override
    public void initViews() {
        viewPager = (FixedViewPager) findViewById(R.id.pager);

        handleBar = (RelativeLayout) findViewById(R.id.rl_handle_bar);
        finishText = (TextView) findViewById(R.id.tv_finish);
        cameraText = (TextView) findViewById(R.id.tv_get_photo_by_camera);
    }

    @Override
    public void initData() {
        // This registration is balanced by the unregister in onDestroy; while registered, the two
        // onEvent methods receive album choices and selection changes.
        EventBus.getDefault().register(this);
        setNavigationIcon(R.mipmap.ic_album_episode_pop_btn_cancel_one);
        setNavigationVisible(false);
        viewPager.setScrollEnable(false);
        // Must run before setupPages. It reads pick_mode, max_num and images, which are
        // then handed to photoFragment; in the other order the fragment would get the defaults.
        readExtras();
        setupPages();

        requestPhotoPermissions();

    }

    private final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};//读取存储空间权限

    private void requestPhotoPermissions() {
        // Code 300 links this request to the @PermissionGranted and @PermissionDenied handlers
        // below; photo scanning starts only after a grant, and a denial closes the page.
        PermissionHelper.with(this).requestCode(300)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .request();
    }

    @PermissionGranted(requestCode = 300)
    public void onPermissionsGranted() {
        scanPhotos();
    }

    @PermissionDenied(requestCode = 300)
    public void onPermissionsDenied() {
        showToast("未获取读取存储权限");
        finish();
    }

    private void readExtras() {
        pickMode = getIntent().getIntExtra("pick_mode", 1);
        maxNum = getIntent().getIntExtra("max_num", 1);
        // Only when the caller passed "images" does the preselected list replace the empty
        // default; counting it right away shows "2/9" for two preselected paths and a max_num of
        // 9.
        if (getIntent().hasExtra("images")) {
            selectedPaths = getIntent().getStringArrayListExtra("images");
        }
        updateSelectedCount();
    }

    private void updateSelectedCount() {
        finishText.setText(selectedPaths.size() + "/" + maxNum);
    }

    private void scanPhotos() {
        // Scanning runs off the main thread between a loading state and onPostExecute; the Integer
        // result is not read, and the photos and albums are fetched from PhotoScanner only after
        // the scan has completed.
        runTask(new TaskCallback<Integer>() {

            @Override
            public Integer doInBackground() {
                PhotoScanner.init(SelectPhotoActivity.this.getApplicationContext());
                PhotoScanner.scan();
                return 0;
            }

            @Override
            public void onPostExecute(Integer result) {
                hideLoadingView();
                //显示 title
                handleBar.setVisibility(View.VISIBLE);
                // The page starts on the recent photos list with a down arrow, which onTitleAction
                // flips up when it switches to the album page.
                setTitle(getString(R.string.recent_photos));
                setTitleDrawable(2, R.mipmap.icon_arrow_down);
                showPhotos(PhotoScanner.getPhotos());
                showAlbums(PhotoScanner.getAlbums());
            }

            @Override
            public void onPreExecute() {
                showStateLoading();
            }

        });
    }

    /**
     * 显示相册列表
     */
    private void showAlbums(List<AlbumInfo> albums) {
        albumFragment.setAlbums(albums);
    }

    /**
     * 显示指定的相册列表
     */
    private void showPhotos(List<PhotoInfo> photos) {
        // Index 1 is photoFragment, because setupPages adds the album page first and the
        // photo page second.
        viewPager.setCurrentItem(1);
        photoFragment.setPhotos(photos);
    }

    /**
     * 相册列表选中后返回
     */
    public void onEvent(PhotoEvent photoEvent) {
        // When an album is chosen on the album page, its title and photos replace the current ones
        // and the view returns to the photo page.
        setTitle(photoEvent.getTitle());
        setTitleDrawable(2, R.mipmap.icon_arrow_down);
        showPhotos(photoEvent.getPhotoInfos());
    }

    /**
     * 图片选择结果
     */
    public void onEvent(PhotoSelectEvent photoSelectEvent) {
        // Type 1 adds the path and type 2 removes its first match; any other type changes nothing
        // but still refreshes the counter.
        switch (photoSelectEvent.getType()) {
            case 1:
                selectedPaths.add(photoSelectEvent.getPath());
                break;
            case 2:
                selectedPaths.remove(photoSelectEvent.getPath());
                break;
        }
        updateSelectedCount();
    }

    private void setupPages() {
        // With only two pages, a limit of 2 keeps both fragments alive, so the photo page keeps
        // its state while the album page is shown.
        viewPager.setOffscreenPageLimit(2);
        //相册
        fragments.add(albumFragment = new AlbumFragment());
        //照片
        fragments.add(photoFragment = new PhotoFragment());
        photoFragment.setSelectConfig(pickMode, maxNum);
        photoFragment.setSelectedPaths(selectedPaths);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public void setListeners() {
        finishText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        lockClick(v);
        switch (v.getId()) {
            case R.id.tv_get_photo_by_camera:
                // Once the limit is reached, camera capture is refused with a tip whose "#" is
                // replaced by the limit, so it shows "3" when max_num is 3.
                if (selectedPaths.size() >= maxNum) {
                    showTips(getString(R.string.select_max_tips).replace("#", String.valueOf(maxNum)));
                    break;
                }
                cameraFile = AppCacheDirs.createCameraFile(this);
                Logger.debug("cameraPhoto_path : before take path = " + cameraFile.getAbsolutePath());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(intent, 0xf8f8);
                break;
            case R.id.tv_finish:
                // Finishing returns the selected paths under "images" with RESULT_OK, the same key
                // readExtras accepts, so a caller can pass the result back in to preselect.
                Intent result = new Intent();
                result.putExtra("images", selectedPaths);
                setResult(Activity.RESULT_OK, result);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSelectedResult(String path) {
        Logger.debug("cameraPhoto_path : path = " + path);
        selectedPaths.add(path);
        Intent result = new Intent();
        result.putExtra("images", selectedPaths);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void onTitleAction() {
        setTitleDrawable(2, R.mipmap.icon_arrow_up);
        // A title tap moves to the album page at index 0 unless it is already shown.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("SelectPhotoActivity_onDestroy......");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to PermissionHelper so the request made with code 300
        // reaches its annotated handler.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
