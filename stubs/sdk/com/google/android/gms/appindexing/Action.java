// Stand-in for Google App Indexing (com.google.android.gms.appindexing.Action): no Play services here; built by
// its Builder and handed to AppIndex, which ignores it, so the Builder keeps none of what it is given.
package com.google.android.gms.appindexing;

public final class Action {
	public static final String TYPE_VIEW = "http://schema.org/ViewAction";
	public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

	Action() {
	}

	public static final class Builder {
		public Builder(String type) {
		}

		public Builder setObject(Thing object) {
			return this;
		}

		public Builder setActionStatus(String status) {
			return this;
		}

		public Action build() {
			return new Action();
		}
	}
}
