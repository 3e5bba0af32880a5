/*
 * Holds a list of ScanPicBean entries, plus string keys for the image list, delete button, current
 * position and loading flag.
 */
package cn.solmevia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScanPicList implements Serializable {
    public static final String KEY_IMAGE_LIST = "image_list";
    public static final String KEY_CAN_DELELT = "del_btn_show";
    public static final String KEY_CURRENT_POSITION = "current_position";
    public static final String KEY_SHOW_LOADING = "show_loading";
    public List<ScanPicBean> list = new ArrayList<>();

    /**
     * Appends one bean per string to the existing list without clearing it, so calling this twice
     * adds both batches.
     */
    public ScanPicList setList(ArrayList<String> list) {
        for (String s : list){
            this.list.add(new ScanPicBean(s));
        }
        return this;
    }
}
