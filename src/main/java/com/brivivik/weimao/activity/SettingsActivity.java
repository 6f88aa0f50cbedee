/*
 * Shows the settings screen: rows that open password change and feedback, help and about pages in
 * CommonWebActivity, a push-notification checkbox and a logout row. The checkbox starts unchecked
 * only for an authenticated user who has push turned off. Toggling it switches the push service,
 * records the choice in UserToken and persists it with rememberPref. Logout asks for confirmation,
 * then clears the stored user fields, turns push off, deletes the saved auth info and finishes
 * with RESULT_OK. onResume reloads hasUpdate from shared preferences.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.brivivik.weimao.R;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.DialogSelectUtil;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout relaChangePwd, relaFeedBack, relaHelper,
			relaAboutus, relaQuit;
	/**
	 * Reloaded from shared preferences on every onResume.
	 */
	boolean hasUpdate = false;
	private CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initView();

	}

	private void initView() {
		new TitleUtil(this, R.id.titleText, getResources().getString(
				R.string.setting));
		new BackButtonUtil(this, R.id.backBtn);
		checkBox = (CheckBox) findViewById(R.id.settings_newMessage);
		relaAboutus = (RelativeLayout) findViewById(R.id.settings_rela_aboutus);
		relaChangePwd = (RelativeLayout) findViewById(R.id.settings_rela_changepwd);
		relaHelper = (RelativeLayout) findViewById(R.id.settings_rela_helper);
		relaFeedBack = (RelativeLayout) findViewById(R.id.settings_rela_feedback);
		relaQuit = (RelativeLayout) findViewById(R.id.settings_quitLogin);
		relaQuit.setOnClickListener(this);
		relaChangePwd.setOnClickListener(this);
		relaFeedBack.setOnClickListener(this);
		relaHelper.setOnClickListener(this);
		relaAboutus.setOnClickListener(this);
		// Both conditions must hold for the box to start unchecked; a user who is not
		// authenticated always sees it checked.
		if (UserToken.isAuthed() && UserToken.isNoPush()) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
		// The listener is attached after the initial setChecked, so setting the starting state
		// does not turn push on or off or rewrite preferences.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					PushManager.getInstance().turnOnPush(
							getApplicationContext());
					UserToken.setIsNoPush(false);
				} else {
					PushManager.getInstance().turnOffPush(
							getApplicationContext());
					UserToken.setIsNoPush(true);
				}
				// Persisted after either branch, so the in-memory flag and the stored flag stay
				// the same.
				UserToken.rememberPref();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hasUpdate = SharePreferencesUtils.getInstance(getApplicationContext())
				.getHasUpdate(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_rela_changepwd:
			startActivity(new Intent(getApplicationContext(),
					ChangePwdActivity.class));
			break;
		case R.id.settings_rela_feedback:
			startActivity(new Intent(getApplicationContext(),
					FeedBackActivity.class));
			break;
		case R.id.settings_rela_helper:
			Intent helpIntent = new Intent(getApplicationContext(),
					CommonWebActivity.class);
			Bundle helpBundle = new Bundle();
			// CommonWebActivity receives the page address and the title as the "url" and "title"
			// extras; the about-us row below passes the same two keys.
			helpBundle.putString("url", "https://app.example/Helpcenter");
			helpBundle.putString("title",getResources().getString(R.string.home_gridHelper));
			helpIntent.putExtras(helpBundle);
			startActivity(helpIntent);
			break;
		case R.id.settings_rela_aboutus:
			Intent it = new Intent(getApplicationContext(),
					CommonWebActivity.class);
			Bundle b = new Bundle();
			 b.putString("title",getResources().getString(
			 R.string.setting_aboutus));
			b.putString("url", "https://app.example/aboutus");
			it.putExtras(b);
			startActivity(it);
			break;
		case R.id.settings_quitLogin:
			// The callback's isOk flag tells whether the user confirmed; nothing is cleared unless
			// it is true.
			new DialogSelectUtil(this)
					.setTitle("")
					.setContent("\n确认退出当前帐号吗？\n")
					.setOnLeftClickListener(new DialogSelectUtil.OnLeftClickListener() {

						@Override
						public void onClick(boolean isOk) {
							if (isOk) {
								// Resets the session to an unauthenticated state and saves it with
								// rememberPref before push is turned off and the stored auth info
								// is deleted.
								UserToken.setUserID(0L);
								UserToken.setStatus(UserToken.StatusUnAuth);
								UserToken.setAutoLogin(false);
								UserToken.setUserName("");
								UserToken.setIsNoPush(false);
								UserToken.setMobilephone("");
								UserToken.setUserPassWord("");
								UserToken.rememberPref();
								Intent intent = new Intent(
										getApplicationContext(),
										SettingsActivity.class);
								PushManager.getInstance().turnOffPush(
										getApplicationContext());
								SharePreferencesUtils.getInstance(
										getApplicationContext())
										.deleteAuthInfo(
												SettingsActivity.this
														.getApplicationContext());
								// The caller gets RESULT_OK through onActivityResult before this
								// screen closes.
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}).show();
			break;
		}
	}
}
