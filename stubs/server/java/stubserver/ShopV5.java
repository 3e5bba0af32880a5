// Stand-in for the app's backend: the shop requests of the newer client (carts, coupons, orders, prices, favourites, comments, VIP orders, payment results).
// Products, SKUs, VIP products, coupon templates (exchange codes) and promotions come from the
// catalogue; carts, coupons, orders, favourites, comments and uploaded images are kept per user in
// memory. Addresses are the old shop's (command 4015 of Shop). Stock and credits change with orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Backend.Reply;
import stubserver.Backend.Req;
import stubserver.Backend.User;

/** Commands of the newer client; called by {@link Backend} under its lock. */
final class ShopV5 {

	// order status (com.renvitro.bean.enums.v5.OrderStatusEnum)
	static final int CANCELLED = -2;
	static final int WAIT_PAY = 0;
	static final int PAID = 1;
	static final int SHIPPED = 2;
	static final int RECEIVED = 4;
	static final int COMMENTED = 5;

	static final int TYPE_NORMAL = 1;
	static final int TYPE_VIP = 3;
	static final int PAY_WEIXIN = 3; // PayTypeEnum.WX_PAY
	static final int FAV_PRODUCT = 1;
	static final int FAV_ALBUM = 2;
	static final int MAX_UPLOAD = 2 * 1024 * 1024;

	static final class CartLine {
		int id;
		int skuCode;
		int amount;
		boolean checked = true;
	}

	static final class Coupon {
		int id;
		int uid;
		JsonObject tpl;
		String code;
		long start;
		long end;
		long usedBy; // order id, 0 when unused
	}

	static final class Line {
		long detailId;
		int productCode;
		int skuCode;
		String name;
		String image;
		String color;
		String size;
		int amount;
		double price;
		boolean gift;
		boolean commented;
	}

	static final class Order {
		long orderId;
		int uid;
		int type;
		int status;
		long created;
		int payType;
		String prepayId = "";
		List<Line> lines = new ArrayList<Line>();
		JsonObject address;
		double totalPrice;
		double payPrice;
		double couponReduce;
		double promotionReduce;
		double vipReduce;
		double shipping;
		int credits;
		int couponId;
		int vipMonths;
	}

	static final class Fav {
		int id;
		int type;
		int target;
	}

	static final class Comment {
		long id;
		int uid;
		String userName;
		long orderId;
		Line line;
		String content;
		int score;
		long time;
		List<String> imgs = new ArrayList<String>();
	}

	/** The prices of some SKU lines for one user. */
	static final class Priced {
		JsonArray items = new JsonArray();
		List<Line> lines = new ArrayList<Line>();
		List<Line> gifts = new ArrayList<Line>();
		double ikan; // sum of the normal prices
		double vipReduce;
		double promotionReduce;
		double shipping;
		int maxCredits;
		int count;

		double goods() {
			return ikan - vipReduce;
		}
	}

	private final Backend backend;
	private final Map<Integer, List<CartLine>> carts = new HashMap<Integer, List<CartLine>>();
	private final List<Coupon> coupons = new ArrayList<Coupon>();
	private final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
	private final Map<Integer, List<Fav>> favs = new HashMap<Integer, List<Fav>>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, Integer> tracked = new LinkedHashMap<String, Integer>();
	private int cartSeq = 0;
	private int couponSeq = 0;
	private long orderSeq = 200000000L;
	private long detailSeq = 0;
	private int favSeq = 0;
	private long commentSeq = 0;
	private int uploadSeq = 0;
	private int prepaySeq = 0;

	ShopV5(Backend backend) {
		this.backend = backend;
	}

	/** The answer to a command of this part, or null when the code is not one of its own. */
	Reply command(Req r) {
		if (r.code < 5200 || r.code > 5399) {
			return null;
		}
		if (r.code == 5233) {
			return product(r);
		}
		if (r.code == 5254) {
			return productComments(r);
		}
		if (r.code == 5260) {
			return track(r);
		}
		if (r.user == null) {
			return Backend.fail(Backend.NOT_LOGGED_IN, Catalogue.num(r.head, "uid", 0) > 0 ? "登录已失效，请重新登录" : "请先登录");
		}
		expireUnpaid();
		switch (r.code) {
		case 5200:
			return cartList(r.user);
		case 5201:
			return cartAddSku(r);
		case 5202:
			return cartStep(r, 1);
		case 5203:
			return cartStep(r, -1);
		case 5204:
			return cartDelete(r);
		case 5205:
			cartOf(r.user).clear();
			return editOk(r.user, "购物车已清空");
		case 5206:
			return cartCheck(r);
		case 5210:
			return couponsForItems(r);
		case 5211:
			return myCoupons(r);
		case 5212:
			return exchange(r);
		case 5220:
			return confirm(r, cartItems(r, "cartItems"), 0);
		case 5221:
			return buyNow(r);
		case 5222:
			return confirm(r, cartItems(r, "cartItems"), Backend.bodyInt(r, "couponId", 0));
		case 5223:
			return createOrder(r);
		case 5224:
			return preparePay(r);
		case 5225:
			return paid(r);
		case 5226:
			return payQuery(r);
		case 5227:
			return orderDetail(r);
		case 5228:
			return orderList(r);
		case 5229:
			return cancel(r);
		case 5230:
			return complete(r);
		case 5231:
			return buyAgain(r);
		case 5232:
			return vipOrder(r);
		case 5240:
			return favAdd(r);
		case 5241:
			return favRemove(r);
		case 5242:
			return favList(r);
		case 5243:
			return favBatchDelete(r);
		case 5244:
			return favDeleteAll(r);
		case 5250:
			return upload(r);
		case 5251:
			return saveComments(r);
		case 5252:
			return waitCommentList(r);
		case 5253:
			return haveCommentList(r);
		default:
			return Backend.fail(Backend.UNKNOWN, "未知的命令：" + r.code);
		}
	}

	// ================================================================ helpers

	private static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static JsonObject result(boolean ok, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", ok);
		o.addProperty("msg", msg);
		return o;
	}

	/** 200 with result=false: a business refusal the screens show from msg. */
	private static Reply refused(String msg) {
		return Backend.ok(result(false, msg), msg);
	}

	private static long bodyLong(Req r, String key) {
		JsonElement e = r.body.get(key);
		try {
			return e == null || e.isJsonNull() ? 0 : e.getAsLong();
		} catch (RuntimeException ex) {
			return 0;
		}
	}

	private JsonObject sku(int skuCode) {
		return backend.cat.skus.get(skuCode);
	}

	private JsonObject productOfSku(JsonObject sku) {
		return sku == null ? null : backend.cat.products.get(Catalogue.num(sku, "productCode", 0));
	}

	/** A sellable SKU: its product exists, is on sale and is no seckill product. */
	private boolean sellable(JsonObject sku) {
		JsonObject p = productOfSku(sku);
		return p != null && "1".equals(Catalogue.str(p, "status", "1"))
				&& backend.cat.seckillOfProduct(Catalogue.num(p, "productCode", 0)) == null;
	}

	private JsonObject promotionOf(int productCode) {
		JsonArray a = backend.cat.root.getAsJsonArray("promotions");
		if (a != null) {
			for (JsonElement e : a) {
				for (JsonElement c : e.getAsJsonObject().getAsJsonArray("productCodes")) {
					if (c.getAsInt() == productCode) {
						return e.getAsJsonObject();
					}
				}
			}
		}
		return null;
	}

	/** ShoppingCartItem / GiftItem of a SKU. */
	private JsonObject itemJson(int id, JsonObject sku, int amount, boolean checked) {
		JsonObject p = productOfSku(sku);
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("productCode", Catalogue.num(p, "productCode", 0));
		o.addProperty("productName", Catalogue.str(p, "productName", ""));
		o.addProperty("imageSrc", backend.cat.firstImage(p));
		o.addProperty("skuCode", Catalogue.num(sku, "skuCode", 0));
		o.addProperty("color", Catalogue.str(sku, "COLOR", ""));
		o.addProperty("size", Catalogue.str(sku, "SIZE", ""));
		o.addProperty("amount", amount);
		o.addProperty("price", Catalogue.dbl(p, "vprice", 0));
		o.addProperty("vipPrice", Catalogue.dbl(p, "svprice", 0));
		o.addProperty("marketPrice", Catalogue.dbl(p, "price", 0));
		o.addProperty("storageNum", Catalogue.num(sku, "storageNum", 0));
		o.addProperty("status", sellable(sku) && Catalogue.num(sku, "storageNum", 0) > 0 ? 1 : 0);
		o.addProperty("checked", checked);
		JsonObject promo = promotionOf(Catalogue.num(p, "productCode", 0));
		o.addProperty("promotionId", promo == null ? 0 : Catalogue.num(promo, "promotionId", 0));
		return o;
	}

	private Line line(JsonObject sku, int amount, double price, boolean gift) {
		JsonObject p = productOfSku(sku);
		Line l = new Line();
		l.productCode = Catalogue.num(p, "productCode", 0);
		l.skuCode = Catalogue.num(sku, "skuCode", 0);
		l.name = Catalogue.str(p, "productName", "");
		l.image = backend.cat.firstImage(p);
		l.color = Catalogue.str(sku, "COLOR", "");
		l.size = Catalogue.str(sku, "SIZE", "");
		l.amount = amount;
		l.price = price;
		l.gift = gift;
		return l;
	}

	/**
	 * Prices of SKU lines ({skuCode, amount, id}): normal price, VIP price for members, the best
	 * reached tier of each promotion (with its gifts), shipping (the highest of the products),
	 * and the credits the lines allow (creditPercentage of the price, 100 credits = 1 yuan).
	 */
	private Priced price(User u, List<int[]> skuLines) {
		boolean member = backend.isMember(u);
		Priced pr = new Priced();
		Map<Integer, Double> promoGoods = new LinkedHashMap<Integer, Double>();
		for (int[] sl : skuLines) {
			JsonObject sku = sku(sl[0]);
			JsonObject p = productOfSku(sku);
			int amount = sl[1];
			double normal = Catalogue.dbl(p, "vprice", 0);
			double unit = member ? Catalogue.dbl(p, "svprice", normal) : normal;
			pr.ikan += normal * amount;
			pr.vipReduce += (normal - unit) * amount;
			pr.count += amount;
			pr.shipping = Math.max(pr.shipping, Catalogue.dbl(p, "shipping", 0));
			pr.maxCredits += (int) (Catalogue.num(p, "creditPercentage", 0) * unit * amount);
			pr.items.add(itemJson(sl[2], sku, amount, true));
			pr.lines.add(line(sku, amount, unit, false));
			JsonObject promo = promotionOf(Catalogue.num(p, "productCode", 0));
			if (promo != null) {
				int id = Catalogue.num(promo, "promotionId", 0);
				promoGoods.put(id, (promoGoods.containsKey(id) ? promoGoods.get(id) : 0) + unit * amount);
			}
		}
		JsonArray promos = backend.cat.root.getAsJsonArray("promotions");
		for (JsonElement e : promos == null ? new JsonArray() : promos) {
			JsonObject promo = e.getAsJsonObject();
			Double goods = promoGoods.get(Catalogue.num(promo, "promotionId", 0));
			if (goods == null) {
				continue;
			}
			JsonObject best = null;
			for (JsonElement t : promo.getAsJsonArray("items")) {
				JsonObject tier = t.getAsJsonObject();
				if (Catalogue.dbl(tier, "standardPrice", 0) <= goods
						&& (best == null || Catalogue.dbl(tier, "standardPrice", 0) > Catalogue.dbl(best, "standardPrice", 0))) {
					best = tier;
				}
			}
			if (best != null) {
				pr.promotionReduce += Catalogue.dbl(best, "reducePrice", 0);
				if (best.has("gifts")) {
					for (JsonElement g : best.getAsJsonArray("gifts")) {
						JsonObject gsku = sku(Catalogue.num(g.getAsJsonObject(), "skuCode", 0));
						if (gsku != null && Catalogue.num(gsku, "storageNum", 0) > 0) {
							pr.gifts.add(line(gsku, 1, 0, true));
						}
					}
				}
			}
		}
		pr.promotionReduce = Math.min(pr.promotionReduce, pr.goods());
		pr.maxCredits = Math.max(0, Math.min(pr.maxCredits, u.credits));
		return pr;
	}

	/** {skuCode, amount, cartId} of an array of ShoppingCartItem in the body. */
	private static List<int[]> cartItems(Req r, String key) {
		List<int[]> out = new ArrayList<int[]>();
		JsonElement a = r.body.get(key);
		if (a != null && a.isJsonArray()) {
			for (JsonElement e : a.getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				out.add(new int[] { Catalogue.num(o, "skuCode", 0), Catalogue.num(o, "amount", 1), Catalogue.num(o, "id", 0) });
			}
		}
		return out;
	}

	/** null when every line names a sellable SKU with enough stock, else the refusal. */
	private String checkLines(List<int[]> lines) {
		if (lines.isEmpty()) {
			return "请选择要购买的商品";
		}
		for (int[] l : lines) {
			JsonObject sku = sku(l[0]);
			if (sku == null || !sellable(sku)) {
				return "商品不存在或已下架";
			}
			if (l[1] < 1) {
				return "购买数量有误";
			}
			if (Catalogue.num(sku, "storageNum", 0) < l[1]) {
				return "对不起，" + Catalogue.str(productOfSku(sku), "productName", "") + "库存不足";
			}
		}
		return null;
	}

	// ================================================================ cart

	private List<CartLine> cartOf(User u) {
		List<CartLine> c = carts.get(u.uid);
		if (c == null) {
			c = new ArrayList<CartLine>();
			carts.put(u.uid, c);
		}
		return c;
	}

	private CartLine cartLine(User u, int id) {
		for (CartLine l : cartOf(u)) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}

	private int unitsInCart(User u) {
		int n = 0;
		for (CartLine l : cartOf(u)) {
			n += l.amount;
		}
		return n;
	}

	private Reply editOk(User u, String msg) {
		JsonObject o = result(true, msg);
		o.addProperty("count", unitsInCart(u));
		return Backend.ok(o, msg);
	}

	private Reply cartList(User u) {
		boolean member = backend.isMember(u);
		JsonArray plain = new JsonArray();
		Map<Integer, JsonObject> groups = new LinkedHashMap<Integer, JsonObject>();
		int total = 0;
		int selected = 0;
		double ikan = 0;
		double vipReduce = 0;
		double market = 0;
		for (CartLine l : cartOf(u)) {
			JsonObject sku = sku(l.skuCode);
			JsonObject p = productOfSku(sku);
			JsonObject item = itemJson(l.id, sku, l.amount, l.checked);
			total += l.amount;
			if (l.checked) {
				selected += l.amount;
				ikan += Catalogue.dbl(p, "vprice", 0) * l.amount;
				market += Catalogue.dbl(p, "price", 0) * l.amount;
				if (member) {
					vipReduce += (Catalogue.dbl(p, "vprice", 0) - Catalogue.dbl(p, "svprice", 0)) * l.amount;
				}
			}
			JsonObject promo = promotionOf(Catalogue.num(p, "productCode", 0));
			if (promo == null) {
				plain.add(item);
				continue;
			}
			int pid = Catalogue.num(promo, "promotionId", 0);
			JsonObject g = groups.get(pid);
			if (g == null) {
				g = new JsonObject();
				g.addProperty("promotionId", pid);
				g.addProperty("promotionName", Catalogue.str(promo, "promotionName", ""));
				g.addProperty("promotionType", Catalogue.num(promo, "promotionType", 0));
				g.addProperty("specialId", Catalogue.num(promo, "specialId", 0));
				g.add("cartItems", new JsonArray());
				g.add("promotionItems", promotionItems(promo));
				groups.put(pid, g);
			}
			g.getAsJsonArray("cartItems").add(item);
		}
		JsonArray promotions = new JsonArray();
		for (JsonObject g : groups.values()) {
			promotions.add(g);
		}
		JsonObject vo = new JsonObject();
		vo.add("promotions", promotions);
		vo.add("cartItems", plain);
		vo.addProperty("totalCount", total);
		vo.addProperty("totalSelectCount", selected);
		vo.addProperty("totalIkanPrice", round2(ikan));
		vo.addProperty("totalVIPReduceFee", round2(vipReduce));
		vo.addProperty("totalMarketPrice", round2(market));
		vo.addProperty("totalReduceFee", round2(vipReduce));
		vo.addProperty("totalPrice", round2(ikan - vipReduce));
		JsonObject o = new JsonObject();
		o.add("shoppingCartVO", vo);
		o.addProperty("shippingRule", "运费按订单中运费最高的商品计算");
		return Backend.ok(o);
	}

	/** PromotionItem list of a catalogue promotion (tiers with their optional gifts). */
	private JsonArray promotionItems(JsonObject promo) {
		JsonArray out = new JsonArray();
		for (JsonElement t : promo.getAsJsonArray("items")) {
			JsonObject tier = t.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("promotionItemId", Catalogue.num(tier, "promotionItemId", 0));
			o.addProperty("promotionItemName", Catalogue.str(tier, "promotionItemName", ""));
			o.addProperty("standardPrice", Catalogue.dbl(tier, "standardPrice", 0));
			o.addProperty("reducePrice", Catalogue.dbl(tier, "reducePrice", 0));
			JsonArray gifts = new JsonArray();
			if (tier.has("gifts")) {
				for (JsonElement g : tier.getAsJsonArray("gifts")) {
					JsonObject gsku = sku(Catalogue.num(g.getAsJsonObject(), "skuCode", 0));
					if (gsku != null) {
						JsonObject gi = itemJson(0, gsku, 1, false);
						gi.addProperty("price", 0);
						gi.addProperty("promotionItemId", Catalogue.num(tier, "promotionItemId", 0));
						gifts.add(gi);
					}
				}
			}
			o.add("optionalGifts", gifts);
			o.addProperty("isOptional", gifts.size() > 1);
			out.add(o);
		}
		return out;
	}

	private Reply cartAddSku(Req r) {
		JsonObject sku = sku(Backend.bodyInt(r, "skuCode", 0));
		int amount = Math.max(1, Backend.bodyInt(r, "amount", 1));
		if (sku == null || !sellable(sku)) {
			return Backend.fail(Backend.NOT_FOUND, "商品不存在或已下架");
		}
		CartLine line = null;
		for (CartLine l : cartOf(r.user)) {
			if (l.skuCode == Catalogue.num(sku, "skuCode", 0)) {
				line = l;
			}
		}
		int want = amount + (line == null ? 0 : line.amount);
		if (Catalogue.num(sku, "storageNum", 0) < want) {
			return Backend.fail(Backend.CONFLICT, "库存不足");
		}
		if (line == null) {
			line = new CartLine();
			line.id = ++cartSeq;
			line.skuCode = Catalogue.num(sku, "skuCode", 0);
			cartOf(r.user).add(line);
		}
		line.amount = want;
		line.checked = true;
		return editOk(r.user, "已加入购物车");
	}

	private Reply cartStep(Req r, int delta) {
		CartLine l = cartLine(r.user, Backend.bodyInt(r, "id", 0));
		if (l == null) {
			return Backend.fail(Backend.NOT_FOUND, "购物车中没有该商品");
		}
		if (delta > 0 && Catalogue.num(sku(l.skuCode), "storageNum", 0) < l.amount + delta) {
			return refused("库存不足");
		}
		if (delta < 0 && l.amount + delta < 1) {
			return refused("不能再少了");
		}
		l.amount += delta;
		return editOk(r.user, "已修改数量");
	}

	private static List<Integer> ids(Req r) {
		List<Integer> out = new ArrayList<Integer>();
		JsonElement a = r.body.get("ids");
		if (a != null && a.isJsonArray()) {
			for (JsonElement e : a.getAsJsonArray()) {
				out.add(e.getAsInt());
			}
		}
		return out;
	}

	private Reply cartDelete(Req r) {
		List<Integer> ids = ids(r);
		if (ids.isEmpty()) {
			return refused("请选择商品");
		}
		List<CartLine> cart = cartOf(r.user);
		for (int i = cart.size() - 1; i >= 0; i--) {
			if (ids.contains(cart.get(i).id)) {
				cart.remove(i);
			}
		}
		return editOk(r.user, "已删除");
	}

	private Reply cartCheck(Req r) {
		boolean checked = Catalogue.bool(r.body, "checked", true);
		for (int id : ids(r)) {
			CartLine l = cartLine(r.user, id);
			if (l == null) {
				return Backend.fail(Backend.NOT_FOUND, "购物车中没有该商品");
			}
			l.checked = checked;
		}
		return Backend.ok(result(true, ""));
	}

	// ================================================================ coupons

	private JsonArray couponTemplates() {
		JsonArray a = backend.cat.root.getAsJsonArray("coupons");
		return a == null ? new JsonArray() : a;
	}

	private int couponState(Coupon c) {
		return c.usedBy != 0 ? 1 : c.end < backend.now() ? 2 : 0;
	}

	private JsonObject couponJson(Coupon c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("couponName", Catalogue.str(c.tpl, "couponName", ""));
		o.addProperty("couponType", Catalogue.num(c.tpl, "couponType", 1));
		o.addProperty("reduceFee", Catalogue.dbl(c.tpl, "reduceFee", 0));
		o.addProperty("standardPrice", Catalogue.dbl(c.tpl, "standardPrice", 0));
		o.addProperty("startTime", Catalogue.format(Catalogue.DAY, c.start));
		o.addProperty("endTime", Catalogue.format(Catalogue.DAY, c.end));
		o.addProperty("status", couponState(c));
		o.addProperty("description", Catalogue.str(c.tpl, "description", ""));
		return o;
	}

	private Coupon ownCoupon(User u, int id) {
		for (Coupon c : coupons) {
			if (c.id == id && c.uid == u.uid) {
				return c;
			}
		}
		return null;
	}

	private static boolean usableFor(Coupon c, double goods) {
		return Catalogue.num(c.tpl, "couponType", 1) == 2 || goods >= Catalogue.dbl(c.tpl, "standardPrice", 0);
	}

	private Reply couponsForItems(Req r) {
		List<int[]> lines = cartItems(r, "cartItems");
		String bad = checkLines(lines);
		double goods = bad == null ? price(r.user, lines).goods() : 0;
		JsonArray reduce = new JsonArray();
		JsonArray cash = new JsonArray();
		JsonArray unReduce = new JsonArray();
		JsonArray unCash = new JsonArray();
		for (Coupon c : coupons) {
			if (c.uid != r.user.uid || couponState(c) != 0) {
				continue;
			}
			boolean isCash = Catalogue.num(c.tpl, "couponType", 1) == 2;
			boolean ok = bad == null && usableFor(c, goods);
			(isCash ? (ok ? cash : unCash) : (ok ? reduce : unReduce)).add(couponJson(c));
		}
		JsonObject vo = new JsonObject();
		vo.add("reduceCoupons", reduce);
		vo.add("cashCoupons", cash);
		vo.add("unableReduceCoupons", unReduce);
		vo.add("unableCashCoupons", unCash);
		JsonObject o = new JsonObject();
		o.add("couponVO", vo);
		return Backend.ok(o);
	}

	private Reply myCoupons(Req r) {
		int state = Backend.bodyInt(r, "type", 0);
		JsonArray reduce = new JsonArray();
		JsonArray cash = new JsonArray();
		for (int i = coupons.size() - 1; i >= 0; i--) {
			Coupon c = coupons.get(i);
			if (c.uid == r.user.uid && couponState(c) == state) {
				(Catalogue.num(c.tpl, "couponType", 1) == 2 ? cash : reduce).add(couponJson(c));
			}
		}
		JsonObject o = new JsonObject();
		o.add("reduceCoupons", reduce);
		o.add("cashCoupons", cash);
		o.addProperty("reducNum", reduce.size());
		o.addProperty("cashNum", cash.size());
		return Backend.ok(o);
	}

	private Reply exchange(Req r) {
		String code = Backend.bodyStr(r, "serialNumber");
		if (code.isEmpty()) {
			return Backend.fail(Backend.BAD_REQUEST, "请输入兑换码");
		}
		JsonObject tpl = null;
		for (JsonElement e : couponTemplates()) {
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("codes")) {
				if (c.getAsString().equalsIgnoreCase(code)) {
					tpl = e.getAsJsonObject();
				}
			}
		}
		if (tpl == null) {
			return Backend.fail(Backend.NOT_FOUND, "兑换码无效");
		}
		for (Coupon c : coupons) {
			if (c.uid == r.user.uid && c.code.equalsIgnoreCase(code)) {
				return Backend.fail(Backend.CONFLICT, "该兑换码已兑换过");
			}
		}
		Coupon c = new Coupon();
		c.id = ++couponSeq;
		c.uid = r.user.uid;
		c.tpl = tpl;
		c.code = code.toUpperCase(Locale.ROOT);
		c.start = backend.now();
		c.end = c.start + Catalogue.num(tpl, "validDays", 30) * 24L * 3600 * 1000;
		coupons.add(c);
		JsonObject o = result(true, "兑换成功");
		o.addProperty("couponId", c.id);
		o.addProperty("couponName", Catalogue.str(tpl, "couponName", ""));
		o.addProperty("couponReduceFee", Catalogue.dbl(tpl, "reduceFee", 0));
		o.add("coupon", couponJson(c));
		return Backend.ok(o, "兑换成功");
	}

	// ================================================================ confirm and create

	/** RspOrderConfirmBean of some SKU lines, with a coupon when couponId is not 0. */
	private Reply confirm(Req r, List<int[]> lines, int couponId) {
		String bad = checkLines(lines);
		if (bad != null) {
			return Backend.fail(Backend.CONFLICT, bad);
		}
		Priced pr = price(r.user, lines);
		double afterPromotion = pr.goods() - pr.promotionReduce;
		double couponReduce = 0;
		if (couponId != 0) {
			Coupon c = ownCoupon(r.user, couponId);
			if (c == null || couponState(c) != 0) {
				return refused("优惠券不可用");
			}
			if (!usableFor(c, pr.goods())) {
				return refused("订单金额未达到该优惠券的使用条件");
			}
			couponReduce = Math.min(Catalogue.dbl(c.tpl, "reduceFee", 0), afterPromotion);
		}
		JsonObject o = result(true, "");
		o.add("ebProducts", pr.items);
		o.add("ebProduct", pr.items.get(0));
		o.addProperty("totalIkanPrice", round2(pr.ikan));
		o.addProperty("totalVIPReduce", round2(pr.vipReduce));
		o.addProperty("totalPromotionReduce", round2(pr.promotionReduce));
		o.addProperty("shipping", round2(pr.shipping));
		o.addProperty("totalPrice", round2(afterPromotion + pr.shipping));
		o.addProperty("couponReduceFee", round2(couponReduce));
		o.addProperty("payPrice", round2(afterPromotion - couponReduce + pr.shipping));
		o.addProperty("useCredits", Math.min(pr.maxCredits, (int) ((afterPromotion - couponReduce) * 100)));
		o.addProperty("totalCount", pr.count);
		if (!pr.gifts.isEmpty()) {
			Line g = pr.gifts.get(0);
			JsonObject gift = itemJson(0, sku(g.skuCode), 1, true);
			gift.addProperty("price", 0);
			o.add("giftItem", gift);
		}
		return Backend.ok(o);
	}

	private Reply buyNow(Req r) {
		List<int[]> lines = new ArrayList<int[]>();
		lines.add(new int[] { Backend.bodyInt(r, "skuCode", 0), Backend.bodyInt(r, "amount", 1), 0 });
		return confirm(r, lines, 0);
	}

	private JsonObject addressOf(User u, int addressId) {
		Req q = new Req();
		q.code = 4015;
		q.head = new JsonObject();
		q.body = new JsonObject();
		q.user = u;
		JsonElement list = backend.shop.userCommand(q).body;
		if (list != null && list.isJsonArray()) {
			for (JsonElement e : list.getAsJsonArray()) {
				if (Catalogue.num(e.getAsJsonObject(), "addressId", 0) == addressId) {
					return e.getAsJsonObject().deepCopy();
				}
			}
		}
		return null;
	}

	private Order newOrder(User u, int type, int payType) {
		Order o = new Order();
		o.orderId = ++orderSeq;
		o.uid = u.uid;
		o.type = type;
		o.status = WAIT_PAY;
		o.created = backend.now();
		o.payType = payType;
		return o;
	}

	private Reply createOrder(Req r) {
		JsonObject oc = r.body.has("orderConfirm") && r.body.get("orderConfirm").isJsonObject()
				? r.body.getAsJsonObject("orderConfirm") : new JsonObject();
		Req inner = new Req();
		inner.body = oc;
		List<int[]> lines = cartItems(inner, "cartItems");
		if (lines.isEmpty()) {
			return Backend.fail(Backend.BAD_REQUEST, "订单中没有商品");
		}
		JsonArray oos = new JsonArray();
		for (int[] l : lines) {
			JsonObject sku = sku(l[0]);
			if (sku == null || !sellable(sku) || l[1] < 1 || Catalogue.num(sku, "storageNum", 0) < l[1]) {
				oos.add(sku == null ? new JsonObject() : itemJson(l[2], sku, l[1], true));
			}
		}
		if (oos.size() > 0) {
			JsonObject o = result(false, "部分商品库存不足");
			o.add("oosCartItems", oos);
			return Backend.ok(o, "部分商品库存不足");
		}
		JsonObject address = addressOf(r.user, Catalogue.num(oc, "addressId", 0));
		if (address == null) {
			return Backend.fail(Backend.BAD_REQUEST, "请选择收货地址");
		}
		Priced pr = price(r.user, lines);
		double afterPromotion = pr.goods() - pr.promotionReduce;
		Coupon coupon = null;
		int couponId = Catalogue.num(oc, "couponId", 0);
		if (couponId != 0) {
			coupon = ownCoupon(r.user, couponId);
			if (coupon == null || couponState(coupon) != 0 || !usableFor(coupon, pr.goods())) {
				return Backend.fail(Backend.FORBIDDEN, "优惠券不可用");
			}
		}
		double couponReduce = coupon == null ? 0 : Math.min(Catalogue.dbl(coupon.tpl, "reduceFee", 0), afterPromotion);
		int credits = Math.max(0, Catalogue.num(oc, "credits", 0));
		int creditsLimit = Math.min(pr.maxCredits, (int) ((afterPromotion - couponReduce) * 100));
		if (credits > creditsLimit) {
			return Backend.fail(Backend.FORBIDDEN, "该订单最多可使用" + creditsLimit + "积分");
		}
		Order o = newOrder(r.user, TYPE_NORMAL, Catalogue.num(oc, "payType", 1));
		o.address = address;
		for (Line l : pr.lines) {
			l.detailId = ++detailSeq;
			o.lines.add(l);
		}
		for (Line g : pr.gifts) {
			g.detailId = ++detailSeq;
			o.lines.add(g);
		}
		for (Line l : o.lines) {
			JsonObject sku = sku(l.skuCode);
			sku.addProperty("storageNum", Catalogue.num(sku, "storageNum", 0) - l.amount);
			JsonObject p = productOfSku(sku);
			p.addProperty("sales", Catalogue.num(p, "sales", 0) + l.amount);
		}
		if (coupon != null) {
			coupon.usedBy = o.orderId;
			o.couponId = coupon.id;
		}
		backend.spendCredits(r.user, credits);
		o.credits = credits;
		o.couponReduce = round2(couponReduce);
		o.promotionReduce = round2(pr.promotionReduce);
		o.vipReduce = round2(pr.vipReduce);
		o.shipping = round2(pr.shipping);
		o.totalPrice = round2(pr.ikan + pr.shipping);
		o.payPrice = round2(Math.max(0, afterPromotion - couponReduce - credits / 100.0 + pr.shipping));
		orders.put(o.orderId, o);
		// the ordered SKUs leave the cart
		List<CartLine> cart = cartOf(r.user);
		for (int[] l : lines) {
			for (int i = cart.size() - 1; i >= 0; i--) {
				if (cart.get(i).id == l[2] || (l[2] == 0 && cart.get(i).skuCode == l[0])) {
					cart.remove(i);
				}
			}
		}
		System.out.println("[stubserver] v5 order " + o.orderId + " uid " + o.uid + " pay " + o.payPrice);
		JsonObject b = result(true, "下单成功");
		b.addProperty("orderId", o.orderId);
		b.addProperty("payPrice", o.payPrice);
		if (o.payType == PAY_WEIXIN) {
			b.add("payreqData", prepay(o));
		}
		return Backend.ok(b, "下单成功");
	}

	/** A WeChat pay request for the order (a new prepay id each time). */
	private JsonObject prepay(Order o) {
		o.prepayId = "wx" + o.orderId + "x" + (++prepaySeq);
		JsonObject w = new JsonObject();
		w.addProperty("appid", "YOUR_WEIXIN_APP_ID");
		w.addProperty("partnerid", Catalogue.str(backend.cat.root.getAsJsonObject("vendor"), "wxPartnerId", "1900000109"));
		w.addProperty("prepayid", o.prepayId);
		w.addProperty("noncestr", Backend.md5(o.prepayId + o.created).substring(0, 16));
		w.addProperty("timestamp", String.valueOf(backend.now() / 1000));
		w.addProperty("package", "Sign=WXPay");
		// The sign is only an uppercase MD5 of the prepay id and the pay price, whereas WeChat Pay
		// signs the sorted request fields together with the merchant key, so this request carries
		// a different sign than a real WeChat pay request would.
		w.addProperty("sign", Backend.md5(o.prepayId + "&" + o.payPrice).toUpperCase(Locale.ROOT));
		return w;
	}

	// ================================================================ orders

	private void expireUnpaid() {
		long now = backend.now();
		for (Order o : orders.values()) {
			if (o.status == WAIT_PAY && now - o.created > Shop.PAY_LIMIT_MILLIS) {
				cancelOrder(o);
			}
		}
	}

	/** Cancels an unpaid order: stock, coupon and credits come back. */
	private void cancelOrder(Order o) {
		o.status = CANCELLED;
		for (Line l : o.lines) {
			JsonObject sku = sku(l.skuCode);
			if (sku != null) {
				sku.addProperty("storageNum", Catalogue.num(sku, "storageNum", 0) + l.amount);
			}
		}
		for (Coupon c : coupons) {
			if (c.usedBy == o.orderId) {
				c.usedBy = 0;
			}
		}
		if (o.credits > 0) {
			backend.spendCredits(backend.userById(o.uid), -o.credits);
		}
	}

	private Order ownOrder(Req r) {
		Order o = orders.get(bodyLong(r, "orderId"));
		return o != null && o.uid == r.user.uid ? o : null;
	}

	private static String statusName(Order o) {
		switch (o.status) {
		case CANCELLED:
			return "已取消";
		case WAIT_PAY:
			return "待付款";
		case PAID:
			return o.type == TYPE_VIP ? "已完成" : "待发货";
		case SHIPPED:
			return "待收货";
		case RECEIVED:
			return "待评价";
		case COMMENTED:
			return "已评价";
		default:
			return "";
		}
	}

	private JsonObject orderJson(Order o) {
		JsonObject j = new JsonObject();
		j.addProperty("orderId", o.orderId);
		j.addProperty("orderStatus", o.status);
		j.addProperty("statusName", statusName(o));
		j.addProperty("orderType", o.type);
		j.addProperty("payType", o.payType);
		j.addProperty("orderDate", Catalogue.format(Catalogue.SECOND, o.created));
		j.addProperty("totalPrice", o.totalPrice);
		j.addProperty("payPrice", o.payPrice);
		j.addProperty("duePrice", o.status == WAIT_PAY ? o.payPrice : 0);
		j.addProperty("couponReduceFee", o.couponReduce);
		j.addProperty("promotionReduceFee", o.promotionReduce);
		j.addProperty("vipReduceFee", o.vipReduce);
		j.addProperty("creditsPrice", round2(o.credits / 100.0));
		j.addProperty("shipping", o.shipping);
		int amount = 0;
		JsonArray details = new JsonArray();
		for (Line l : o.lines) {
			amount += l.amount;
			JsonObject d = new JsonObject();
			d.addProperty("orderDetailId", l.detailId);
			d.addProperty("productCode", l.productCode);
			d.addProperty("productName", l.name);
			d.addProperty("imageSrc", l.image);
			d.addProperty("color", l.color);
			d.addProperty("size", l.size);
			d.addProperty("amount", l.amount);
			d.addProperty("price", l.price);
			d.addProperty("gift", l.gift);
			d.addProperty("commented", l.commented);
			details.add(d);
		}
		j.addProperty("productAmount", amount);
		j.add("orderDetails", details);
		if (o.address != null) {
			JsonObject a = new JsonObject();
			for (String k : new String[] { "userName", "cellphone", "provinceName", "cityName", "areaName", "address" }) {
				a.addProperty(k, Catalogue.str(o.address, k, ""));
			}
			j.add("address", a);
		}
		if (o.type != TYPE_VIP && o.status >= PAID) {
			JsonObject vendor = backend.cat.root.getAsJsonObject("vendor");
			j.addProperty("expressCompany", Catalogue.str(vendor, "logistics", ""));
			j.addProperty("expLogistics", "EX" + o.orderId);
		}
		return j;
	}

	private Reply preparePay(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		if (o.status == CANCELLED) {
			return Backend.fail(Backend.FORBIDDEN, "订单已超时取消");
		}
		if (o.status != WAIT_PAY) {
			return Backend.fail(Backend.CONFLICT, "订单已支付");
		}
		o.payType = Backend.bodyInt(r, "payType", o.payType);
		JsonObject b = result(true, "");
		if (o.payType == PAY_WEIXIN) {
			b.add("payreqData", prepay(o));
		}
		return Backend.ok(b);
	}

	/** The client reports a successful payment (by order id, or by WeChat prepay id). */
	private Reply paid(Req r) {
		Order o = ownOrder(r);
		String prepayId = Backend.bodyStr(r, "prepayid");
		if (o == null && !prepayId.isEmpty()) {
			for (Order x : orders.values()) {
				if (x.uid == r.user.uid && prepayId.equals(x.prepayId)) {
					o = x;
				}
			}
		}
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		if (o.status == CANCELLED) {
			return Backend.fail(Backend.FORBIDDEN, "订单已超时取消");
		}
		if (o.status != WAIT_PAY) {
			return Backend.ok(result(true, "订单已支付"), "订单已支付");
		}
		o.status = PAID;
		if (o.type == TYPE_VIP) {
			backend.extendMembership(r.user, o.vipMonths);
		}
		return Backend.ok(result(true, "支付成功"), "支付成功");
	}

	private Reply payQuery(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		boolean paid = o.status != WAIT_PAY && o.status != CANCELLED;
		return Backend.ok(result(paid, paid ? "已支付" : "未支付"));
	}

	private Reply orderDetail(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		JsonObject b = new JsonObject();
		b.add("orderDetail", orderJson(o));
		return Backend.ok(b);
	}

	/** ReqOrderListBean.type: 0 all, 1 wait pay, 2 wait receive, 3 wait comment, 4 cancelled. */
	private static boolean ofKind(Order o, int type) {
		switch (type) {
		case 1:
			return o.status == WAIT_PAY;
		case 2:
			return o.type != TYPE_VIP && (o.status == PAID || o.status == SHIPPED);
		case 3:
			return o.status == RECEIVED;
		case 4:
			return o.status == CANCELLED;
		default:
			return true;
		}
	}

	private List<Order> mine(User u, int type) {
		List<Order> out = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.uid == u.uid && ofKind(o, type)) {
				out.add(0, o);
			}
		}
		return out;
	}

	private static <T> List<T> pageOf(List<T> all, Req r, String sizeKey) {
		int size = Backend.bodyInt(r, sizeKey, 10);
		size = size <= 0 ? 10 : size;
		return Backend.page(all, Math.max(0, Backend.bodyInt(r, "page", 0)) * size, size);
	}

	private Reply orderList(Req r) {
		JsonArray a = new JsonArray();
		for (Order o : pageOf(mine(r.user, Backend.bodyInt(r, "type", 0)), r, "pageSize")) {
			a.add(orderJson(o));
		}
		JsonObject b = new JsonObject();
		b.add("myOrders", a);
		return Backend.ok(b);
	}

	private Reply cancel(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		if (o.status != WAIT_PAY) {
			return Backend.fail(Backend.FORBIDDEN, "只有待付款的订单可以取消");
		}
		cancelOrder(o);
		return Backend.ok(result(true, "订单已取消"), "订单已取消");
	}

	private Reply complete(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		if (o.type == TYPE_VIP || (o.status != PAID && o.status != SHIPPED)) {
			return Backend.fail(Backend.FORBIDDEN, "该订单不能确认收货");
		}
		o.status = RECEIVED;
		return Backend.ok(result(true, "已确认收货"), "已确认收货");
	}

	private Reply buyAgain(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		if (o.type == TYPE_VIP) {
			return refused("会员订单不能再次购买");
		}
		int added = 0;
		for (Line l : o.lines) {
			JsonObject sku = sku(l.skuCode);
			if (l.gift || sku == null || !sellable(sku)) {
				continue;
			}
			CartLine line = null;
			for (CartLine c : cartOf(r.user)) {
				if (c.skuCode == l.skuCode) {
					line = c;
				}
			}
			if (line == null) {
				line = new CartLine();
				line.id = ++cartSeq;
				line.skuCode = l.skuCode;
				cartOf(r.user).add(line);
			}
			line.amount = Math.max(1, Math.min(line.amount + l.amount, Catalogue.num(sku, "storageNum", 0)));
			line.checked = true;
			added++;
		}
		return added == 0 ? refused("商品已下架") : Backend.ok(result(true, "已加入购物车"), "已加入购物车");
	}

	private Reply vipOrder(Req r) {
		JsonObject v = backend.cat.vipProducts.get(Backend.bodyInt(r, "skuCode", 0));
		if (v == null) {
			return Backend.fail(Backend.NOT_FOUND, "该会员商品不存在");
		}
		Order o = newOrder(r.user, TYPE_VIP, Backend.bodyInt(r, "payType", 1));
		Line l = new Line();
		l.detailId = ++detailSeq;
		l.productCode = Catalogue.num(v, "productCode", 0);
		l.name = Catalogue.str(v, "productName", "");
		l.image = Catalogue.str(v, "image", "");
		l.color = "";
		l.size = "";
		l.amount = 1;
		l.price = Catalogue.dbl(v, "price", 0);
		o.lines.add(l);
		o.totalPrice = l.price;
		o.payPrice = l.price;
		o.vipMonths = Catalogue.num(v, "months", 1);
		orders.put(o.orderId, o);
		JsonObject b = result(true, "");
		b.addProperty("orderId", o.orderId);
		b.addProperty("payPrice", o.payPrice);
		if (o.payType == PAY_WEIXIN) {
			b.add("payreqData", prepay(o));
		}
		return Backend.ok(b);
	}

	// ================================================================ product page

	private JsonArray images(JsonArray urls) {
		JsonArray a = new JsonArray();
		int n = 0;
		for (JsonElement e : urls == null ? new JsonArray() : urls) {
			JsonObject o = new JsonObject();
			o.addProperty("imageSrc", e.getAsString());
			o.addProperty("sortNum", ++n);
			o.addProperty("type", n == 1 ? "cover" : "detail");
			a.add(o);
		}
		return a;
	}

	private JsonObject commentJson(Comment c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("userName", c.userName);
		o.addProperty("content", c.content);
		o.addProperty("score", c.score);
		o.addProperty("commentDate", Catalogue.format(Catalogue.SECOND, c.time));
		o.addProperty("color", c.line.color);
		o.addProperty("size", c.line.size);
		JsonArray imgs = new JsonArray();
		for (String s : c.imgs) {
			imgs.add(s);
		}
		o.add("commentImgs", imgs);
		return o;
	}

	private List<Comment> commentsOf(int productCode) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.line.productCode == productCode) {
				out.add(0, c);
			}
		}
		return out;
	}

	/** CommentInfoVO: counts, average, share of good ones, the newest few of each kind. */
	private JsonObject commentInfo(int productCode) {
		List<Comment> list = commentsOf(productCode);
		JsonArray good = new JsonArray();
		JsonArray normal = new JsonArray();
		JsonArray poor = new JsonArray();
		double sum = 0;
		for (Comment c : list) {
			sum += c.score;
			JsonArray to = c.score >= 4 ? good : c.score == 3 ? normal : poor;
			if (to.size() < 3) {
				to.add(commentJson(c));
			}
		}
		int g = 0;
		int n = 0;
		for (Comment c : list) {
			g += c.score >= 4 ? 1 : 0;
			n += c.score == 3 ? 1 : 0;
		}
		JsonObject o = new JsonObject();
		o.addProperty("commentCount", list.size());
		o.addProperty("avgCommentScore", list.isEmpty() ? 0 : round2(sum / list.size()));
		o.addProperty("goodCommentCount", g);
		o.addProperty("normalCommentCount", n);
		o.addProperty("poorCommentCount", list.size() - g - n);
		o.addProperty("goodCommentPercent", list.isEmpty() ? 0 : round2(g * 100.0 / list.size()));
		o.add("goodComments", good);
		o.add("normalComments", normal);
		o.add("poorComments", poor);
		return o;
	}

	private JsonArray productPromotions(int productCode, int type) {
		JsonArray a = new JsonArray();
		JsonObject promo = promotionOf(productCode);
		if (promo != null && Catalogue.num(promo, "promotionType", 0) == type) {
			for (JsonElement t : promo.getAsJsonArray("items")) {
				JsonObject o = new JsonObject();
				o.addProperty("promotionId", Catalogue.num(promo, "promotionId", 0));
				o.addProperty("promotionItemId", Catalogue.num(t.getAsJsonObject(), "promotionItemId", 0));
				o.addProperty("promotionItemName", Catalogue.str(t.getAsJsonObject(), "promotionItemName", ""));
				o.addProperty("specialId", Catalogue.num(promo, "specialId", 0));
				a.add(o);
			}
		}
		return a;
	}

	/** RspProductBean: {result, productInfoVO: ProductReturnVO}. */
	private Reply product(Req r) {
		JsonObject p = backend.cat.products.get(Backend.bodyInt(r, "productCode", 0));
		if (p == null) {
			return Backend.fail(Backend.NOT_FOUND, "该商品不存在");
		}
		int code = Catalogue.num(p, "productCode", 0);
		JsonObject vo = new JsonObject();
		vo.addProperty("productCode", code);
		vo.addProperty("productName", Catalogue.str(p, "productName", ""));
		vo.addProperty("description", Catalogue.str(p, "description", ""));
		vo.addProperty("price", Catalogue.dbl(p, "price", 0));
		vo.addProperty("vprice", Catalogue.dbl(p, "vprice", 0));
		vo.addProperty("svprice", Catalogue.dbl(p, "svprice", 0));
		vo.addProperty("shipping", Catalogue.dbl(p, "shipping", 0));
		vo.add("imgs", images(p.getAsJsonArray("imgs")));
		vo.add("detailImgs", images(p.getAsJsonArray("imgs")));
		vo.addProperty("productParams", Catalogue.str(p, "description", ""));
		vo.addProperty("extendParams", Catalogue.str(p, "extendParams", ""));
		JsonObject guarantee = backend.cat.root.getAsJsonObject("productGuarantee");
		vo.add("qualityGuaranteeImageVOs", images(guarantee == null ? null : guarantee.getAsJsonArray("images")));
		vo.add("qualityGuaranteeTextVOs", guarantee == null ? new JsonArray() : guarantee.getAsJsonArray("texts").deepCopy());
		vo.add("giftPromotion", productPromotions(code, 1));
		vo.add("reducePromotion", productPromotions(code, 2));
		vo.add("couponPromotion", new JsonArray());
		JsonArray skus = new JsonArray();
		if (p.has("skus")) {
			for (JsonElement e : p.getAsJsonArray("skus")) {
				JsonObject sku = e.getAsJsonObject();
				JsonObject so = new JsonObject();
				so.addProperty("skuCode", Catalogue.num(sku, "skuCode", 0));
				so.addProperty("COLOR", Catalogue.str(sku, "COLOR", ""));
				so.addProperty("SIZE", Catalogue.str(sku, "SIZE", ""));
				so.addProperty("storageNum", Catalogue.num(sku, "storageNum", 0));
				so.addProperty("status", sellable(sku) && Catalogue.num(sku, "storageNum", 0) > 0 ? 1 : 0);
				skus.add(so);
			}
		}
		vo.add("skus", skus);
		if (p.has("topic")) {
			vo.add("topic", p.get("topic").deepCopy());
		}
		if (p.has("iKanComment")) {
			vo.addProperty("iKanComment", Catalogue.str(p, "iKanComment", ""));
		}
		vo.add("commentInfo", commentInfo(code));
		vo.addProperty("collectionStatus", r.user != null && isFavourite(r.user.uid, FAV_PRODUCT, code));
		JsonObject b = result(true, "");
		b.add("productInfoVO", vo);
		return Backend.ok(b);
	}

	// ================================================================ favourites

	private List<Fav> favsOf(User u) {
		List<Fav> f = favs.get(u.uid);
		if (f == null) {
			f = new ArrayList<Fav>();
			favs.put(u.uid, f);
		}
		return f;
	}

	/** Whether the user has the product (FAV_PRODUCT) or album (FAV_ALBUM) among the favourites. */
	boolean isFavourite(int uid, int type, int id) {
		List<Fav> f = favs.get(uid);
		if (f != null) {
			for (Fav x : f) {
				if (x.type == type && x.target == id) {
					return true;
				}
			}
		}
		return false;
	}

	private Reply favDone(boolean status, String msg) {
		JsonObject o = result(true, msg);
		o.addProperty("collectionStatus", status);
		return Backend.ok(o, msg);
	}

	private Reply favAdd(Req r) {
		int type = Backend.bodyInt(r, "type", 0);
		int id = Backend.bodyInt(r, "id", 0);
		if (type == FAV_PRODUCT ? !backend.cat.products.containsKey(id) : type == FAV_ALBUM ? !backend.cat.albums.containsKey(id) : true) {
			return Backend.fail(Backend.NOT_FOUND, "收藏的内容不存在");
		}
		if (!isFavourite(r.user.uid, type, id)) {
			Fav f = new Fav();
			f.id = ++favSeq;
			f.type = type;
			f.target = id;
			favsOf(r.user).add(f);
		}
		return favDone(true, "收藏成功");
	}

	private Reply favRemove(Req r) {
		int type = Backend.bodyInt(r, "type", 0);
		int id = Backend.bodyInt(r, "id", 0);
		List<Fav> list = favsOf(r.user);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).type == type && list.get(i).target == id) {
				list.remove(i);
			}
		}
		return favDone(false, "已取消收藏");
	}

	private int favCount(User u, int type) {
		int n = 0;
		for (Fav f : favsOf(u)) {
			n += f.type == type ? 1 : 0;
		}
		return n;
	}

	private Reply favList(Req r) {
		int type = Backend.bodyInt(r, "type", FAV_PRODUCT);
		List<Fav> all = new ArrayList<Fav>();
		for (Fav f : favsOf(r.user)) {
			if (f.type == type) {
				all.add(0, f);
			}
		}
		JsonArray a = new JsonArray();
		for (Fav f : pageOf(all, r, "pageSize")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", f.id);
			if (type == FAV_PRODUCT) {
				JsonObject p = backend.cat.products.get(f.target);
				o.addProperty("productCode", f.target);
				o.addProperty("productName", Catalogue.str(p, "productName", ""));
				o.addProperty("productDescription", Catalogue.str(p, "description", ""));
				o.addProperty("imgUrl", backend.cat.firstImage(p));
				o.addProperty("price", Catalogue.dbl(p, "price", 0));
				o.addProperty("vprice", Catalogue.dbl(p, "vprice", 0));
				o.addProperty("svprice", Catalogue.dbl(p, "svprice", 0));
				o.addProperty("totalCount", all.size());
			} else {
				JsonObject al = backend.albumJson(backend.cat.albums.get(f.target), false);
				o.addProperty("albumId", f.target);
				o.addProperty("albumName", Catalogue.str(al, "name", ""));
				o.addProperty("albumCover", Catalogue.str(al, "snapshot", ""));
				o.addProperty("albumWidthCover", Catalogue.str(al, "snapshot", ""));
				o.addProperty("albumDescription", Catalogue.str(al, "description", ""));
				o.addProperty("albumAge", Catalogue.str(backend.cat.albums.get(f.target), "age", ""));
				o.addProperty("albumType", String.valueOf(Catalogue.num(al, "type", 0)));
				o.addProperty("albumNowCount", Catalogue.num(al, "nowCount", 0));
				o.addProperty("albumVip", Catalogue.bool(al, "vip", false));
				o.addProperty("totalCount", Catalogue.num(al, "totalCount", 0));
			}
			a.add(o);
		}
		JsonObject b = new JsonObject();
		b.add("collection", a);
		b.addProperty("productTotalCount", favCount(r.user, FAV_PRODUCT));
		b.addProperty("albumTotalCount", favCount(r.user, FAV_ALBUM));
		return Backend.ok(b);
	}

	private Reply favBatchDelete(Req r) {
		int type = Backend.bodyInt(r, "type", 0);
		List<Integer> ids = new ArrayList<Integer>();
		for (String s : Backend.bodyStr(r, "ids").split(",")) {
			try {
				ids.add(Integer.parseInt(s.trim()));
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		if (ids.isEmpty()) {
			return Backend.fail(Backend.BAD_REQUEST, "请选择要删除的收藏");
		}
		List<Fav> list = favsOf(r.user);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).type == type && ids.contains(list.get(i).id)) {
				list.remove(i);
			}
		}
		return favDone(false, "已删除");
	}

	private Reply favDeleteAll(Req r) {
		int type = Backend.bodyInt(r, "type", 0);
		List<Fav> list = favsOf(r.user);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).type == type) {
				list.remove(i);
			}
		}
		return favDone(false, "已清空");
	}

	// ================================================================ comments

	/** An uploaded comment image by host + path (e.g. "img.example/comment/3.jpg"), or null. */
	byte[] upload(String hostAndPath) {
		return uploads.get(hostAndPath);
	}

	private Reply upload(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		JsonElement files = r.body.get("files");
		if (files == null || !files.isJsonArray() || files.getAsJsonArray().size() == 0) {
			return Backend.fail(Backend.BAD_REQUEST, "没有要上传的图片");
		}
		JsonArray content = new JsonArray();
		for (JsonElement e : files.getAsJsonArray()) {
			JsonObject f = e.getAsJsonObject();
			int productCode = Catalogue.num(f, "productCode", 0);
			boolean inOrder = false;
			for (Line l : o.lines) {
				inOrder |= l.productCode == productCode;
			}
			if (!inOrder) {
				return Backend.fail(Backend.BAD_REQUEST, "图片对应的商品不在订单中");
			}
			byte[] data;
			try {
				data = Base64.getDecoder().decode(Catalogue.str(f, "data", ""));
			} catch (IllegalArgumentException ex) {
				return Backend.fail(Backend.BAD_REQUEST, "图片数据有误");
			}
			if (data.length == 0 || data.length > MAX_UPLOAD) {
				return Backend.fail(Backend.BAD_REQUEST, "图片为空或超过2MB");
			}
			String name = Catalogue.str(f, "name", "").toLowerCase(Locale.ROOT);
			String ext = name.matches(".*\\.(png|jpg|jpeg|gif|webp)$") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
			String key = "img.example/comment/" + (++uploadSeq) + "." + ext;
			uploads.put(key, data);
			JsonObject d = new JsonObject();
			d.addProperty("productCode", productCode);
			d.addProperty("sortNum", Catalogue.num(f, "sortNum", 0));
			d.addProperty("imageUrl", "http://" + key);
			content.add(d);
		}
		JsonObject b = new JsonObject();
		b.add("content", content);
		return Backend.ok(b, "上传成功");
	}

	private Reply saveComments(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		if (o.status != RECEIVED) {
			return Backend.fail(Backend.FORBIDDEN, o.status == COMMENTED ? "该订单已评价" : "确认收货后才能评价");
		}
		JsonElement list = r.body.get("commentCommitVOs");
		if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
			return Backend.fail(Backend.BAD_REQUEST, "请填写评价");
		}
		List<Comment> made = new ArrayList<Comment>();
		for (JsonElement e : list.getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			long detailId = c.has("orderDetailId") ? c.get("orderDetailId").getAsLong() : 0;
			Line line = null;
			for (Line l : o.lines) {
				if (l.detailId == detailId) {
					line = l;
				}
			}
			if (line == null) {
				return Backend.fail(Backend.BAD_REQUEST, "评价的商品不在订单中");
			}
			int score = Catalogue.num(c, "score", 5);
			if (score < 1 || score > 5) {
				return Backend.fail(Backend.BAD_REQUEST, "评分应为1到5星");
			}
			Comment cm = new Comment();
			cm.uid = r.user.uid;
			cm.userName = r.user.nick == null || r.user.nick.isEmpty() ? r.user.account : r.user.nick;
			cm.orderId = o.orderId;
			cm.line = line;
			cm.content = Catalogue.str(c, "comment", "");
			cm.content = cm.content.trim().isEmpty() ? "好评" : cm.content.trim();
			cm.score = score;
			cm.time = backend.now();
			JsonElement imgs = c.get("commentImgs");
			if (imgs != null && imgs.isJsonArray()) {
				for (JsonElement i : imgs.getAsJsonArray()) {
					cm.imgs.add(i.getAsString());
				}
			}
			made.add(cm);
		}
		for (Comment cm : made) {
			cm.id = ++commentSeq;
			cm.line.commented = true;
			comments.add(cm);
		}
		o.status = COMMENTED;
		return Backend.ok(result(true, "评价成功"), "评价成功");
	}

	private int haveCommentCount(User u) {
		int n = 0;
		for (Comment c : comments) {
			n += c.uid == u.uid ? 1 : 0;
		}
		return n;
	}

	private Reply waitCommentList(Req r) {
		List<Order> wait = mine(r.user, 3);
		JsonArray a = new JsonArray();
		for (Order o : pageOf(wait, r, "pageSize")) {
			a.add(orderJson(o));
		}
		JsonObject b = new JsonObject();
		b.add("waitCommentOrders", a);
		b.addProperty("waitCommentCount", wait.size());
		b.addProperty("haveCommentCount", haveCommentCount(r.user));
		return Backend.ok(b);
	}

	private Reply haveCommentList(Req r) {
		List<Comment> mine = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.uid == r.user.uid) {
				mine.add(0, c);
			}
		}
		JsonArray a = new JsonArray();
		for (Comment c : pageOf(mine, r, "pageSize")) {
			JsonObject o = new JsonObject();
			o.addProperty("orderId", c.orderId);
			o.addProperty("orderDate", Catalogue.format(Catalogue.SECOND, orders.get(c.orderId).created));
			o.addProperty("orderDetailId", c.line.detailId);
			o.addProperty("productCode", c.line.productCode);
			o.addProperty("productName", c.line.name);
			o.addProperty("imageSrc", c.line.image);
			o.addProperty("color", c.line.color);
			o.addProperty("size", c.line.size);
			o.addProperty("score", c.score);
			o.addProperty("comment", c.content);
			o.addProperty("commentDate", Catalogue.format(Catalogue.SECOND, c.time));
			JsonArray imgs = new JsonArray();
			for (String s : c.imgs) {
				imgs.add(s);
			}
			o.add("commentImgs", imgs);
			a.add(o);
		}
		JsonObject b = new JsonObject();
		b.add("haveCommentOrders", a);
		b.addProperty("haveCommentCount", mine.size());
		b.addProperty("waitCommentCount", mine(r.user, 3).size());
		return Backend.ok(b);
	}

	private Reply productComments(Req r) {
		int code = Backend.bodyInt(r, "productCode", 0);
		if (!backend.cat.products.containsKey(code)) {
			return Backend.fail(Backend.NOT_FOUND, "该商品不存在");
		}
		JsonArray a = new JsonArray();
		for (Comment c : pageOf(commentsOf(code), r, "commentNum")) {
			a.add(commentJson(c));
		}
		JsonObject b = result(true, "");
		b.add("comments", a);
		return Backend.ok(b);
	}

	// ================================================================ statistics

	private Reply track(Req r) {
		String params = Backend.bodyStr(r, "params");
		tracked.merge(params, 1, Integer::sum);
		return Backend.ok(new JsonObject());
	}
}
