// Stand-in for the app's backend: the shop requests of the newer client (carts, coupons, orders, prices, favourites, comments, VIP orders, payment results).
package stubserver;

import stubserver.Backend.Reply;
import stubserver.Backend.Req;

/** Commands of the newer client; called by {@link Backend} under its lock. */
final class ShopV5 {

	private final Backend backend;

	ShopV5(Backend backend) {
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
