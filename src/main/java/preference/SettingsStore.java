package preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings and choices (sound, notices, play only on Wi-Fi, pay type, ...), kept in
 * SharedPreferences. A value's type is the type of its default: Boolean, Integer, Long, Float or
 * String.
 */
public class SettingsStore {

	private static final String PREFS = "ikan_settings";

	/** Settings with their defaults. */
	public enum Setting {
		/** Sound effects on. */
		MY_SYSTEM_SOUND("my_system_sound", Boolean.TRUE),
		/** Push notices on. */
		MY_SYSTEM_NOTICE("my_system_notice", Boolean.TRUE),
		/** Saving mode: ask before playing off Wi-Fi. */
		MY_SYSTEM_VIDEO("my_system_video", Boolean.TRUE),
		/** Third-party platform of the last sign-in (0: none). */
		MY_DI_SANFANG("my_di_sanfang", Integer.valueOf(0)),
		/** Last pay type chosen (PayTypeEnum value; 1: Alipay). */
		PAY_TYPE("pay_type", Integer.valueOf(1)),
		/** Version code of the web pages shown by the help screen. */
		HTML_VERSIONCODE("html_versioncode", Integer.valueOf(0));

		private final String key;
		private final Object def;

		Setting(String key, Object def) {
			this.key = key;
			this.def = def;
		}

		public String getKey() {
			return key;
		}
	}

	/** Short names of Setting constants. */
	public enum Key {
		MY_SYSTEM_VIDEO(Setting.MY_SYSTEM_VIDEO);

		private final Setting type;

		Key(Setting type) {
			this.type = type;
		}
	}

	public Object get(Context context, Setting type) {
		return get(context, type.key, type.def);
	}

	public Object get(Context context, Key key) {
		return get(context, key.type);
	}

	public Object getValue(Context context, Setting type) {
		return get(context, type);
	}

	/** The value stored under key, or def when there is none. */
	public Object get(Context context, String key, Object def) {
		SharedPreferences sp = prefs(context);
		if (!sp.contains(key)) {
			return def;
		}
		try {
			if (def instanceof Boolean) {
				return sp.getBoolean(key, (Boolean) def);
			} else if (def instanceof Integer) {
				return sp.getInt(key, (Integer) def);
			} else if (def instanceof Long) {
				return sp.getLong(key, (Long) def);
			} else if (def instanceof Float) {
				return sp.getFloat(key, (Float) def);
			}
			return sp.getString(key, def == null ? null : String.valueOf(def));
		} catch (ClassCastException e) {
			// stored with another type
			return def;
		}
	}

	/** Stores value under key (Boolean, Integer, Long, Float; anything else as its String). */
	public void put(Context context, String key, Object value) {
		SharedPreferences.Editor e = prefs(context).edit();
		if (value == null) {
			e.remove(key);
		} else if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			e.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			e.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			e.putFloat(key, (Float) value);
		} else {
			e.putString(key, String.valueOf(value));
		}
		e.apply();
	}

	public void setValue(Context context, String key, Object value) {
		put(context, key, value);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
