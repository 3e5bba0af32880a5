/*
 * Mutable public-field group of image items with a name, count and flag.
 */
package cn.norlatia.bean.v5;

import java.util.List;

public class ImageBucket {  
    public int count = 0;  
    public String bucketName;  
    public boolean selected = false;  
    public List<ImageItem> imageList;  
}
