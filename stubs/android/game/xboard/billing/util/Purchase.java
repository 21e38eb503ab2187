// Stand-in for Google's in-app-billing helper (see IabHelper): one bought item.
package game.xboard.billing.util;

public class Purchase {
	final String _sku;
	final String _developerPayload;

	public Purchase(String sku, String developerPayload) {
		_sku = sku;
		_developerPayload = developerPayload;
	}

	public String getSku() { return _sku; }
	public String getDeveloperPayload() { return _developerPayload; }
	public String toString() { return "Purchase: " + _sku; }
}
