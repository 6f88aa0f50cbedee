// Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient): no Play services here;
// connect/disconnect do nothing, nothing is sent anywhere.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
	public void connect() {
	}

	public void disconnect() {
	}

	public static final class Builder {
		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
