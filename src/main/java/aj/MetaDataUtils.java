package aj;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the application's meta-data from the manifest. */
public class MetaDataUtils {

	/** The value of meta-data {@code key} as a String, or null when it is not declared. */
	public static String getMetaData(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta == null || !meta.containsKey(key)) {
				return null;
			}
			Object value = meta.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
