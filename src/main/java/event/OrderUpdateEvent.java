package event;

import cn.norlatia.bean.v5.OrderVO;

/** An order changed (paid, cancelled, completed, commented). */
public class OrderUpdateEvent {

	public Object order;

	public OrderUpdateEvent setOrder(OrderVO order) {
		this.order = order;
		return this;
	}
}
