/*
 * Builds a permission request for one activity and asks the system only for the permissions not
 * yet granted. The outcome goes by reflection to the activity's public no-argument method
 * annotated with the matching request code. When nothing is missing, request calls the granted
 * method at once. Otherwise the activity must pass its onRequestPermissionsResult to the static
 * method here, which picks the granted or the denied method.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: with(activity).requestCode(n).permissions(...).request() asks for the permissions
 * not yet granted; the activity's method annotated @PermissionGranted(requestCode = n) runs when
 * all are granted (at once, if they already are), the one annotated @PermissionDenied when one is
 * refused. The activity forwards onRequestPermissionsResult here.
 */
public class PermissionHelper {

	private final Activity activity;
	private int requestCode;
	/**
	 * Empty by default, so request() without permissions() calls the granted method straight away.
	 */
	private String[] permissions = new String[0];

	private PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	public static PermissionHelper with(Activity activity) {
		return new PermissionHelper(activity);
	}

	public PermissionHelper requestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public PermissionHelper permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void request() {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			invoke(activity, PermissionGranted.class, requestCode);
		} else {
			// The answer arrives in the activity's onRequestPermissionsResult, which must forward
			// it here with the same request code.
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		// An empty result array counts as denied, and a single refused permission makes the whole
		// request denied.
		boolean granted = grantResults != null && grantResults.length > 0;
		if (granted) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
		}
		invoke(activity, granted ? PermissionGranted.class : PermissionDenied.class, requestCode);
	}

	private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
		// getMethods lists only public methods, inherited ones included, so callbacks must be
		// public. The first method with the matching code and no parameters runs; if none matches,
		// nothing happens.
		for (Method method : target.getClass().getMethods()) {
			Annotation annotation = method.getAnnotation(type);
			if (annotation == null) {
				continue;
			}
			int code = annotation instanceof PermissionGranted ? ((PermissionGranted) annotation).requestCode()
					: ((PermissionDenied) annotation).requestCode();
			if (code == requestCode && method.getParameterTypes().length == 0) {
				try {
					method.invoke(target);
				} catch (Exception e) {
					// Reflection failures, including an exception thrown inside the callback, are
					// rethrown rather than swallowed.
					throw new IllegalStateException("permission callback " + method.getName() + " failed", e);
				}
				return;
			}
		}
	}
}
