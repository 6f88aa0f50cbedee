/*
 * Shows a phone-and-password login screen that also serves as the linking screen for a pending
 * third-party identity. onLogin checks the input lengths, then LoginTask calls UserLogin off the
 * main thread, and its onPostExecute turns the outcome into a toast or a call to LogingSucess.
 * When openid and LoginRegisterType hold a third-party identity, the same credentials go through
 * the linking login instead of the plain one. On success the push client id is submitted, the
 * token preferences are reloaded and the activity finishes with RESULT_OK. The fields openid,
 * LoginRegisterType, isThreadLogin and loading are inherited state shared with LoginBaseActivity.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.brivivik.weimao.R;
import com.brivivik.weimao.net.Errors;
import com.brivivik.weimao.net.SubmitPushClientid;
import com.brivivik.weimao.net.UserLogin;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;

/**
 * 登录界面
 */
public class LoginActivity extends LoginBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private EditText phoneEditText;
	private EditText passwordEditText;
	private RelativeLayout rela_Login;
	private String userName;
	private String userPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitle();
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// isThreadLogin is set by the base class after the user chooses to link an existing
		// account, so the third-party entries are hidden and only the phone login remains.
		if(isThreadLogin){
			findViewById(R.id.login_toweixin).setVisibility(View.GONE);
			findViewById(R.id.login_tohaiguaninfo).setVisibility(View.GONE);
		}else{
			findViewById(R.id.login_toweixin).setVisibility(View.VISIBLE);
			findViewById(R.id.login_tohaiguaninfo).setVisibility(View.VISIBLE);
		}

		super.onResume();
	}

	private void initView() {
		loading = findViewById(R.id.common_loading);
		loading.setVisibility(View.GONE);
		phoneEditText = (EditText) findViewById(R.id.login_edit_phonenumber);
		passwordEditText = (EditText) findViewById(R.id.login_edit_password);
		rela_Login = (RelativeLayout) findViewById(R.id.login_btn);
		rela_Login.setOnClickListener(this);
		// 增加曾经登录成功设置用户名
		phoneEditText.setText(UserToken.getUserName());

		phoneEditText.setOnFocusChangeListener(this);
		passwordEditText.setOnFocusChangeListener(this);

		findViewById(R.id.login_toforget).setOnClickListener(this);

		findViewById(R.id.login_toweixin).setOnClickListener(this);

		findViewById(R.id.login_tohaiguaninfo).setOnClickListener(this);

		findViewById(R.id.login_toregist).setOnClickListener(this);
		
		// When extras are present they must carry an openid string, because openid.equals is
		// called on it directly; a non-empty openid turns this screen into the link screen.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			openid = bundle.getString("openid");
			LoginRegisterType = bundle.getInt("type");
			if(!openid.equals("")){
				new TitleUtil(this, R.id.titleText, R.string.login_link);
				findViewById(R.id.login_toweixin).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化标题bar
	 */
	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.login);
		new BackButtonUtil(this, R.id.backBtn).setLoginDeleteIcon(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_btn:
			// 登录按钮
			onLogin();
			break;
		case R.id.login_toregist:
			Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
			// openid defaults to "" in the base class, so extras are forwarded only when a
			// third-party identity is pending.
			if(!openid.equals("")){
				Bundle bundle = new Bundle();
				bundle.putString("openid", openid);
				bundle.putInt("type", LoginRegisterType);
				intent.putExtras(bundle);
			}
			startActivity(intent);
			finish();
			break;

		case R.id.login_toforget:
			Intent intent2 = new Intent(getApplicationContext(), ForgetPassActivity.class);
			startActivity(intent2);
			finish();
			break;

		case R.id.login_toweixin:
			if (!CommonUtil.isWXAppInstalledAndSupported(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.weixin_not_exit),
						Toast.LENGTH_SHORT).show();
			} else {
				startWeixinLogin();
			}
			break;

		case R.id.login_tohaiguaninfo:
			startHaiguaninfoLogin();
			break;

		default:
			break;
		}
	}

	/**
	 * 登录主要操作
	 */
	public void onLogin() {
		// Only lengths are checked: the trimmed phone must have at least 11 characters and the
		// trimmed password at least 6, so "12345" is rejected and no upper bound or digit check is
		// made.
		if (11 > phoneEditText.getText().toString().trim().length()) {
			// 提示手机号不正确
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_phoneNumberWrong),
					Toast.LENGTH_SHORT).show();
		} else if (6 > passwordEditText.getText().toString().trim().length()) {
			// 提示密码格式不正确
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_passWordWrong),
					Toast.LENGTH_SHORT).show();
		} else {
			// 正确就登录
			loading.setVisibility(View.VISIBLE);
			userName = phoneEditText.getText().toString().trim();
			// The password is sent untrimmed although its length was checked after trimming, so "
			// abcdef " passes as 6 characters and is sent with its spaces.
			userPassword = passwordEditText.getText().toString();
			// The argument is ignored; the task reads the userName and userPassword fields set
			// just above.
			new LoginTask().execute("");
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	
	/**
	 * 登录成功
	 */
	public void LogingSucess(){
		//登录统计push
		PushManager.getInstance().turnOnPush(getApplicationContext());
		// An empty stored client id skips the push submission, but the login still completes.
		String clientId = SharePreferencesUtils.getInstance(getApplicationContext()).getClinetID(getApplicationContext());
		if (!clientId.equals("")) {
			new PushTask().execute(clientId);
		}
		
		//加载token
		UserToken.loadPref();
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_login_success),Toast.LENGTH_SHORT).show();
		try {
			Intent data = new Intent();
			// RESULT_OK lets a caller that used startActivityForResult know the login succeeded.
			setResult(RESULT_OK, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	};
	
	/**
	 * 提交推送
	 */
	class PushTask extends AsyncTask<String, Integer, String> {
		/**
		 * The submission's outcome is discarded; doInBackground always returns null.
		 */
		SubmitPushClientid push = new SubmitPushClientid(getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			if (push != null) {
				push.dosubmit(params[0]);
			}
			return null;
		}
	}
	
	/**
	 * 异步登录操作
	 */
	private class LoginTask extends AsyncTask<String, Integer, String> {
		/**
		 * logUtil keeps the error from the background call so onPostExecute can read it on the
		 * main thread.
		 */
		public UserLogin logUtil = new UserLogin(LoginActivity.this);
		boolean bLoginOK = false;

		@Override
		protected String doInBackground(String... params) {
			// The linking login runs only when both an openid and a nonzero type are present; an
			// openid with type 0 falls back to the plain login.
			if(!openid.equals("") && LoginRegisterType != 0){
				bLoginOK = logUtil.doOtherLogin(String.valueOf(LoginRegisterType),userName,userPassword,openid);
			}
			else{
				bLoginOK = logUtil.doLogin(userName, userPassword);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		

		@Override
		protected void onPostExecute(String result) {
			// The loading view is hidden before any branch, so every outcome clears it.
			loading.setVisibility(View.GONE);
			
				// Errors are compared by identity with the Errors constants; a null or unmatched
				// error falls through to the generic network-error toast.
				if (bLoginOK) {
					LogingSucess();
				} else if (logUtil.getError() == Errors.SERVER_REPLY_USERNAMEERROR) {
					showErrorToast(R.string.toast_userregister_usernameishave);
				}
				else if (logUtil.getError() == Errors.SERVER_REPLY_PASSWORDERROR) {
					showErrorToast(R.string.toast_login_passworderror);
				}
				else if(logUtil.getError() == Errors.USER_AUTHOR_ERROR){
					showErrorToast(R.string.toast_login_failure);
				}else if (logUtil.getError() == Errors.OPERATION_FAILURE) {
					// For OPERATION_FAILURE the toast shows the error's own message instead of a
					// fixed string resource.
					Toast toast = Toast.makeText(getApplicationContext(),
							logUtil.getError().getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				} else {
					showErrorToast(R.string.toast_neterror);
				}
			
		}
		
		
		/**
		 * Shows a short toast of the given string resource, centred vertically.
		 */
		private void showErrorToast(int res){
			Toast toast = Toast.makeText(getApplicationContext(),
					res, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		} 
	}

	
}
