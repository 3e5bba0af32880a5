/*
 * A plain holder for a video resolution entry: an int key, its display string and a long point
 * value, with getters and setters and no checks.
 */
package cn.solmevia.bean;

/**
 * 视频分辨率
 */
public class VideoRate {

    private int    rate_key;
    private long   point;
    private String rate_value;

    public VideoRate() {}

    /**
     * Leaves point at 0; only the key and the display string are set here.
     */
    public VideoRate(int rate_key, String rate_value) {
        this.rate_key = rate_key;
        this.rate_value = rate_value;
    }

    public int getRate_key() {
        return rate_key;
    }

    public void setRate_key(int rate_key) {
        this.rate_key = rate_key;
    }

    public String getRate_value() {
        return rate_value;
    }

    public void setRate_value(String rate_value) {
        this.rate_value = rate_value;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }
}
