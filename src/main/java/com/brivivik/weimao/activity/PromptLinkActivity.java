/*
 * Asks the user to pick between signing in and registering, then returns that choice to the
 * calling activity. Each button sets RESULT_OK with an integer "code" extra, 85 for the login
 * button and 86 for the register button, and finishes.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivivik.weimao.R;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

public class PromptLinkActivity extends LoginBaseActivity implements View.OnClickListener{



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link);
		new TitleUtil(this, R.id.titleText, "关联账号");
		new BackButtonUtil(this, R.id.backBtn);
		findViewById(R.id.link_tologin).setOnClickListener(this);
		findViewById(R.id.link_toregist).setOnClickListener(this);
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.link_tologin:
			// Both buttons return RESULT_OK, so the caller can tell them apart only by the "code"
			// extra.
			Intent intent = new Intent();
			intent.putExtra("code", 85);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.link_toregist:
			Intent intent1 = new Intent();
			intent1.putExtra("code", 86);
			setResult(RESULT_OK, intent1);
			finish();
			break;
		default:
			break;
		}
	}
}
