// Stand-in for Google App Indexing (com.google.android.gms.appindexing.Thing): no Play services here; built by
// its Builder for an Action, which AppIndex ignores, so the Builder keeps none of what it is given.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
	Thing() {
	}

	public static final class Builder {
		public Builder setName(String name) {
			return this;
		}

		public Builder setUrl(Uri url) {
			return this;
		}

		public Thing build() {
			return new Thing();
		}
	}
}
