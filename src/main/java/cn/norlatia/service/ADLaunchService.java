/*
 * Wraps a lazily created ADLaunchDao for launch ad records and sends server commands through
 * CommandHandler. initDao must run before any method that uses the DAO, or adLaunchDao is null.
 * saveADLaunch stores a record only when its id is new, and first replaces the stored record of
 * the same before/after-launch kind. It then downloads the record's image if it is not already
 * cached. deleteADLaunch removes the old image file before the row.
 */
package cn.norlatia.service;

import android.content.Context;
import android.os.Environment;

import cn.norlatia.constants.GlobalConstans;

import com.renvitro.bean.ADLaunchInfo;
import com.renvitro.dao.ADLaunchDao;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqLogPVADLaunchBean;
import com.renvitro.service.server.bean.RspADLaunchBean;
import com.renvitro.utils.loadimage.ImageDownloadUtil;

import java.io.File;
import java.util.List;

public class ADLaunchService {

    private static ADLaunchDao adLaunchDao;

    public static void initDao(Context context) {
        if (adLaunchDao == null) {
            adLaunchDao = new ADLaunchDao(context);
        }
    }

    /**
     * Result trace: if the id already exists and the image is cached, this returns false. If the
     * image is not cached, the download result overwrites any earlier outcome, so a new record
     * saved with true still returns false when its download fails.
     */
    public static boolean saveADLaunch(ADLaunchInfo adLaunchInfo) {
        boolean res = false;
        boolean isExist = adLaunchDao.isExist(adLaunchInfo.getId());
        if (!isExist) {
            res = deleteADLaunch(adLaunchInfo.isAfterLaunch());// 先删除旧数据、本地图片文件
            if (res) {
                res = adLaunchDao.saveADLaunch(adLaunchInfo); // 再保存数据
            }
        }
        if (!ImageDownloadUtil.isExist(adLaunchInfo.getImg())) {
            // 保存图片文件
            res = ImageDownloadUtil.downloadImgAndSave(adLaunchInfo.getImg());
        }
        return res;
    }

    public static boolean deleteADLaunch(boolean isAfterLaunch) {
        boolean res = false;
        // A stored record is detected by getId() > 0; an id of 0 or less counts as none and
        // returns true below.
        ADLaunchInfo info = getADLaunch(isAfterLaunch);
        if (info.getId() > 0) {
            // The row is deleted only after its image file is deleted; a missing file counts as
            // deleted. With no mounted storage this returns false and the row stays. The file name
            // is the text after the last '/', for example .../a/b.jpg gives b.jpg.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // 删除旧图片
                File fileImg = new File(Environment.getExternalStorageDirectory() + GlobalConstans.ALBUM_IMAGE_DIR + "/"
                        + info.getImg().substring(info.getImg().lastIndexOf('/') + 1));
                if (fileImg.exists()) {
                    res = fileImg.delete();
                } else {
                    res = true;
                }
            }
            // 先删除旧数据
            if (res) {
                res = adLaunchDao.deleteADLaunch(isAfterLaunch);
            }
        } else {
            res = true;
        }
        return res;
    }

    public static boolean updateADLaunch(ADLaunchInfo adLaunchInfo) {
        return adLaunchDao.updateADLaunch(adLaunchInfo);
    }

    public static ADLaunchInfo getADLaunch(int id) {
        return adLaunchDao.getADLaunch(id);
    }

    public static ADLaunchInfo getADLaunch(boolean isAfterLaunch) {
        return adLaunchDao.getADLaunch(isAfterLaunch);
    }

    public static List<ADLaunchInfo> getADLaunchList() {
        return adLaunchDao.getADLaunchList();
    }

    public static List<ADLaunchInfo> loadADLaunchList() {
        // Command 4046 fetches the launch ad list with no request body.
        RspADLaunchBean rsp = (RspADLaunchBean) CommandHandler.getInstance().execute(4046, null);
        return rsp.adLaunchList;
    }

    public static void logPVADLaunch(String params) {
        ReqLogPVADLaunchBean req = new ReqLogPVADLaunchBean();
        req.params = params;
        // The params string is sent as given, and the response is not used.
        CommandHandler.getInstance().execute(4047, req);
    }

}
