/*
 * Checks sharing and the JavaScript bridge. activityDetail opens activity 41 and waits for its
 * title to load. The share tests count requests under 4039 and compare the credit balance before
 * and after. A guest's share sends no such request, while a logged-in user gains 5 for an activity
 * and 10 for a paid order. The callback activity is checked to be declared and to start. The
 * bridge test reads the proxy's private web view, checks the exact scripts it evaluates, and feeds
 * a value into the evaluate callback to see the answer reach the request's listener.
 */
package cn.solmevia;

import static cn.solmevia.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.BackendServer.seen;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import cn.norlatia.service.CreditsService;
import cn.norlatia.service.UserService;

import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.JavaJsResult;
import com.lecloud.js.webview.entity.JsResponseType;
import com.renvitro.activity.ActivityDetailActivity;
import com.renvitro.activity.EbPaySeccussActvity;
import com.renvitro.bean.EbOrderInfoBean;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** One-key share with credits, the Weibo share callback, the LeCloud JS bridge. */
@RunWith(AppRunner.class)
public class ShareJobsTest {

	private static ActivityDetailActivity activityDetail() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activityId", 41);
		ActivityDetailActivity a = Robolectric.buildActivity(ActivityDetailActivity.class, it).setup().get();
		assertTrue(Host.runUntil(() -> text(a, R.id.txtActivityName).equals("六一亲子绘画大赛"), 10000));
		return a;
	}

	@Test
	public void sharingAnActivityAwardsCreditsOnlyToALoggedInUser() {
		// Forces the guest case whatever state an earlier test left.
		if (UserService.getUserInfo().isLogin()) {
			UserService.logout();
		}
		int awards = seen(4039);
		ActivityDetailActivity out = activityDetail();
		out.findViewById(R.id.btnShare).performClick();
		Host.run(1000);
		// No 4039 request for a guest: the share gives no credits.
		assertEquals(awards, seen(4039));

		// Logs in through AccountJobsTest's helper with the plain password.
		AccountJobsTest.login("vipdemo", "123456");
		int before = CreditsService.getCreditsByUid();
		ActivityDetailActivity a = activityDetail();
		a.findViewById(R.id.btnShare).performClick();
		assertTrue(Host.runUntil(() -> text(a, R.id.txtCredits).equals("获得5积分"), 10000));
		assertEquals(awards + 1, seen(4039));
		// The activity share adds exactly 5 to the balance.
		assertEquals(before + 5, CreditsService.getCreditsByUid());
	}

	@Test
	public void sharingAPaidOrderAwardsTheOrderCredits() {
		AccountJobsTest.login("vipdemo", "123456");
		EbOrderInfoBean order = new EbOrderInfoBean();
		order.orderid = 99L;
		order.productName = "小熊乐乐公仔";
		order.activityName = "益智积木专区";
		order.imgSrc = "http://img.example/product/2001.png";
		order.shareUrl = "http://www.appsite.example/share/99.html";
		// The order is passed under the extra key "orderIndo".
		Intent it = new Intent(RuntimeEnvironment.getApplication(), EbPaySeccussActvity.class).putExtra("orderIndo", order);
		EbPaySeccussActvity a = Robolectric.buildActivity(EbPaySeccussActvity.class, it).setup().get();
		assertTrue(Host.shows(a, "分享给好友还可获得10积分"));
		int before = CreditsService.getCreditsByUid();
		a.findViewById(R.id.btnShare).performClick();
		assertTrue(Host.runUntil(() -> text(a, R.id.txtCredits).equals("获得10积分"), 10000));
		// The paid-order share adds exactly 10.
		assertEquals(before + 10, CreditsService.getCreditsByUid());
	}

	@Test
	public void weiboShareCallbackIsDeclaredAndStarts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// getActivityInfo throws NameNotFoundException for an undeclared component, so reaching
		// the assertion proves the manifest declares it.
		assertEquals(WBShareActivity.class.getName(), pm.getActivityInfo(new ComponentName(app, WBShareActivity.class), 0).name);
		assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get() != null);
	}

	@Test
	public void jsBridgeHandsItsScriptsToTheWebViewAndReturnsTheAnswer() throws Exception {
		JavaJsProxy proxy = new JavaJsProxy(new SdkPrividerJsContext(), RuntimeEnvironment.getApplication());
		// The web view is a private field, read by reflection.
		WebView web = ReflectionHelpers.getField(proxy, "mWebView");
		// ACTION_SEEK with 12 must become the script call('seek',12).
		proxy.postEvent(JavaJsProxy.ACTION_SEEK, 12, true);
		assertTrue(Host.runUntil(() -> "lecloudMobileSdk.JsBridge.call('seek',12)".equals(shadowOf(web).getLastEvaluatedJavascript()), 5000));

		AtomicReference<JavaJsResult> answer = new AtomicReference<JavaJsResult>();
		// The apostrophe in the JSON value has to reach the script escaped as \' inside the
		// single-quoted argument, as the expected text shows.
		proxy.request("getUrl", new JSONObject().put("name", "it's"), answer::set);
		assertTrue(Host.runUntil(() -> "lecloudMobileSdk.JsBridge.call('request','{\"name\":\"it\\'s\"}')"
				.equals(shadowOf(web).getLastEvaluatedJavascript()), 5000));
		// Nothing is answered until the web view's evaluate callback fires.
		assertNull(answer.get());
		// The callback gets a JSON string literal with its quotes. The result handed to the
		// listener is the bare URL, with type REQUEST.
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"http://video.example/1.m3u8\"");
		assertTrue(Host.runUntil(() -> answer.get() != null, 5000));
		assertEquals("http://video.example/1.m3u8", answer.get().getResult());
		assertEquals(JsResponseType.REQUEST, answer.get().getResponseType());
		proxy.destory();
	}
}
