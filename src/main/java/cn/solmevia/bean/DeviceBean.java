/*
 * A serializable record of device, app build, screen and exception-time details for an exception
 * log. Its public fields are set directly, and its constants name a post key, a source key, the
 * two log kinds and the Android source.
 */
package cn.solmevia.bean;

import java.io.Serializable;

public class DeviceBean implements Serializable {

    public static final String   KEY_POST_FILE = "exception_log_file";
    public static final int   LOG_TYPE_CRASH = 1;
    public static final int   LOG_TYPE_PARSE = 2;
    public static final int   SOURCE_ANDROID = 1;
    public static final String   KEY_SOURCE = "source";

    public String   deviceManufacturer;
    public String   deviceModel;
    public String   systemVersionName;
    public int      systemVersionCode;
    public String   channel;
    public String   versionName;
    public int      versionCode;
    public int      screenWidth;
    public int      screenHeight;
    public long     exceptionTime;
    public String   cpu_abi;
    public int      logType;
    /**
     * Starts at SOURCE_ANDROID, so a new instance reports source 1 unless a caller reassigns it.
     */
    public int      source = SOURCE_ANDROID;

}
