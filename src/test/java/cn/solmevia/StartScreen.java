/*
 * Runs as a single JUnit test that reads the arguments Start left in the start.args property and
 * builds an intent for the named activity, or for IkanActivity when none is named, with typed
 * extras. It launches that activity, lets it run, then prints a header and Host.screen's text.
 */
package cn.solmevia;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start run by {@link Start}: not a test of its own. */
@RunWith(AppRunner.class)
public class StartScreen {

	@Test
	public void start() throws Exception {
		String[] args = System.getProperty("start.args", "").split("\n");
		String name = args.length > 0 && !args[0].isEmpty() ? args[0] : IkanActivity.class.getName();
		Intent intent = new Intent();
		intent.setClassName(RuntimeEnvironment.getApplication(), name);
		for (int i = 1; i < args.length; i++) {
			// Each later argument is split at its first "=" only, so values may contain "=". A
			// bare key gets an empty string, while the :int and :bool suffixes (4 and 5
			// characters) are stripped and the value is parsed.
			String[] pair = args[i].split("=", 2);
			if (pair[0].endsWith(":int")) {
				intent.putExtra(pair[0].substring(0, pair[0].length() - 4), Integer.parseInt(pair[1]));
			} else if (pair[0].endsWith(":bool")) {
				intent.putExtra(pair[0].substring(0, pair[0].length() - 5), Boolean.parseBoolean(pair[1]));
			} else {
				intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		Host.run(12000);
		System.out.println("=== " + name + " ===");
		System.out.print(Host.screen(activity));
	}
}
