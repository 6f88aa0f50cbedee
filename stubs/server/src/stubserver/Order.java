// Part of the stand-in for the app's back-end (stubs/server): one order (trade query, ranking, recharge, customisation).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Order {
	public static final String UNPAID = "unpaid", PAID = "paid", CANCELLED = "cancelled";

	public final String id;
	public final User user;
	/** "trade", "ranking", "recharge", "custom", ... (free text chosen by the creator). */
	public final String kind;
	public double price;
	public final String summary;
	public final String createtime;
	public String state = UNPAID;
	public boolean paid;
	public String paytime = "", payid = "";
	/** How it was paid: "alipay", "wechat", "balance", "coupon", "free", "company". */
	public String paidBy = "";
	/** Money of this order paid from outside (provider or recharge), and how much of it is invoiced. */
	public double userpay, invoiced;
	/** Extra fields put into this order's row of /Order/inqueryorderlist (e.g. inquery, inquerychinesename, ranking). */
	public final Map<String, Object> extra = new LinkedHashMap<>();

	Order(String id, User user, String kind, double price, String summary, String createtime) {
		this.id = id;
		this.user = user;
		this.kind = kind;
		this.price = price;
		this.summary = summary;
		this.createtime = createtime;
	}
}
