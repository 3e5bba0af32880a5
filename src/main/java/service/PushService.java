package service;

import android.content.Context;

import cn.norlatia.service.ADVideoService;

/** Pre-roll ad videos pushed to the device: the old version's ad-video store. */
public class PushService {

	public static void init(Context context) {
		ADVideoService.initDao(context.getApplicationContext());
	}
}
