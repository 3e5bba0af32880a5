/*
 * Serializable record of one image with paths, an id, a selection flag and two integer codes, all
 * public fields.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = -7188270558443739436L;
    /*
     * 缩略图路径
     */
    public String thumbnailPath;
    /* 
     * 原图路径
     */
    public String sourcePath; 
    /**
     * Starts false, so a new item reads as unselected.
     */
    public boolean isSelected = false;
    public String imageId;
    public int odid;
    public int procode;
}
