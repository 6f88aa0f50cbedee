// Stand-in for Google Play services (com.google.android.gms.common.api.Api): no Play services here; a token
// naming an API for GoogleApiClient.Builder.addApi, nothing more.
package com.google.android.gms.common.api;

public final class Api {
}
