/*
 * Requests banner data from a fixed address. doGetImageLists returns only the doGet success flag
 * and does not parse the reply.
 */
package com.brivivik.weimao.net;

import android.content.Context;

public class GetBanner extends HttpGet {

	public Context mContext;

	public GetBanner(Context context) {
		super(context);
		this.mContext = context;
	}

	public boolean doGetImageLists() {
		return doGet();
	}

	@Override
	public String getBaseWebPath() {
		return "https://app.service-host.example/util/banner?";
	}

}
