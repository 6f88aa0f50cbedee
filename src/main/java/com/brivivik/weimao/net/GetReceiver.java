/*
 * Reads the saved invoice receiver's name, address and phone from data and returns them as a
 * ReceiverInfo.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.ReceiverInfo;

import org.json.JSONObject;

/**
 * 获取收件人信息
 * 
 */
public class GetReceiver extends HttpPost {
	Context context;


	public GetReceiver(Context context) {
		super(context);
		this.context = context;
	}

	public ReceiverInfo getReceiver() {
		// Stays null when the submit fails. A parse error or a missing name, address or tel is
		// caught silently and also gives null, because the object is built only after all three
		// are read.
		ReceiverInfo receiverInfo = null;
		boolean isok = doSubmit();
		if (isok) {
			try {
				JSONObject jsonObject = new JSONObject(getServerReply());
				JSONObject dataObjet = jsonObject.getJSONObject("data");

				String name = dataObjet.getString("name");
				String address = dataObjet.getString("address");
				String tel = dataObjet.getString("tel");

				receiverInfo = new ReceiverInfo();
				receiverInfo.setAddress(address);
				receiverInfo.setName(name);
				receiverInfo.setPhone(tel);
			} catch (Exception e) {
			}
		}
		return receiverInfo;

	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/invoice/getreceiver";
	}

}
