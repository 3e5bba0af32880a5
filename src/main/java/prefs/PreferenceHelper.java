package prefs;

import android.content.Context;

import preference.SettingsStore;

/** Flags of the home screen, kept with the other settings (in SettingsStore). */
public class PreferenceHelper {

	public enum Key {
		/** The start page ("start" button) has been seen once: later launches show the launch ad. */
		IKAN_WEB_SHOW_START_CHILD_MEMORY("ikan_web_show_start_child_memory");

		private final String name;

		Key(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private final SettingsStore store = new SettingsStore();

	public Object get(Context context, String key, Object def) {
		return store.get(context, key, def);
	}

	public void put(Context context, String key, Object value) {
		store.put(context, key, value);
	}
}
