/*
 * Serves as the application entry point on Tinker's TinkerApplication. The constructor turns on
 * every Tinker patch kind and names, as strings, the delegate application class and the loader
 * class that the base class works with. Every override below only passes through to the
 * superclass.
 */
package cn.solmevia.application;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class MainApplication extends TinkerApplication {

    public MainApplication() {
        // Both classes are given by name rather than by reference, and false is passed as the base
        // class's last constructor flag.
        super(ShareConstants.TINKER_ENABLE_ALL, "cn.solmevia.application.IkanApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    public ClassLoader getClassLoader() {
        return super.getClassLoader();
    }

    @Override
    public AssetManager getAssets() {
        return super.getAssets();
    }

    @Override
    public void setUseSafeMode(boolean useSafeMode) {
        super.setUseSafeMode(useSafeMode);
    }
}
