// Stand-in for the app's backend: the toy shop of the backend replacement. Toy zones, products,
// SKUs, seckills and VIP products come from the catalogue; addresses and orders are kept per
// user in memory, stock and credits change with the orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Backend.Reply;
import stubserver.Backend.Req;
import stubserver.Backend.User;

/** Shop commands; called by {@link Backend} under its lock. */
final class Shop {

	/** Unpaid orders are cancelled after 30 minutes (the client counts down the same time). */
	static final long PAY_LIMIT_MILLIS = 30L * 60 * 1000;

	static final int UNPAID = 0;
	static final int PAID = 1;
	static final int CANCELLED = -2;
	static final int RETURNING = -8;

	static final class Order {
		long orderId;
		int uid;
		String kind; // NORMAL, SECKILL or VIP (names of the codes.orderType table)
		int status;
		long created;
		int productCode;
		String productName;
		String imgSrc;
		double price;
		double totalPrice;
		int useCredits;
		int payType;
		int isNeedInvoice;
		String invoiceTitle = "";
		String color = "";
		String size = "";
		int skuCode;
		int amount;
		int seckillId;
		int vipMonths;
		String activityName = "";
		JsonObject address;
		List<Integer> payLogIds = new ArrayList<Integer>();
		String returnLogistic;
	}

	private final Backend backend;
	private final Catalogue cat;
	private final Map<Integer, Map<Integer, JsonObject>> addresses = new LinkedHashMap<Integer, Map<Integer, JsonObject>>();
	private final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
	private int addressSeq = 0;
	private long orderSeq = 100000000L;
	private int payLogSeq = 0;

	Shop(Backend backend) {
		this.backend = backend;
		this.cat = backend.cat;
	}

	// ================================================================ catalogue side

	Reply zones() {
		JsonArray a = new JsonArray();
		long now = backend.now();
		for (JsonObject z : cat.zones.values()) {
			if (z.get("endMillis").getAsLong() < now) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("ebActivityId", Catalogue.num(z, "ebActivityId", 0));
			o.addProperty("ebActivityName", Catalogue.str(z, "ebActivityName", ""));
			o.addProperty("ebActivityDescription", Catalogue.str(z, "ebActivityDescription", ""));
			o.addProperty("ebActivityImage", Catalogue.str(z, "ebActivityImage", ""));
			o.addProperty("ebActivityLogo", Catalogue.str(z, "ebActivityLogo", ""));
			o.addProperty("ebActivityOff", Catalogue.str(z, "ebActivityOff", "10"));
			o.addProperty("startTime", Catalogue.str(z, "startTime", ""));
			o.addProperty("endTime", Catalogue.str(z, "endTime", ""));
			a.add(o);
		}
		return Backend.ok(a);
	}

	private JsonObject seckillJson(JsonObject s) {
		JsonObject p = cat.products.get(Catalogue.num(s, "productCode", 0));
		JsonObject o = new JsonObject();
		o.addProperty("seckillId", Catalogue.num(s, "seckillId", 0));
		o.addProperty("productCode", Catalogue.num(s, "productCode", 0));
		o.addProperty("productName", Catalogue.str(p, "productName", ""));
		o.addProperty("imageSrc", p == null ? "" : cat.firstImage(p));
		o.addProperty("price", Catalogue.str(p, "price", "0"));
		o.addProperty("secKillPrice", Catalogue.str(s, "secKillPrice", "0"));
		o.addProperty("productNum", Catalogue.num(s, "productNum", 0));
		o.addProperty("startTime", Catalogue.str(s, "startTime", ""));
		o.addProperty("endTime", Catalogue.str(s, "endTime", ""));
		o.addProperty("status", cat.seckillStatus(s, backend.now()));
		o.addProperty("currentTime", backend.now());
		return o;
	}

	private JsonArray imagesJson(JsonObject p) {
		JsonArray a = new JsonArray();
		JsonArray imgs = p.getAsJsonArray("imgs");
		int n = 0;
		if (imgs != null) {
			for (JsonElement e : imgs) {
				JsonObject o = new JsonObject();
				o.addProperty("imageSrc", e.getAsString());
				o.addProperty("sortNum", ++n);
				o.addProperty("type", n == 1 ? "cover" : "detail");
				a.add(o);
			}
		}
		return a;
	}

	/** The fields 4006 and 4007 share. */
	private JsonObject productJson(JsonObject p) {
		int code = Catalogue.num(p, "productCode", 0);
		JsonObject o = new JsonObject();
		o.addProperty("productCode", code);
		o.addProperty("productName", Catalogue.str(p, "productName", ""));
		o.addProperty("description", Catalogue.str(p, "description", ""));
		o.addProperty("price", Catalogue.str(p, "price", "0"));
		o.addProperty("vprice", Catalogue.str(p, "vprice", "0"));
		o.addProperty("svprice", Catalogue.str(p, "svprice", "0"));
		o.addProperty("productType", Catalogue.num(p, "productTypeCode", 0));
		o.addProperty("creditPercentage", Catalogue.num(p, "creditPercentage", 0));
		o.addProperty("shipping", Catalogue.str(p, "shipping", "0"));
		o.addProperty("status", Catalogue.str(p, "status", "1"));
		o.addProperty("productStorage", cat.productStorage(p));
		o.add("imgs", imagesJson(p));
		JsonObject s = cat.seckillOfProduct(code);
		if (s != null) {
			o.add("ebSecKill", seckillJson(s));
		}
		return o;
	}

	/** Products of a zone (seckill products are shown by 4008 instead). */
	Reply productsOfZone(Req r) {
		int zone = Backend.bodyInt(r, "ebActivityId", 0);
		if (!cat.zones.containsKey(zone)) {
			return Backend.fail(Backend.NOT_FOUND, "该专区不存在");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : cat.products.values()) {
			if (Catalogue.num(p, "ebActivityId", 0) == zone && cat.seckillOfProduct(Catalogue.num(p, "productCode", 0)) == null) {
				list.add(p);
			}
		}
		JsonArray a = new JsonArray();
		for (JsonObject p : Backend.page(list, Backend.bodyInt(r, "start", 0), Backend.bodyInt(r, "limit", 0))) {
			a.add(productJson(p));
		}
		JsonObject o = new JsonObject();
		o.add("products", a);
		o.addProperty("currentTime", backend.now());
		return Backend.ok(o);
	}

	Reply productDetail(Req r) {
		JsonObject p = cat.products.get(Backend.bodyInt(r, "productCode", 0));
		if (p == null) {
			return Backend.fail(Backend.NOT_FOUND, "该商品不存在");
		}
		int code = Catalogue.num(p, "productCode", 0);
		JsonObject zone = cat.zoneOfProduct(code);
		JsonObject o = productJson(p);
		o.addProperty("activityId", Catalogue.num(zone, "ebActivityId", 0));
		o.addProperty("activityName", Catalogue.str(zone, "ebActivityName", ""));
		o.addProperty("shareUrl", "http://www.appsite.example/share/product/" + code + ".html");
		o.addProperty("currentTime", backend.now());
		JsonArray skus = new JsonArray();
		if (p.has("skus")) {
			for (JsonElement e : p.getAsJsonArray("skus")) {
				JsonObject sku = e.getAsJsonObject();
				JsonObject so = new JsonObject();
				so.addProperty("skuCode", Catalogue.num(sku, "skuCode", 0));
				so.addProperty("COLOR", Catalogue.str(sku, "COLOR", ""));
				so.addProperty("SIZE", Catalogue.str(sku, "SIZE", ""));
				int storage = Catalogue.num(sku, "storageNum", 0);
				so.addProperty("storageNum", storage);
				so.addProperty("status", storage > 0 ? 1 : 0);
				skus.add(so);
			}
		}
		o.add("skus", skus);
		return Backend.ok(o);
	}

	/** The running or next seckill of a zone; {} when it has none. */
	Reply zoneSeckill(Req r) {
		int zone = Backend.bodyInt(r, "ebActivityId", 0);
		JsonObject best = null;
		for (JsonObject s : cat.seckills.values()) {
			JsonObject z = cat.zoneOfProduct(Catalogue.num(s, "productCode", 0));
			if (z != null && Catalogue.num(z, "ebActivityId", 0) == zone
					&& s.get("endMillis").getAsLong() > backend.now() && best == null) {
				best = s;
			}
		}
		return Backend.ok(best == null ? new JsonObject() : seckillJson(best));
	}

	Reply vipProducts() {
		JsonArray a = new JsonArray();
		for (JsonObject v : cat.vipProducts.values()) {
			JsonObject o = new JsonObject();
			o.addProperty("productCode", Catalogue.num(v, "productCode", 0));
			o.addProperty("productName", Catalogue.str(v, "productName", ""));
			o.addProperty("price", Catalogue.str(v, "price", "0"));
			o.addProperty("productType", cat.code("productType", "VIP"));
			a.add(o);
		}
		return Backend.ok(a);
	}

	// ================================================================ user side

	Reply userCommand(Req r) {
		expireUnpaid();
		switch (r.code) {
		case 4015:
			return addressList(r.user);
		case 4031:
			return saveAddress(r, false);
		case 4033:
			return saveAddress(r, true);
		case 4032:
			return deleteAddress(r);
		case 4016:
			return addOrder(r);
		case 4024:
			return seckillOrder(r);
		case 4042:
			return vipOrder(r);
		case 4018:
			return orderList(r);
		case 4019:
			return orderDetail(r);
		case 4020:
			return pay(r);
		case 4025:
			return paySuccess(r);
		case 4029:
			return returnOrder(r);
		default:
			return Backend.fail(Backend.UNKNOWN, "未知的命令：" + r.code);
		}
	}

	private Map<Integer, JsonObject> addressesOf(User u) {
		Map<Integer, JsonObject> m = addresses.get(u.uid);
		if (m == null) {
			m = new LinkedHashMap<Integer, JsonObject>();
			addresses.put(u.uid, m);
		}
		return m;
	}

	private Reply addressList(User u) {
		JsonArray a = new JsonArray();
		for (JsonObject ad : addressesOf(u).values()) {
			a.add(ad.deepCopy());
		}
		return Backend.ok(a);
	}

	private static final String[] ADDRESS_FIELDS = { "userName", "cellphone", "provinceName", "cityName", "areaName",
			"address", "postalCode" };

	private Reply saveAddress(Req r, boolean update) {
		Map<Integer, JsonObject> mine = addressesOf(r.user);
		int id = update ? Backend.bodyInt(r, "addressId", 0) : 0;
		if (update && !mine.containsKey(id)) {
			return Backend.fail(Backend.NOT_FOUND, "收货地址不存在");
		}
		if (Backend.bodyStr(r, "userName").isEmpty() || Backend.bodyStr(r, "cellphone").isEmpty()
				|| Backend.bodyStr(r, "address").isEmpty() || Backend.bodyStr(r, "provinceName").isEmpty()) {
			return Backend.fail(Backend.BAD_REQUEST, "请填写完整的收货人、电话和地址");
		}
		if (!Backend.bodyStr(r, "cellphone").matches("[0-9+\\- ]{5,20}")) {
			return Backend.fail(Backend.BAD_REQUEST, "联系电话格式不正确");
		}
		if (!update) {
			id = ++addressSeq;
		}
		JsonObject ad = new JsonObject();
		ad.addProperty("addressId", id);
		ad.addProperty("userid", r.user.uid);
		for (String k : ADDRESS_FIELDS) {
			ad.addProperty(k, Backend.bodyStr(r, k));
		}
		ad.addProperty("isDefault", Catalogue.bool(r.body, "isDefault", false));
		mine.put(id, ad);
		JsonObject o = new JsonObject();
		o.addProperty("addressId", id);
		return Backend.ok(o, update ? "地址已修改" : "地址已添加");
	}

	private Reply deleteAddress(Req r) {
		int id = Backend.bodyInt(r, "addressId", 0);
		if (addressesOf(r.user).remove(id) == null) {
			return Backend.fail(Backend.NOT_FOUND, "收货地址不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("addressId", id);
		return Backend.ok(o, "地址已删除");
	}

	/** The order lines: a JSON array, or a string holding one. */
	private static JsonArray details(Req r) {
		JsonElement d = r.body.get("details");
		if (d == null || d.isJsonNull()) {
			return new JsonArray();
		}
		if (d.isJsonPrimitive()) {
			d = JsonParser.parseString(d.getAsString());
		}
		return d.isJsonArray() ? d.getAsJsonArray() : new JsonArray();
	}

	private Order newOrder(Req r, String kind) {
		Order o = new Order();
		o.orderId = ++orderSeq;
		o.uid = r.user.uid;
		o.kind = kind;
		o.status = UNPAID;
		o.created = backend.now();
		o.payType = Backend.bodyInt(r, "payType", 1);
		o.isNeedInvoice = Backend.bodyInt(r, "invoice", 0);
		o.invoiceTitle = Backend.bodyStr(r, "invoiceTitle");
		return o;
	}

	private JsonObject orderAddress(Req r) {
		JsonObject ad = addressesOf(r.user).get(Backend.bodyInt(r, "addressId", 0));
		return ad == null ? null : ad.deepCopy();
	}

	private static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private Reply created(Order o, String info) {
		orders.put(o.orderId, o);
		System.out.println("[stubserver] order " + o.orderId + " (" + o.kind + ") uid " + o.uid + " total " + o.totalPrice);
		JsonObject b = new JsonObject();
		b.addProperty("orderId", o.orderId);
		return Backend.ok(b, info);
	}

	/** Normal order: price from the catalogue (member price for members), SKU stock, credits. */
	private Reply addOrder(Req r) {
		JsonArray lines = details(r);
		if (lines.size() == 0) {
			return Backend.fail(Backend.BAD_REQUEST, "订单中没有商品");
		}
		JsonObject address = orderAddress(r);
		if (address == null) {
			return Backend.fail(Backend.BAD_REQUEST, "请选择收货地址");
		}
		boolean member = backend.isMember(r.user);
		// check every line before changing anything
		int creditsNeeded = 0;
		for (JsonElement e : lines) {
			JsonObject d = e.getAsJsonObject();
			JsonObject p = cat.products.get(Catalogue.num(d, "productCode", 0));
			if (p == null) {
				return Backend.fail(Backend.NOT_FOUND, "商品不存在");
			}
			if (cat.seckillOfProduct(Catalogue.num(p, "productCode", 0)) != null) {
				return Backend.fail(Backend.BAD_REQUEST, "秒杀商品请通过秒杀下单");
			}
			JsonObject sku = cat.skus.get(Catalogue.num(d, "skuCode", 0));
			if (sku == null || Catalogue.num(sku, "productCode", 0) != Catalogue.num(p, "productCode", 0)) {
				return Backend.fail(Backend.BAD_REQUEST, "请选择商品的颜色和款型");
			}
			int amount = Catalogue.num(d, "amount", 1);
			if (amount < 1) {
				return Backend.fail(Backend.BAD_REQUEST, "购买数量有误");
			}
			if (Catalogue.num(sku, "storageNum", 0) < amount) {
				return Backend.fail(Backend.CONFLICT, "对不起，" + Catalogue.str(p, "productName", "") + "库存不足");
			}
			double unit = Catalogue.dbl(p, member ? "svprice" : "vprice", 0);
			int credits = Catalogue.num(d, "useCredits", 0);
			if (credits < 0 || credits > (int) (Catalogue.num(p, "creditPercentage", 0) * unit)) {
				return Backend.fail(Backend.BAD_REQUEST, "该商品最多可使用" + (int) (Catalogue.num(p, "creditPercentage", 0) * unit) + "积分");
			}
			creditsNeeded += credits;
		}
		if (creditsNeeded > r.user.credits) {
			return Backend.fail(Backend.FORBIDDEN, "积分不足");
		}
		Order o = newOrder(r, "NORMAL");
		o.address = address;
		double total = 0;
		double shipping = 0;
		for (JsonElement e : lines) {
			JsonObject d = e.getAsJsonObject();
			JsonObject p = cat.products.get(Catalogue.num(d, "productCode", 0));
			JsonObject sku = cat.skus.get(Catalogue.num(d, "skuCode", 0));
			int amount = Catalogue.num(d, "amount", 1);
			double unit = Catalogue.dbl(p, member ? "svprice" : "vprice", 0);
			int credits = Catalogue.num(d, "useCredits", 0);
			sku.addProperty("storageNum", Catalogue.num(sku, "storageNum", 0) - amount);
			p.addProperty("sales", Catalogue.num(p, "sales", 0) + amount);
			total += unit * amount - credits / 100.0;
			shipping = Math.max(shipping, Catalogue.dbl(p, "shipping", 0));
			if (o.productCode == 0) {
				o.productCode = Catalogue.num(p, "productCode", 0);
				o.productName = Catalogue.str(p, "productName", "");
				o.imgSrc = cat.firstImage(p);
				o.price = unit;
				o.skuCode = Catalogue.num(sku, "skuCode", 0);
				o.color = Catalogue.str(sku, "COLOR", "");
				o.size = Catalogue.str(sku, "SIZE", "");
				o.amount = amount;
				o.activityName = Catalogue.str(cat.zoneOfProduct(o.productCode), "ebActivityName", "");
			}
		}
		backend.spendCredits(r.user, creditsNeeded);
		o.useCredits = creditsNeeded;
		o.totalPrice = round2(total + shipping);
		return created(o, "下单成功");
	}

	/** Seckill order: running seckill, one per user, the seckill's own stock and price. */
	private Reply seckillOrder(Req r) {
		JsonObject s = cat.seckills.get(Backend.bodyInt(r, "seckillId", 0));
		if (s == null) {
			return Backend.fail(Backend.NOT_FOUND, "秒杀活动不存在");
		}
		long now = backend.now();
		if (now < s.get("startMillis").getAsLong()) {
			return Backend.fail(Backend.FORBIDDEN, "对不起，抢购还没开始请耐心等待");
		}
		if (now >= s.get("endMillis").getAsLong()) {
			return Backend.fail(Backend.FORBIDDEN, "对不起，抢购已结束");
		}
		if (Catalogue.num(s, "productNum", 0) <= 0) {
			return Backend.fail(Backend.CONFLICT, "对不起，该玩具已售罄");
		}
		int seckillId = Catalogue.num(s, "seckillId", 0);
		for (Order o : orders.values()) {
			if (o.uid == r.user.uid && o.seckillId == seckillId && o.status != CANCELLED) {
				return Backend.fail(Backend.CONFLICT, "每人限抢一件，您已抢购过");
			}
		}
		JsonObject address = orderAddress(r);
		if (address == null) {
			return Backend.fail(Backend.BAD_REQUEST, "请选择收货地址");
		}
		JsonObject p = cat.products.get(Catalogue.num(s, "productCode", 0));
		s.addProperty("productNum", Catalogue.num(s, "productNum", 0) - 1);
		Order o = newOrder(r, "SECKILL");
		o.address = address;
		o.seckillId = seckillId;
		o.productCode = Catalogue.num(p, "productCode", 0);
		o.productName = Catalogue.str(p, "productName", "");
		o.imgSrc = cat.firstImage(p);
		o.price = Catalogue.dbl(s, "secKillPrice", 0);
		o.amount = 1;
		o.activityName = Catalogue.str(cat.zoneOfProduct(o.productCode), "ebActivityName", "");
		o.totalPrice = round2(o.price + Catalogue.dbl(p, "shipping", 0));
		return created(o, "抢购成功，请尽快付款");
	}

	/** VIP order: membership changes only when 4025 reports this order paid. */
	private Reply vipOrder(Req r) {
		JsonObject v = cat.vipProducts.get(Backend.bodyInt(r, "productCode", 0));
		if (v == null) {
			return Backend.fail(Backend.NOT_FOUND, "该会员商品不存在");
		}
		Order o = newOrder(r, "VIP");
		o.productCode = Catalogue.num(v, "productCode", 0);
		o.productName = Catalogue.str(v, "productName", "");
		o.imgSrc = Catalogue.str(v, "image", "http://img.example/vip/vip-" + o.productCode + ".png");
		o.price = Catalogue.dbl(v, "price", 0);
		o.totalPrice = o.price;
		o.amount = 1;
		o.vipMonths = Catalogue.num(v, "months", 1);
		orders.put(o.orderId, o);
		System.out.println("[stubserver] order " + o.orderId + " (VIP " + o.vipMonths + " months) uid " + o.uid);
		JsonObject b = new JsonObject();
		b.addProperty("orderId", o.orderId);
		b.addProperty("price", Catalogue.str(v, "price", "0"));
		b.addProperty("productName", o.productName);
		return Backend.ok(b);
	}

	/** Cancels unpaid orders older than the pay limit and gives their stock and credits back. */
	private void expireUnpaid() {
		long now = backend.now();
		for (Order o : orders.values()) {
			if (o.status == UNPAID && now - o.created > PAY_LIMIT_MILLIS) {
				o.status = CANCELLED;
				restock(o);
			}
		}
	}

	private void restock(Order o) {
		if (o.seckillId != 0) {
			JsonObject s = cat.seckills.get(o.seckillId);
			s.addProperty("productNum", Catalogue.num(s, "productNum", 0) + 1);
		} else if (o.skuCode != 0) {
			JsonObject sku = cat.skus.get(o.skuCode);
			sku.addProperty("storageNum", Catalogue.num(sku, "storageNum", 0) + o.amount);
		}
		if (o.useCredits > 0) {
			backend.spendCredits(userOf(o), -o.useCredits);
		}
	}

	private User userOf(Order o) {
		return backend.userById(o.uid);
	}

	private Order ownOrder(Req r) {
		long id = r.body.has("orderId") && !r.body.get("orderId").isJsonNull() ? r.body.get("orderId").getAsLong() : 0;
		Order o = orders.get(id);
		return o != null && o.uid == r.user.uid ? o : null;
	}

	private JsonObject orderJson(Order o, boolean detail) {
		JsonObject j = new JsonObject();
		j.addProperty("orderid", o.orderId);
		j.addProperty("orderTime", Catalogue.format(Catalogue.SECOND, o.created));
		j.addProperty("productCode", o.productCode);
		j.addProperty("productName", o.productName);
		j.addProperty("imgSrc", o.imgSrc);
		j.addProperty("status", o.status);
		j.addProperty("totalPrice", o.totalPrice);
		j.addProperty("payType", o.payType);
		j.addProperty("isNeedInvoice", o.isNeedInvoice);
		j.addProperty("invoiceTitle", o.invoiceTitle);
		if (!o.color.isEmpty()) {
			j.addProperty("color", o.color);
		}
		if (!o.size.isEmpty()) {
			j.addProperty("size", o.size);
		}
		if (o.address != null) {
			for (String k : new String[] { "provinceName", "cityName", "areaName", "address", "userName", "cellphone" }) {
				j.addProperty(k, Catalogue.str(o.address, k, ""));
			}
		}
		if (detail) {
			j.addProperty("orderType", cat.code("orderType", o.kind));
			j.addProperty("price", o.price);
			j.addProperty("useCredits", o.useCredits);
			j.addProperty("activityName", o.activityName);
			JsonObject vendor = cat.root.getAsJsonObject("vendor");
			j.addProperty("vendorName", Catalogue.str(vendor, "name", ""));
			j.addProperty("vendorPhone", Catalogue.str(vendor, "phone", ""));
			j.addProperty("shareUrl", "http://www.appsite.example/share/order/" + o.orderId + ".html");
			if (o.status >= 2 && !"VIP".equals(o.kind)) {
				j.addProperty("logistics", Catalogue.str(vendor, "logistics", ""));
			}
		} else {
			j.addProperty("orderType", cat.text("orderTypeName", o.kind));
		}
		return j;
	}

	private Reply orderList(Req r) {
		List<Order> mine = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.uid == r.user.uid) {
				mine.add(0, o);
			}
		}
		JsonArray a = new JsonArray();
		for (Order o : Backend.page(mine, Backend.bodyInt(r, "start", 0), Backend.bodyInt(r, "limit", 0))) {
			a.add(orderJson(o, false));
		}
		JsonObject b = new JsonObject();
		b.addProperty("currentTime", Catalogue.format(Catalogue.SECOND, backend.now()));
		b.add("orderList", a);
		return Backend.ok(b);
	}

	private Reply orderDetail(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		JsonObject b = orderJson(o, true);
		b.addProperty("currentTime", Catalogue.format(Catalogue.SECOND, backend.now()));
		return Backend.ok(b);
	}

	private Reply pay(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		if (o.status == CANCELLED) {
			return Backend.fail(Backend.FORBIDDEN, "订单已超时取消");
		}
		if (o.status != UNPAID) {
			return Backend.fail(Backend.CONFLICT, "订单已支付");
		}
		int id = ++payLogSeq;
		o.payLogIds.add(id);
		JsonObject b = new JsonObject();
		b.addProperty("payLogId", id);
		return Backend.ok(b);
	}

	/** The client reports a successful payment: the order is paid (a VIP order extends membership). */
	private Reply paySuccess(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		if (o.status == CANCELLED) {
			return Backend.fail(Backend.FORBIDDEN, "订单已超时取消");
		}
		if (o.status != UNPAID) {
			return Backend.ok(new JsonObject(), "订单已支付");
		}
		o.status = PAID;
		if ("VIP".equals(o.kind)) {
			backend.extendMembership(r.user, o.vipMonths);
		}
		return Backend.ok(new JsonObject(), "支付成功");
	}

	private Reply returnOrder(Req r) {
		Order o = ownOrder(r);
		if (o == null) {
			return Backend.fail(Backend.NOT_FOUND, "订单不存在");
		}
		if ("VIP".equals(o.kind) || o.status < PAID || o.status > 3) {
			return Backend.fail(Backend.FORBIDDEN, "该订单不能退货");
		}
		o.status = RETURNING;
		o.returnLogistic = Backend.bodyStr(r, "retLogisiticNumber");
		return Backend.ok(new JsonObject(), "退货申请已提交");
	}
}
