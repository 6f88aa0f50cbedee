// Stand-in for Google App Indexing (com.google.android.gms.appindexing.Thing): no Play services here; a plain
// value (name, url) built by its Builder.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
	final String name;
	final Uri url;

	Thing(String name, Uri url) {
		this.name = name;
		this.url = url;
	}

	public static final class Builder {
		private String name;
		private Uri url;

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setUrl(Uri url) {
			this.url = url;
			return this;
		}

		public Thing build() {
			return new Thing(name, url);
		}
	}
}
