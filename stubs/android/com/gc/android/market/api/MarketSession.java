// Stand-in for the unofficial app-store query library, which no registry serves.
// No store is reachable here: every query is answered with an empty list of apps.
package com.gc.android.market.api;

import java.util.ArrayList;
import java.util.List;

import com.gc.android.market.api.model.Market;

public class MarketSession {

	public interface Callback<T> {
		void onResult(Market.ResponseContext context, T response);
	}

	public static class Context {
		String androidId;

		public void setAndroidId(String id) {
			androidId = id;
		}
	}

	private final Context context = new Context();
	private final List<Callback<Market.AppsResponse>> pending = new ArrayList<Callback<Market.AppsResponse>>();

	/**
	 * Does nothing with the credentials, while the library signs in with them.
	 */
	public void login(String login, String password) {
	}

	public Context getContext() {
		return context;
	}

	public void append(Market.AppsRequest request, Callback<Market.AppsResponse> callback) {
		pending.add(callback);
	}

	/** Answers each appended query: with no store to ask, none finds an app. */
	public void flush() {
		for (Callback<Market.AppsResponse> cb : pending)
			cb.onResult(new Market.ResponseContext(), new Market.AppsResponse());
		pending.clear();
	}
}
