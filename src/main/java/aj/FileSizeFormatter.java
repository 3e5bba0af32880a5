/*
 * Divides by 1024 step by step until the value is under 1024, using one decimal for K and M and
 * two for G.
 */
package aj;

import java.util.Locale;

/** Byte counts as short text: "0B", "512B", "1.5K", "12.3M", "1.02G". */
public final class FileSizeFormatter {

	private FileSizeFormatter() {
	}

	public static String format(long bytes) {
		if (bytes <= 0) {
			return "0B";
		}
		if (bytes < 1024) {
			return bytes + "B";
		}
		// For example, 1536 bytes gives 1.5, shown as "1.5K".
		double k = bytes / 1024.0;
		if (k < 1024) {
			return String.format(Locale.US, "%.1fK", k);
		}
		double m = k / 1024.0;
		if (m < 1024) {
			return String.format(Locale.US, "%.1fM", m);
		}
		return String.format(Locale.US, "%.2fG", m / 1024.0);
	}
}
