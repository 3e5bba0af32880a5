package am;

/** Which server environment the app talks to. */
public enum SettingsMode {
	RELEASE
}
