// Stand-in for the unofficial app-store query library's message types (see MarketSession).
package com.gc.android.market.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Message types for store queries: AppsResponse lists App entries, and the request Builder keeps
 * only the query, ignoring the values the library's builder stores for the other setters.
 */
public final class Market {

	public static class ResponseContext {
	}

	public static class App {
		String title, creator, id, packageName, version;
		int versionCode;

		public String getTitle() { return title; }
		public String getCreator() { return creator; }
		public String getId() { return id; }
		public String getPackageName() { return packageName; }
		public String getVersion() { return version; }
		public int getVersionCode() { return versionCode; }
	}

	public static class AppsResponse {
		final List<App> apps = new ArrayList<App>();

		public int getAppCount() { return apps.size(); }
		public App getApp(int i) { return apps.get(i); }
	}

	public static class AppsRequest {
		public enum OrderType { NONE, POPULAR, NEWEST }

		String query;

		public static Builder newBuilder() { return new Builder(); }

		public static class Builder {
			final AppsRequest req = new AppsRequest();

			public Builder setQuery(String q) { req.query = q; return this; }
			public Builder setStartIndex(long i) { return this; }
			public Builder setEntriesCount(int n) { return this; }
			public Builder setOrderType(OrderType o) { return this; }
			public Builder setWithExtendedInfo(boolean b) { return this; }
			public AppsRequest build() { return req; }
		}
	}
}
