/*
 * Two shared static maps: download managers listed under an integer key, and classes looked up by
 * a string key. Both are plain HashMaps open to every caller.
 */
package cn.norlatia.constants;

import cn.norlatia.utils.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumConstanst {
    public static HashMap<Integer, ArrayList<DownloadManager>> listDownloadItems = new HashMap<Integer, ArrayList<DownloadManager>>();
    public static HashMap<String, Class<?>> listClass = new HashMap<String, Class<?>>();

}
