package cn.solmevia.base.activity;

/**
 * How IkanToolBarActivity builds its toolbar: a screen's own toolbar layout (0 = the default
 * one) and whether the content draws under a transparent status bar.
 */
public class ToolbarConfig {

    private final boolean translucentStatus;
    private final int toolbarLayout;

    public ToolbarConfig(boolean translucentStatus, int toolbarLayout) {
        this.translucentStatus = translucentStatus;
        this.toolbarLayout = toolbarLayout;
    }

    public boolean isTranslucentStatus() {
        return translucentStatus;
    }

    public int getToolbarLayout() {
        return toolbarLayout;
    }
}
