package cn.solmevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the program's handlers and worker threads run, and reads the screen as a person would. */
public final class Host {

	private Host() {
	}

	/** Runs the main looper, advancing its clock in small steps, until the condition holds. */
	public static boolean runUntil(BooleanSupplier done, long maxMillis) {
		long waited = 0;
		while (waited < maxMillis) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
			waited += 100;
		}
		return done.getAsBoolean();
	}

	/** Runs the main looper for the given time of the program's clock. */
	public static void run(long millis) {
		runUntil(() -> false, millis);
	}

	/** The visible views of the activity, one a line, with their ids and texts. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		print(activity.getWindow().getDecorView(), 0, out);
		return out.toString();
	}

	/** Whether the view or one of its visible children shows the text. */
	public static boolean shows(View view, String text) {
		StringBuilder out = new StringBuilder();
		print(view, 0, out);
		return out.toString().contains(text);
	}

	/** Whether some visible view of the activity shows the text. */
	public static boolean shows(Activity activity, String text) {
		return screen(activity).contains(text);
	}

	private static void print(View view, int depth, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				id = "";
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			for (int i = 0; i < depth; i++) {
				out.append("  ");
			}
			out.append(view.getClass().getSimpleName()).append(id).append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), depth + 1, out);
			}
		}
	}
}
