/*
 * Opens three screens with nobody logged in and checks that each one shows the same login prompt.
 * On the prompt, the positive button starts MyLoginActivity and the negative button finishes the
 * screen. gate() takes the latest dialog, so it must run right after each screen is built, before
 * another dialog appears. The order confirm screen gets its intent from OrderJobsTest.buy for item
 * 2002.
 */
package cn.solmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.renvitro.activity.EbOrderConfirmActivity;
import com.renvitro.activity.EbOrderListActivity;
import com.renvitro.activity.MyAddressListActivity;
import com.renvitro.activity.MyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Orders, order confirm and addresses ask a visitor who is not logged in to log in, or to go back. */
@RunWith(AppRunner.class)
public class LoginGateJobsTest {

	/**
	 * Asserts the exact prompt text, so the dialog that is checked is the login prompt and not
	 * some other one.
	 */
	private static AlertDialog gate(Activity screen) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals("您还没有登录，请先登录", shadowOf(ask).getMessage().toString());
		return ask;
	}

	@Test
	public void ordersAndAddressesSendAVisitorToLoginOrBack() {
		Activity orderList = Robolectric.buildActivity(EbOrderListActivity.class).setup().get();
		AlertDialog orders = gate(orderList);
		orders.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the button's posted work run before the started activity is read.
		Host.run(200);
		Intent login = shadowOf(orderList).getNextStartedActivity();
		assertEquals(MyLoginActivity.class.getName(), login.getComponent().getClassName());

		Activity addressList = Robolectric.buildActivity(MyAddressListActivity.class).setup().get();
		AlertDialog addresses = gate(addressList);
		addresses.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(200);
		assertTrue(addressList.isFinishing());

		// buying a toy: the order confirm screen asks too
		Activity confirm = Robolectric.buildActivity(EbOrderConfirmActivity.class, OrderJobsTest.buy(2002)).setup().get();
		AlertDialog order = gate(confirm);
		order.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(200);
		assertTrue(confirm.isFinishing());
	}
}
