/*
 * Runs the forgot-password screen, where the user asks for a reset code for a phone number and
 * then sets a new password with that code. Clicks on the get-code button start GetCodeTask, and
 * clicks on the submit area start ResetpasswordTask. Each task sets its isOk flag on a background
 * thread and then, on the UI thread, hides the shared loading view and shows the result. After a
 * code is sent, runnable counts down once a second through handler. handler redraws or restores
 * the code button from the message code it receives. After a successful reset, parseFromJson saves
 * the new credentials to UserToken and the screen closes.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.net.Errors;
import com.brivivik.weimao.net.GetResetPasswordCode;
import com.brivivik.weimao.net.ResetPassword;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPassActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private TextView tv_SecurityCode;// 获取验证码
	private EditText edit_password, edit_phone, edit_SecurityCode;// 密码，电话号码，验证码输入编辑框
	private View loading;
	private String phoneNumber, code, password;// 电话号码，验证码，密码
	/**
	 * Seconds left before the code button can be used again; runnable counts it down, and it is
	 * set back to 60 when it reaches zero.
	 */
	int second = 60;
	/**
	 * Message code telling handler that the countdown is over and the code button should be
	 * restored.
	 */
	final int tagcountok = 1;
	/**
	 * Message code telling handler to show the remaining seconds with the code button disabled.
	 */
	final int tagCountNO = 2;
	private RelativeLayout rela_fogetr;//提交修改

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		
		initTitle();
		initView();
		// handler is created after initView, so tv_SecurityCode already exists when runnable sends
		// its first message; both branches touch views, so this Handler must be built on the UI
		// thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == tagCountNO) {
					tv_SecurityCode.setEnabled(false);
					tv_SecurityCode.setText(getResources().getString(
							R.string.regetSecurityCode)
							+ "（"
							+ second
							+ "）");
				} else if (msg.what == tagcountok) {
					tv_SecurityCode.setText(getResources().getString(
							R.string.getSecurityCode));
					tv_SecurityCode.setEnabled(true);
					tv_SecurityCode
							.setBackgroundResource(R.drawable.btn_blue_corners);
					tv_SecurityCode.setTextColor(getResources().getColor(
							R.color.common_blue));
				}
			}
		};
	}

	/**
	 * 初始化标题，返回按钮
	 */
	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.getPwd);
		new BackButtonUtil(this, R.id.backBtn);
		// 去登录按钮设定
		 Button btn = (Button) findViewById(R.id.homeBtn);
		btn.setVisibility(View.VISIBLE);
		// The top-right button is reused as a go-to-login link, and its clicks go to onClick like
		// the other controls.
		btn.setText("去登录");
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setOnClickListener(this);

	}

	/**
	 * 关联控件
	 */
	private void initView() {
		edit_password = ((EditText) findViewById(R.id.forget_edit_password));
		edit_phone = ((EditText) findViewById(R.id.forget_edit_phonenumber));
		edit_SecurityCode = ((EditText) findViewById(R.id.forget_edit_SecurityCode));
		tv_SecurityCode = (TextView) findViewById(R.id.tv_getSecurityCode);
		loading = findViewById(R.id.common_loading);
		loading.setVisibility(View.GONE);
		edit_SecurityCode.setOnFocusChangeListener(this);
		edit_password.setOnFocusChangeListener(this);
		edit_phone.setOnFocusChangeListener(this);

		rela_fogetr = (RelativeLayout) findViewById(R.id.forget_btn);
		tv_SecurityCode.setOnClickListener(this);
		rela_fogetr.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops a countdown that is still running so runnable does not send more messages after
		// the screen is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getSecurityCode:
			// 获取验证码
			if (11 != edit_phone.getText().toString().trim().length()) {

				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.toast_login_usernameerror),
						Toast.LENGTH_SHORT).show();

			} else {
				phoneNumber = edit_phone.getText().toString().trim();
				new GetCodeTask().execute("");
				loading.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.forget_btn:
			// 忘记密码提交
			onRegister();
			break;
		case R.id.homeBtn:
			// Opens the login screen and closes this one, so back does not return here.
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 提交重置密码的请求
	 */
	public void onRegister() {
		// Checks run in order and only the first failure is shown: trimmed phone must be 11
		// characters, the untrimmed password at least 6, and the trimmed code exactly 6.
		if (11 != edit_phone.getText().toString().trim().length()) {
			this.showErrorToast(this.getResources().getString(
					R.string.toast_phoneNumberWrong));
		} else if (6 > edit_password.getText().toString().length()) {
			this.showErrorToast(R.string.toast_passWordWrong);
		} else if (6 != edit_SecurityCode.getText().toString().trim().length()) {
			this.showErrorToast(this.getResources().getString(
					R.string.toast_SecurityCodeWrong));
		} else {

			phoneNumber = edit_phone.getText().toString().trim();
			// The password is not trimmed, so spaces the user typed are kept and sent.
			password = edit_password.getText().toString();
			code = edit_SecurityCode.getText().toString().trim();
			new ResetpasswordTask().execute("");
			loading.setVisibility(View.VISIBLE);
		}

	}

	/*
	 * edittext的焦点监听
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	// 获取验证码
	private class GetCodeTask extends AsyncTask<String, Integer, String> {
		private boolean isOk;// 数据访问成功
		private GetResetPasswordCode getActiveCode = new GetResetPasswordCode(
				ForgetPassActivity.this);

		@Override
		protected String doInBackground(String... params) {
			// 调用访问方法
			isOk = getActiveCode.doGetActiveCode(phoneNumber);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 重置等待页面
			loading.setVisibility(View.GONE);
			if (isOk) {

				// 将按钮更改
				tv_SecurityCode.setBackgroundResource(R.drawable.btn_getyanzhengma);
				tv_SecurityCode
						.setTextColor(getResources().getColor(R.color.common_9999));
				// Removing any pending tick first keeps only one countdown running; otherwise
				// second would drop twice per second.
				handler.removeCallbacks(runnable);
				// The first tick comes after 1000 ms; with second at 60, the label reads 59 down
				// to 1 and the button is restored on the 60th tick.
				handler.postDelayed(runnable, 1000);// 倒计时按钮
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.verification_code_prompt),
						Toast.LENGTH_SHORT).show();

			} else if (getActiveCode.getError() == Errors.OPERATION_FAILURE) {
				// 操作失败，显示返回的错误信息
				showErrorToast(getActiveCode.getError().getMessage());

			} else {
				// 网络访问失败
				showErrorToast(R.string.toast_neterror);

			}
		}

	}

	Handler handler;

	// 倒计时
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			second--;
			// When second drops from 1 to 0 it is reset before the restore message, so the next
			// code request starts again from 60.
			if (second <= 0) {
				// 停止计时,恢复
				second = 60;
				handler.sendEmptyMessage(tagcountok);

			} else {
				handler.sendEmptyMessage(tagCountNO);
				// Re-posts itself only while time is left, which ends the loop after the restore
				// message.
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 解析返回的json数据并保存用户信息
	 * 
	 * @param response
	 */
	private boolean parseFromJson(Object response) {

		try {
			// If the response is null or not a JSON object, this throws before anything is stored,
			// and the method returns false.
			JSONObject data = new JSONObject(response.toString());
			// The phone number and new password typed on this screen are saved as the login
			// credentials, next to the token and contact fields from the response.
			UserToken.setUserName(phoneNumber);
			UserToken.setUserPassWord(password);
		
				String mobilephone = data.optString("mobilephone", "");
				UserToken.setMobilephone(mobilephone);
				// Unlike the other fields, token has no explicit default, so a missing key gives
				// the empty string from optString.
				String token = data.optString("token");
				String email = data.optString("email", "");
				UserToken.setToken(token);
				UserToken.setEmail(email);
				String promocode = data.optString("promocode", "");
				UserToken.setPromocode(promocode);
				
			
			// 记住密码并自动登录

			UserToken.setSavePassword(true);
			UserToken.setAutoLogin(true);

			UserToken.setStatus(1L);
			UserToken.rememberPref();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 根据id显示错误信息
	 * 
	 * @param msgId
	 */
	private void showErrorToast(int msgId) {
		Toast toast = Toast.makeText(getApplicationContext(), msgId,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 根据字符串显示错误信息
	 * 
	 * @param msgStr
	 */
	private void showErrorToast(String msgStr) {
		Toast toast = Toast.makeText(getApplicationContext(), msgStr,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// 重置密码
	class ResetpasswordTask extends AsyncTask<String, Integer, String> {

		// 修改密码请求
		private ResetPassword resetPassWord = new ResetPassword(
				ForgetPassActivity.this);
		private boolean isOk;// 数据访问是否成功

		@Override
		protected String doInBackground(String... params) {
			// 调用访问方法
			isOk = resetPassWord.doChangepassword(phoneNumber, code, password);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);// 结束加载
			// Success needs both a good request and a response that parses; if parsing fails, the
			// error branches below decide which toast appears.
			if (isOk && parseFromJson(resetPassWord.getData())) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.getPwd_success),
						Toast.LENGTH_SHORT).show();
				// 结束当前页面
				finish();
			} else if (resetPassWord.getError() == Errors.OPERATION_FAILURE) {
				// 操作失败，显示返回的错误信息
				showErrorToast(resetPassWord.getError().getMessage());
			} else {
				// 网络访问失败
				showErrorToast(R.string.toast_neterror);
			}
		}

	}

}
