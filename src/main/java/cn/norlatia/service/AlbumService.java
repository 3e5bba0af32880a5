/*
 * Wraps album and episode queries in static calls that each fill a request bean, send it through
 * the CommandHandler singleton under a numeric command and cast the reply to the matching response
 * bean. Several methods share one command: album lists go through 212, episode lists through 202
 * and album detail through 213. search and getVideosOfAlbum make two round trips, first asking for
 * a count and then using it as the limit of the list request. The class has no fields, so no state
 * is kept between calls.
 */
package cn.norlatia.service;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.VideoInfo;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqAlbumBean;
import com.renvitro.service.server.bean.ReqAlbumCountBean;
import com.renvitro.service.server.bean.ReqAlbumListBean;
import com.renvitro.service.server.bean.ReqVideoCountBean;
import com.renvitro.service.server.bean.ReqVideoListBean;
import com.renvitro.service.server.bean.ReqVideoUrlBean;
import com.renvitro.service.server.bean.RspAlbumBean;
import com.renvitro.service.server.bean.RspAlbumCountBean;
import com.renvitro.service.server.bean.RspAlbumListBean;
import com.renvitro.service.server.bean.RspVideoCountBean;
import com.renvitro.service.server.bean.RspVideoListBean;
import com.renvitro.service.server.bean.RspVideoUrlBean;

import java.util.ArrayList;

/*** 专辑服务类 **/
public class AlbumService {

    /**
     * 按分类id分页获取专辑列表
     */
    public static ArrayList<AlbumInfoBean> getAlbumListByCid(int cid, int start, int limit) {
    	// Stays null, and is returned as null, when the reply or its list is missing, so callers
    	// must tell that apart from an empty list.
    	ArrayList<AlbumInfoBean> albumListes = null;
		ReqAlbumListBean reqAlbumListBean = new ReqAlbumListBean();
		reqAlbumListBean.cid = cid;  
		reqAlbumListBean.start = start;
		reqAlbumListBean.limit = limit;
		
		// The cast assumes command 212 answers with a RspAlbumListBean; start and limit are passed
		// through unchanged, so paging arithmetic is left to the caller.
		RspAlbumListBean rspAlbumListBean = (RspAlbumListBean)CommandHandler.getInstance().execute(212, reqAlbumListBean);
    	if(rspAlbumListBean != null && rspAlbumListBean.albumLists != null)
    	{
    		albumListes = rspAlbumListBean.albumLists;
    	}
        return albumListes;
    }
    
    /**
     * 按指定条件搜索专辑
     * @return
     */
    public static ArrayList<AlbumInfoBean> search(String searchCondition){
    	// The album count for cid 0 is fetched first and used as the limit below, so the search is
    	// capped at that many rows rather than one page; this costs an extra round trip before the
    	// search itself.
    	int count = getAlbumInfosCountByCid(0); //查一共有多少专辑信息
        // A null condition becomes an empty string here because the replace call below cannot run
        // on null.
        if(searchCondition == null){
        	searchCondition="";
        }
        
        // Each single quote gets a backslash before it, and only then is the text trimmed; for
        // example "  Tom's " becomes "Tom\'s".
        searchCondition = searchCondition.replace("'", "\\'");
        searchCondition = searchCondition.trim();
        
		ReqAlbumListBean reqAlbumListBean = new ReqAlbumListBean();
		// Only searchName and limit are set; cid and start keep whatever defaults the request bean
		// has.
		reqAlbumListBean.searchName = searchCondition;
		reqAlbumListBean.limit= count;
		RspAlbumListBean rspAlbumListBean = (RspAlbumListBean)CommandHandler.getInstance().execute(212, reqAlbumListBean);
		return rspAlbumListBean.albumLists;
    }
    
    /**
	 * 按地区获取专辑记录数
	 */
    public static int getAlbumInfosCountByCid(int cid) {
    	Log.i(Constants.TAG,"getAlbumInfosCountByCid is implemented");
		ReqAlbumCountBean reqAlbumCountBean = new ReqAlbumCountBean();
		reqAlbumCountBean.cid = cid;
		// Command 211 answers with the count, which search also uses as its limit.
		RspAlbumCountBean rspAlbumCountBean = (RspAlbumCountBean) CommandHandler.getInstance().execute(211, reqAlbumCountBean);
		return rspAlbumCountBean.count;
	}
    
    /**
     * 获取某专辑里的单集(缩略大图专辑页面)
     * @param aid
     * @return
     */
    public static ArrayList<VideoInfo> getVideosOfAlbum(int aid){
    	// The limit here is the episode count for this album.
    	int count = getAlbumEspoidCount(aid);
		// The episode count fetched just above becomes the limit with start 0, so an album
		// reported with 12 episodes is requested as start 0, limit 12 in a single page.
		ReqVideoListBean reqVideoListBean = new ReqVideoListBean();
		reqVideoListBean.aid = aid;
		reqVideoListBean.start = 0;
		reqVideoListBean.limit = count;
		RspVideoListBean rspVideoListBean = (RspVideoListBean)CommandHandler.getInstance().execute(202, reqVideoListBean); 
		Log.i(Constants.TAG,"getVideosOfAlbum is implemented:"+rspVideoListBean.videoListJsonString);
		return rspVideoListBean.videoInfos;
    }
    
    /**
     * 获取某专辑的详细信息
     * @param aid
     * @return
     */
	public static AlbumInfoBean getAlbumDetail(int aid) {
    	ReqAlbumBean req = new ReqAlbumBean();
    	req.aid = aid;
    	// Sends the same command 213 as getRspAlbumDetail but keeps only the album bean and drops
    	// the rest of the reply.
    	RspAlbumBean rsp = (RspAlbumBean) CommandHandler.getInstance().execute(213, req);
    	return rsp.albumInfoBean;
    }
    
	/***
	 * 获取专辑详细信息的完整响应
	 * @param aid
	 * @return
	 */
	public static RspAlbumBean getRspAlbumDetail(int aid) {
		Log.i(Constants.TAG,"getAlbumDetail is implemented");
        ReqAlbumBean req = new ReqAlbumBean();
        req.aid = aid;
        // The whole reply is returned so callers can read fields beyond albumInfoBean.
        RspAlbumBean rsp = (RspAlbumBean) CommandHandler.getInstance().execute(213, req);
        return rsp;
    }
    
    /**
     *获取单集视频播放地址   
     * @param vid 单集视频id
     * @param aid 专辑id
     * @return
     */
    public static RspVideoUrlBean getVideo(int vid,int aid) {
    	Log.i(Constants.TAG,"getVideo is implemented,vid:"+vid+",aid:"+aid);
        ReqVideoUrlBean reqVideoUrlBean =new ReqVideoUrlBean();
        reqVideoUrlBean.vid=vid;  
        reqVideoUrlBean.aid=aid;
        // Both ids go into one request, and the reply bean is returned as it is, without pulling a
        // URL out of it.
        return (RspVideoUrlBean)CommandHandler.getInstance().execute(3104,reqVideoUrlBean);
    }
    
    /**
	 * 获取专辑集数
	 * @param aid
	 *            专辑id
	 */
	public static int getAlbumEspoidCount(int aid) {
		ReqVideoCountBean reqVideoCountBean = new ReqVideoCountBean();
		reqVideoCountBean.aid = aid;
		// Command 201 answers with the episode count; getVideosOfAlbum uses this value as its page
		// size.
		RspVideoCountBean rspVideoCountBean = (RspVideoCountBean) CommandHandler
				.getInstance().execute(
						201,
						reqVideoCountBean);
		return rspVideoCountBean.count;
	}

	/***
	 * 获取某专辑的全部集
	 * @param aid
	 * @return
	 */
	public static ArrayList<VideoInfo> getAlbumEspoids(int aid) {
		ReqVideoListBean reqVideoListBean = new ReqVideoListBean();
		reqVideoListBean.aid = aid;
		reqVideoListBean.start = 0;
		// Passes -1 as the limit with no count lookup, unlike getVideosOfAlbum, which asks for the
		// count first.
		reqVideoListBean.limit = -1;
		RspVideoListBean rspVideoListBean = (RspVideoListBean) CommandHandler
				.getInstance().execute(202,
						reqVideoListBean);
		return rspVideoListBean.videoInfos;
	}
	
	/**
	 * 按指定的条件获取某专辑的集
	 * @param albumId
	 * @param start
	 * @param limit
	 * @return
	 */
	public static ArrayList<VideoInfo> getAlbumEspoids(int albumId, int start, int limit){
		ReqVideoListBean reqVideoListBean = new ReqVideoListBean();
		reqVideoListBean.aid = albumId;
		reqVideoListBean.start = start;
		reqVideoListBean.limit = limit;
		// start and limit reach command 202 unchanged, so paging is wholly up to the caller.
		RspVideoListBean rspVideoListBean = (RspVideoListBean)CommandHandler.getInstance().execute(202, reqVideoListBean);
		return rspVideoListBean.videoInfos;
	}
	
	/**
	 * 获取某专辑的最后一集
	 * @param albumId
	 * @return
	 */
	public static VideoInfo getAlbumLastEspoid(int albumId){
		ReqVideoListBean reqVideoListBean = new ReqVideoListBean();
		reqVideoListBean.aid = albumId;
		reqVideoListBean.start = 0;
		// Only one row from offset 0 is requested and element 0 of the reply list is returned, so
		// which episode comes back depends on the order in which command 202 lists them.
		reqVideoListBean.limit = 1;
		RspVideoListBean rspVideoListBean = (RspVideoListBean)CommandHandler.getInstance().execute(202, reqVideoListBean);
		return rspVideoListBean.videoInfos.get(0);
	}
   
}
