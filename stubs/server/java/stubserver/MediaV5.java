// Stand-in for the app's backend: the launch, version, push, web and video requests of the newer client.
package stubserver;

import stubserver.Backend.Reply;
import stubserver.Backend.Req;

/** Commands of the newer client; called by {@link Backend} under its lock. */
final class MediaV5 {

	private final Backend backend;

	MediaV5(Backend backend) {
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
