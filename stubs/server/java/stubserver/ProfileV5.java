// Stand-in for the app's backend: the profile requests of the newer client (customer info, password and username changes, phone and e-mail validation, babies, credits, feedback).
package stubserver;

import stubserver.Backend.Reply;
import stubserver.Backend.Req;

/** Commands of the newer client; called by {@link Backend} under its lock. */
final class ProfileV5 {

	private final Backend backend;

	ProfileV5(Backend backend) {
		this.backend = backend;
	}

	/** The answer to a command of this part, or null when the code is not one of its own. */
	Reply command(Req r) {
		switch (r.code) {
		default:
			return null;
		}
	}
}
