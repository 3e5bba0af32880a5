package filter;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets through only digits, at most 11 in all (a mainland mobile number). */
public class PhoneInputFilter implements InputFilter {

	private static final int MAX = 11;

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		int room = MAX - (dest.length() - (dend - dstart));
		StringBuilder b = new StringBuilder();
		for (int i = start; i < end && b.length() < room; i++) {
			char c = source.charAt(i);
			if (c >= '0' && c <= '9') {
				b.append(c);
			}
		}
		return b.length() == end - start ? null : b;
	}
}
