package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import cn.norlatia.service.EbUserAdressService;
import cn.norlatia.service.UserService;

import com.renvitro.activity.MyAddressActivity;
import com.renvitro.service.server.bean.ReqRegistBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The address form: the area wheels, the draft kept on stop, the save to the server. */
@RunWith(AppRunner.class)
public class AddressJobsTest {

	private static void type(MyAddressActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void areaWheelDraftKeptOnStopAndSaveAddsOnServer() {
		ReqRegistBean r = new ReqRegistBean();
		r.account = "addr" + System.nanoTime() % 100000000;
		r.password = "e10adc3949ba59abbe56e057f20f883e";
		r.password2 = r.password;
		r.email = r.account + "@mail.example";
		assertTrue(UserService.register(r).isSuccess());

		ActivityController<MyAddressActivity> c = Robolectric.buildActivity(MyAddressActivity.class).setup();
		MyAddressActivity a = c.get();
		Button area = (Button) a.findViewById(R.id.btnSelectArea);
		area.performClick();
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btnSure) != null, 10000));
		Dialog wheels = ShadowDialog.getLatestDialog();
		wheels.findViewById(R.id.btnSure).performClick();
		Host.run(200);
		assertFalse(wheels.isShowing());
		String chosen = area.getText().toString();
		assertTrue(chosen.length() > 1);

		type(a, R.id.editUserName, "李四");
		type(a, R.id.editTel, "13900000000");
		// leaving the form keeps a draft; coming back restores it
		c.pause().stop();
		type(a, R.id.editUserName, "");
		c.restart().start().resume();
		assertEquals("李四", ((EditText) a.findViewById(R.id.editUserName)).getText().toString());
		assertEquals(chosen, area.getText().toString());

		type(a, R.id.editAddress, "和平街2号");
		type(a, R.id.editPostCode, "200000");
		int adds = BackendServer.seen(4031);
		a.findViewById(R.id.btnSave).performClick();
		assertTrue(Host.runUntil(() -> a.isFinishing(), 10000));
		assertEquals(adds + 1, BackendServer.seen(4031));
		assertEquals("和平街2号", EbUserAdressService.getAddressList().get(0).getAddress());
	}
}
