/*
 * A serializable pair of an image URL and a name, both starting as empty strings rather than null.
 * The one-argument constructor leaves the name empty. The setters return this, so calls can be
 * chained.
 */
package cn.solmevia.bean;

import java.io.Serializable;

public class ScanPicBean implements Serializable{
    public  String image_url = "";
    public  String image_name = "";

    public ScanPicBean() {}
    public ScanPicBean(String image_url) {
        this.image_url = image_url;
    }
    public ScanPicBean(String image_url, String image_name) {
        this.image_url = image_url;
        this.image_name = image_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public ScanPicBean setImage_url(String image_url) {
        this.image_url = image_url;
        return this;
    }

    public String getImage_name() {
        return image_name;
    }

    public ScanPicBean setImage_name(String image_name) {
        this.image_name = image_name;
        return this;
    }
}
