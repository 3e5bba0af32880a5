package cn.solmevia;

import android.app.Application;

import cn.norlatia.service.ADLaunchService;
import cn.norlatia.service.ADVideoService;
import cn.norlatia.service.AlbumLocalService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;

import com.renvitro.utils.SystemInitialization;

public class IKanApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so these services and the config are
		// ready when IkanActivity reads them.
		SystemLocalService.initDao(getApplicationContext());
		AlbumLocalService.init(getApplicationContext());
		ADLaunchService.initDao(getApplicationContext());
		ADVideoService.initDao(getApplicationContext());

		SystemInitialization.initAllConfig(getApplicationContext());

		SystemLocalService.initSystemInfo();
		UserService.initUser();
	}

}
