package cn.solmevia;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program under Robolectric as the host would: the backend replacement, the
 * application from the manifest, then the launcher (or the activity named first on the command
 * line, with extras given as key=value, key:int=1 or key:bool=true), and prints its screen.
 */
public class Start {

	public static void main(String[] args) {
		System.setProperty("start.args", String.join("\n", args));
		Result result = new JUnitCore().run(StartScreen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
