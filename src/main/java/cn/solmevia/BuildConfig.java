package cn.solmevia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
