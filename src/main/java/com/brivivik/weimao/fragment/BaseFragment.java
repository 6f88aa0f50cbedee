/*
 * Base fragment for screens the HTTP layer can flag as needing login: needLogin opens
 * LoginActivity for a result tagged REQESRT_LOGIN, which subclasses handle in onActivityResult.
 */
package com.brivivik.weimao.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brivivik.weimao.activity.LoginActivity;
import com.brivivik.weimao.net.HttpCommon;

public class BaseFragment extends Fragment implements HttpCommon.CallBackLogin {

	public final int REQESRT_LOGIN = 0x111;

	@Override
	public void needLogin() {
		Intent intent=new Intent(getActivity(),LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, REQESRT_LOGIN);
	}
	
}
