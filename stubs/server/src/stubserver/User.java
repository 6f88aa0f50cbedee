// Part of the stand-in for the app's back-end (stubs/server): one account and its wallet.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class User {
	public final String id;
	public String phone;
	public String salt, passHash;
	public String token;
	public String name = "", email = "", company = "", address = "";
	public String promocode;
	/** WeChat unionid / haiguan.info user bound to this account (null when none). */
	public String unionid, haiguanUser;
	public String pushClientId;
	public double balance;
	public int freeQueries;
	/** Company credit: null = no company; quota = items the company may still pay for. */
	public String companyId, companyName;
	public int companyQuota;
	public boolean promoUsed;
	/** Monthly subscriptions: type ("1","2","3") -> item ids in order. */
	public final Map<String, List<String>> monthly = new LinkedHashMap<>();
	/** Invoice receiver (name, address, tel); null until an invoice is submitted. */
	public Map<String, Object> receiver;
	public final List<Map<String, Object>> feedback = new ArrayList<>();

	public User(String id, String phone) {
		this.id = id;
		this.phone = phone;
	}
}
