/*
 * Tests the address form and address list against the stub backend, each starting from
 * OrderJobsTest.newUser(). The form test picks an area on the wheel dialog and fills fields. It
 * stops and restarts one activity through its controller to show the draft comes back, then saves
 * and checks the add request (4031) and the stored list. The list test adds two addresses through
 * EbUserAdressService, picks one for an order, edits the other through the form the list starts,
 * and deletes it after the confirm alert. Rows are found by their text, so their order is never
 * relied on.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Button;
import android.widget.EditText;

import cn.norlatia.service.EbUserAdressService;
import cn.norlatia.service.SystemLocalService;
import cn.norlatia.service.UserService;

import com.renvitro.activity.MyAddressActivity;
import com.renvitro.activity.MyAddressListActivity;
import com.renvitro.bean.EbUserAddressInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The address form (area wheels, draft kept on stop, save) and the address list (pick, edit, delete). */
@RunWith(AppRunner.class)
public class AddressJobsTest {

	/**
	 * Sets text directly, without moving focus first.
	 */
	private static void type(MyAddressActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void areaWheelDraftKeptOnStopAndSaveAddsOnServer() {
		OrderJobsTest.newUser();

		// The controller is kept so the same instance can later be paused, stopped and restarted.
		ActivityController<MyAddressActivity> c = Robolectric.buildActivity(MyAddressActivity.class).setup();
		MyAddressActivity a = c.get();
		Button area = (Button) a.findViewById(R.id.btnSelectArea);
		area.performClick();
		// Requiring btnSure in the latest dialog makes the wait end only once the wheel dialog
		// itself is up.
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btnSure) != null, 10000));
		Dialog wheels = ShadowDialog.getLatestDialog();
		wheels.findViewById(R.id.btnSure).performClick();
		Host.run(200);
		assertFalse(wheels.isShowing());
		// The chosen area must be non-trivial and is checked again after the restart.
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
		// Saving must send exactly one 4031 request and finish the form.
		int adds = BackendServer.seen(4031);
		a.findViewById(R.id.btnSave).performClick();
		assertTrue(Host.runUntil(() -> a.isFinishing(), 10000));
		assertEquals(adds + 1, BackendServer.seen(4031));
		assertEquals("和平街2号", EbUserAdressService.getAddressList().get(0).getAddress());
	}

	@Test
	public void addressListSelectsForTheOrderEditsAndDeletesOnServer() {
		OrderJobsTest.newUser();
		// addAddress returns the new address id, used later to tell which entry was picked, edited
		// and kept.
		int first = EbUserAdressService.addAddress("王五", "长江路1号", "100000", "13800000001", "东城区", "北京市", "北京");
		int second = EbUserAdressService.addAddress("赵六", "黄河路9号", "100000", "13800000002", "西城区", "北京市", "北京");

		// chosen for an order: the pick is kept locally and the list returns to the order
		MyAddressListActivity pick = Robolectric.buildActivity(MyAddressListActivity.class,
				new Intent().putExtra("isFromOrderConfirm", true)).setup().get();
		ListView rows = (ListView) pick.findViewById(R.id.addressListLV);
		assertTrue(Host.runUntil(() -> rows.getChildCount() == 2 && Host.shows(pick, "黄河路9号"), 10000));
		// The row is chosen by text: if child 0 shows "赵六" it is used, otherwise child 1.
		int at = Host.shows(rows.getChildAt(0), "赵六") ? 0 : 1;
		rows.performItemClick(rows.getChildAt(at), at, rows.getItemIdAtPosition(at));
		assertTrue(pick.isFinishing());
		// Picking for an order finishes the list with result 10 and stores the choice under the
		// user id.
		assertEquals(10, shadowOf(pick).getResultCode());
		assertEquals(second, SystemLocalService.getIsSelectAddress(UserService.getUserInfo().getUserId()).getAddressId());

		// edit one (4033), then delete the other (4032)
		MyAddressListActivity list = Robolectric.buildActivity(MyAddressListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.addressListLV);
		assertTrue(Host.runUntil(() -> lv.getChildCount() == 2, 10000));
		// w is the row of the first address; its edit button starts the form, built here from the
		// captured intent since Robolectric does not start it.
		int w = Host.shows(lv.getChildAt(0), "王五") ? 0 : 1;
		lv.getChildAt(w).findViewById(R.id.btnAddressEdit).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		MyAddressActivity form = Robolectric.buildActivity(MyAddressActivity.class, edit).setup().get();
		assertEquals("长江路1号", ((EditText) form.findViewById(R.id.editAddress)).getText().toString());
		type(form, R.id.editAddress, "长江路3号");
		form.findViewById(R.id.btnSave).performClick();
		assertTrue(Host.runUntil(() -> form.isFinishing(), 10000));
		assertEquals("长江路3号", addressOf(first));

		// Delete on the same row, confirmed by the alert's positive button; the wait ends with one
		// row left and no "长江路" text.
		lv.getChildAt(w).findViewById(R.id.btnAddressDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.runUntil(() -> lv.getChildCount() == 1 && !Host.shows(list, "长江路"), 10000));
		assertEquals(1, EbUserAdressService.getAddressList().size());
		assertEquals(second, EbUserAdressService.getAddressList().get(0).getAddressId());
	}

	/**
	 * Finds the address text by id in the service's list; an absent id gives "", so the caller's
	 * assertEquals fails plainly.
	 */
	private static String addressOf(int id) {
		for (EbUserAddressInfoBean a : EbUserAdressService.getAddressList()) {
			if (a.getAddressId() == id) {
				return a.getAddress();
			}
		}
		return "";
	}
}
