/*
 * Wraps each screen's content in a toolbar frame built by ToolbarHelper when setContentView runs,
 * and drives the built-in toolbar's navigation icon, title and right-hand menu. A ToolbarConfig
 * can give a custom toolbar layout id or ask for a translucent status bar, but it must be set
 * before setContentView to take effect. With a custom layout the built-in views are never looked
 * up, and every setter that touches them returns at once. Taps on the built-in views go through
 * one listener that dispatches by view id to overridable hooks. The title reacts to single taps,
 * or, in DOUBLE_CLICK mode, to two taps within 500 ms.
 */
package cn.solmevia.base.activity;

import util.AppContextHolder;
import log.Logger;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.R;

/**
 * 标题栏activity
 */
public abstract class IkanToolBarActivity extends LoadingActivity {

    /**
     * Created in setContentView and null until then, which findViewById checks.
     */
    private ToolbarHelper toolbarHelper;

    private ImageView navigationIcon;

    private TextView titleView;

    private ImageView menuIcon;

    private TextView menuText;

    /**
     * Which right-hand view is in use: TYPE_TEXT, TYPE_ICON, or 0 before setRightMenu stores a
     * type. With 0, setMenuVisibility changes nothing and getRightMenuView returns null, while
     * setMenuIcon and setMenuText both still run.
     */
    private int menuMode;

    private ToolbarConfig toolbarConfig;

    protected final int TYPE_TEXT = 1;
    protected final int TYPE_ICON = 2;
    protected final int DRAWABLE_LEFT = 1;
    protected final int DRAWABLE_RIGHT = 2;
    protected final int DRAWABLE_TOP = 3;
    protected final int DRAWABLE_BOTTOM = 4;


    private final int CLICK_COUNT = 2;
    /**
     * Uptimes of the last two title taps, oldest first. checkDoubleClick shifts the array on each
     * tap and replaces it with zeros after a double tap.
     */
    private long[] clickTimes = new long[CLICK_COUNT];

    private TitleClickMode titleClickMode = TitleClickMode.SINGLE_CLICK;

    /**
     * Order matters. The config is read first because the helper's layout choice and the
     * translucent status both depend on it. The helper's content view becomes LoadingActivity's
     * container for its state views, and the helper's root is what the window shows. Only then are
     * the toolbar views looked up and their listeners set.
     */
    @Override
    public void setContentView(View view) {
        toolbarConfig = getToolbarConfig();
        toolbarHelper = new ToolbarHelper(this, view, getToolbarLayout(), isTranslucentStatus());
        attachContentView(toolbarHelper.getContentView());
        super.setContentView(toolbarHelper.getRootView());
        applyTranslucentStatus();
        findToolbarViews();
        bindClickListeners();
    }

    @Override
    public void setContentView(int layoutId) {
        // Inflated through AppContextHolder with the app theme and passed to setContentView(View),
        // so LoadingActivity's own setContentView(int) is not used by screens of this class.
        View view = AppContextHolder.inflate(layoutId, R.style.IkanAppTheme);
        setContentView(view);
    }

    /**
     * @return 不为0时不使用默认标题栏控件
     */
    private int getToolbarLayout() {
        return null == toolbarConfig ? 0 : toolbarConfig.getToolbarLayout();
    }

    private boolean isTranslucentStatus() {
        // Reads as (isKitKat() && config present) ? config value : false, so below API 19 or
        // without a config the status bar is never made translucent.
        return isKitKat() && toolbarConfig != null ? toolbarConfig.isTranslucentStatus() : false;
    }

    protected void setToolbarConfig(ToolbarConfig config) {
        this.toolbarConfig = config;
    }

    private ToolbarConfig getToolbarConfig() {
        return toolbarConfig;
    }

    private void applyTranslucentStatus() {
        if (isTranslucentStatus())
            setStatusBarTransparent();
    }

    private boolean hasCustomToolbar() {
        return getToolbarLayout() != 0;
    }

    private void findToolbarViews() {
        if (!hasCustomToolbar()) {
            navigationIcon = (ImageView) findToolbarView(R.id.iv_navigation);
            titleView = (TextView) findToolbarView(R.id.tv_toolbar_title);
            menuIcon = (ImageView) findToolbarView(R.id.menu_icon);
            menuText = (TextView) findToolbarView(R.id.menu_text);
        }
    }

    private View findToolbarView(int id) {
        return toolbarHelper.findViewById(id);
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // The window is searched first, and the toolbar helper only when that finds nothing.
        // Before setContentView the helper is null, and a miss simply returns null.
        return view == null && toolbarHelper != null ? toolbarHelper.findViewById(id) : view;
    }

    /**
     * Only navigation and title are wired here; the menu views get the listener when setMenuIcon
     * or setMenuText shows one of them.
     */
    private void bindClickListeners() {
        if (!hasCustomToolbar()) {
            navigationIcon.setOnClickListener(clickListener);
            titleView.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置右菜单
     *
     * @param menuType 1：文字，2：图标
     * @param menuIcon 菜单图标
     * @param menuText 菜单文字
     */
    protected void setRightMenu(int menuType, int menuIcon, String menuText) {
        // menuMode is stored before the setter runs, so the guards in setMenuText and setMenuIcon
        // let the matching type through. Example: setRightMenu(TYPE_TEXT, 0, "Save") shows the
        // text view and hides the icon. Any other menuType stores the value but changes no view.
        this.menuMode = menuType;
        switch (menuType) {
            case TYPE_TEXT:
                setMenuText(menuText);
                break;
            case TYPE_ICON:
                setMenuIcon(menuIcon);
                break;
        }
    }

    /**
     * 控制右侧按钮是否显示
     *
     * @param visibility
     */
    public void setMenuVisibility(int visibility) {
        if (hasCustomToolbar())
            return;
        // Only the view of the current menuMode is changed; the other stays as the last setter
        // left it.
        switch (menuMode) {
            case TYPE_TEXT:
                menuText.setVisibility(visibility);
                break;
            case TYPE_ICON:
                menuIcon.setVisibility(visibility);
                break;
        }
    }

    public View getRightMenuView() {
        if (menuMode == TYPE_TEXT)
            return menuText;
        else if (menuMode == TYPE_ICON)
            return menuIcon;

        return null;
    }

    /**
     * 设置导航按钮是否可见
     */
    protected void setNavigationVisible(boolean visible) {
        // INVISIBLE keeps the icon's space, so the title does not shift when the icon is hidden.
        if (!hasCustomToolbar())
            navigationIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 是否显示返回按钮；不显示时也不能滑动返回
     */
    protected void setBackEnabled(boolean enabled) {
        // Hides the icon and turns swipe-back off in SwipeBackActivity together, so both ways back
        // follow the same flag.
        setNavigationVisible(enabled);
        setSwipeBackEnabled(enabled);
    }

    /**
     * 设置导航按钮图标
     */
    protected void setNavigationIcon(int resId) {
        if (!hasCustomToolbar())
            navigationIcon.setImageResource(resId);
    }

    /**
     * 设置标题文字
     */
    protected void setTitle(String title) {
        if (!hasCustomToolbar())
            titleView.setText(title);
    }

    protected void setToolbarTitle(String title) {
        setTitle(title);
    }

    /**
     * 设置标题文字
     */
    protected void setTitleRes(int resId) {
        if (!hasCustomToolbar())
            titleView.setText(getText(resId));
    }

    /**
     * 设置标题drawable
     *
     * @param type
     * @param resId
     */
    protected void setTitleDrawable(int type, int resId) {
        if (!hasCustomToolbar()) {
            // setCompoundDrawables draws with the bounds as set, so they are first taken from the
            // drawable's minimum size. Each case fills one side and clears the other three, so the
            // title carries one drawable at a time; an unknown type leaves the title unchanged.
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            switch (type) {
                case DRAWABLE_LEFT:
                    titleView.setCompoundDrawables(drawable, null, null, null);
                    break;
                case DRAWABLE_RIGHT:
                    titleView.setCompoundDrawables(null, null, drawable, null);
                    break;
                case DRAWABLE_TOP:
                    titleView.setCompoundDrawables(null, drawable, null, null);
                    break;
                case DRAWABLE_BOTTOM:
                    titleView.setCompoundDrawables(null, null, null, drawable);
                    break;
            }
        }
    }


    /**
     * 设置右侧菜单按钮
     *
     * @param resId
     */
    protected void setMenuIcon(int resId) {
        // Refused only when menuMode is TYPE_TEXT, so with mode 0 it still works. The text view
        // loses its listener and the icon gets the shared one, so only the visible view reacts to
        // taps.
        if (!hasCustomToolbar() && menuMode != TYPE_TEXT) {
            menuText.setVisibility(View.GONE);
            menuIcon.setVisibility(View.VISIBLE);
            menuIcon.setImageResource(resId);
            menuText.setOnClickListener(null);
            menuIcon.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置右侧菜单文字
     */
    protected void setMenuText(String menuText) {
        // Mirror of setMenuIcon: refused only in TYPE_ICON mode. It shows the text, hides the icon
        // and moves the listener to the text view.
        if (!hasCustomToolbar() && menuMode != TYPE_ICON) {
            this.menuText.setVisibility(View.VISIBLE);
            menuIcon.setVisibility(View.GONE);
            this.menuText.setText(menuText);
            menuIcon.setOnClickListener(null);
            this.menuText.setOnClickListener(clickListener);
        }
    }

    /**
     * 标题点击处理类型（单击和双击）
     */
    public enum TitleClickMode {
        SINGLE_CLICK,
        DOUBLE_CLICK
    }

    protected void setTitleClickMode(TitleClickMode clickMode) {
        this.titleClickMode = clickMode;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id. Navigation calls onToolbarBack and then exit2, which finishes
            // the screen; both menu ids lead to onMenuClick; other ids are ignored.
            switch (v.getId()) {
                case R.id.iv_navigation:
                    onToolbarBack();
                    exit2();
                    break;
                case R.id.tv_toolbar_title:
                    onTitleClick();
                    break;
                case R.id.menu_icon:
                    onMenuClick();
                    break;
                case R.id.menu_text:
                    onMenuClick();
                    break;
                default:
                    break;
            }
        }
    };

    private void onTitleClick() {
        // The mode is read at tap time, so setTitleClickMode takes effect from the next tap.
        if (titleClickMode == TitleClickMode.SINGLE_CLICK) {
            onTitleSingleClick();
        } else if (titleClickMode == TitleClickMode.DOUBLE_CLICK) {
            checkDoubleClick();
        }
    }

    /**
     * Right menu tapped. The screens override it as onMenuAction or onSave.
     */
    protected void onMenuClick() {
        // Both hooks run on each tap, in this order, so a screen that overrides both gets both.
        onMenuAction();
        onSave();
    }

    protected void onMenuAction() {

    }

    protected void onSave() {

    }

    /**
     * Navigation (back) icon tapped, just before the screen is left.
     */
    protected void onToolbarBack() {

    }

    /**
     * Title tapped once. The screens override it as onTitleAction.
     */
    protected void onTitleSingleClick() {
        Logger.log("title_click ......");
        onTitleAction();
    }

    protected void onTitleAction() {

    }

    protected void onTitleDoubleClick() {

    }


    private void checkDoubleClick() {
        if (clickTimes != null) {
            // Shifts the previous tap into slot 0 and stores this tap's uptime in slot 1; it is a
            // double tap when the previous tap is at most 500 ms old. Example: taps at 1000 and
            // 1300 give 1000 >= 800, so the array is zeroed, leaving a third tap nothing to pair
            // with, and onTitleDoubleClick runs. Taps at 1000 and 1700 give 1000 >= 1200, which is
            // false. The first tap after a reset compares against 0.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            if (clickTimes[0] >= SystemClock.uptimeMillis() - 500) {
                clickTimes = new long[CLICK_COUNT];
                onTitleDoubleClick();
            }
        }
    }

}
