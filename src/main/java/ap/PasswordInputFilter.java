package ap;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets through only the characters a password may hold: ASCII letters, digits and punctuation (no spaces). */
public class PasswordInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = null;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			boolean ok = c > 0x20 && c < 0x7f;
			if (!ok && kept == null) {
				kept = new StringBuilder(source.subSequence(start, i));
			} else if (ok && kept != null) {
				kept.append(c);
			}
		}
		return kept;
	}
}
