// Stand-in for Google's in-app-billing helper (see IabHelper): the items owned.
package game.xboard.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> _purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) { return _purchases.get(sku); }
	void addPurchase(Purchase p) { _purchases.put(p.getSku(), p); }
	void erasePurchase(String sku) { _purchases.remove(sku); }
}
