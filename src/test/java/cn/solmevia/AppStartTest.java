/*
 * Checks the state IKanApplication.onCreate leaves when AppRunner starts the application: the two
 * database files, the fixed request head fields, the credit rules and a default user with id 0.
 * Only the credit list is filled asynchronously, by command 4021 on a worker thread. So it alone
 * is polled through the main looper, and everything else is read directly.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.norlatia.constants.CreditPolicyConstans;
import cn.norlatia.service.AlbumLocalService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;

import com.renvitro.service.server.CommandConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** IKanApplication.onCreate: the stores, the commands, the request head, the credit rules, the user. */
@RunWith(AppRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartPreparesStoresHeadCreditsAndUser() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof IKanApplication);

		assertTrue(app.getDatabasePath("video.db").exists());
		// A fresh start has an empty video store.
		assertTrue(AlbumLocalService.getAllVideoInfo().isEmpty());
		assertTrue(app.getDatabasePath("VideoDownload").exists());

		assertEquals("gphone", CommandConstants.MyReqHeadBean.platform);
		assertEquals("ikan_default", CommandConstants.MyReqHeadBean.otherInfo);
		assertEquals("1.0.0", CommandConstants.MyReqHeadBean.version);

		// command 4021, sent through the registered CreditsCmd on a worker thread
		assertTrue(Host.runUntil(() -> !CreditPolicyConstans.list.isEmpty(), 10000));

		assertNotNull(SystemLocalService.getSystemInfo());
		assertNotNull(UserService.getUserInfo());
		// With nobody logged in, the stored user has id 0, and a system user row exists for that
		// id.
		assertEquals(0, UserService.getUserInfo().getUserId());
		assertNotNull(SystemLocalService.getUserInfoById(0));
	}
}
