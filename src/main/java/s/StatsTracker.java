package s;

import api.RequestSender;
import base.ResponseBean;
import cn.solmevia.bean.req.ReqDownloadNumStatisticsBean;
import w.ApiCallback;

/** Statistics the screens report to the server. */
public class StatsTracker {

	/** Download (cache) of a video started: counted per video by the server. */
	public static final int CMD_DOWNLOAD_STATISTICS = 5480;

	/**
	 * Reports that the user started caching video videoId of album albumId, from the page
	 * pageType / pageName (they name the page; they are not sent). cb may be null.
	 */
	public static void report(int pageType, String pageName, int albumId, int videoId,
			ApiCallback<ResponseBean> cb) {
		ReqDownloadNumStatisticsBean req = new ReqDownloadNumStatisticsBean();
		req.albumId = albumId;
		req.videoId = videoId;
		RequestSender.send(CMD_DOWNLOAD_STATISTICS, req, ResponseBean.class, cb);
	}
}
