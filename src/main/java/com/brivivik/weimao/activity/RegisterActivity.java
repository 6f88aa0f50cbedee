/*
 * Drives phone-number registration: the user asks for an SMS code, which starts a 60-second
 * countdown on the code button, then submits phone, password, code and an optional email. onClick
 * and onRegister check the form on the UI thread and copy the values into instance fields.
 * GetCodeTask and RegisterTask then read those fields in doInBackground. A Handler built in
 * onCreate and the shared runnable tick the countdown once a second, and handleMessage restyles
 * the button. When the launching extras carry an openid and a non-zero type, registration takes
 * the third-party path, and the top-right button forwards those extras to LoginActivity. On
 * success the stored push client id is submitted before the activity finishes.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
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
import com.brivivik.weimao.net.GetRegisterCode;
import com.brivivik.weimao.net.RegisterByPhone;
import com.brivivik.weimao.net.SubmitPushClientid;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private EditText edit_phone, edit_password, edit_email, edit_SecurityCode;
	private RelativeLayout rela_register;
	private TextView tv_SecurityCode;
	/**
	 * Snapshots of the form, written on the UI thread just before a task starts and read by that
	 * task in the background; only email starts as an empty string, the others stay null until the
	 * form passes validation.
	 */
	private String phoneNumber, password, code, email = "";
	private View loading;
	/**
	 * Stays empty unless onCreate finds extras; onClick and RegisterTask compare it with "" to
	 * decide whether the third-party flow is active.
	 */
	public String openid = "";
	public int LoginRegisterType = 0;// 登陆方式
	/**
	 * Passed unchanged to doOtherRegister together with the login type; the plain phone
	 * registration does not use it.
	 */
	public final String AppID = "02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initTitle();
		initView();
		Bundle bundle = getIntent().getExtras();
		// With extras present the screen is in third-party mode, so the title set in initTitle is
		// replaced by the register_link text.
		if (bundle != null) {
			openid = bundle.getString("openid");
			LoginRegisterType = bundle.getInt("type");
			new TitleUtil(this, R.id.titleText, R.string.register_link);
		}
		// Created here on the main thread, so the handler posts to the main looper and both the
		// runnable and handleMessage run on the UI thread, where touching tv_SecurityCode is
		// allowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A tick message disables the button and appends the remaining seconds, e.g.
				// "(59)" after the first tick; tagcountok restores the original label, the blue
				// style and clickability.
				if (msg.what == tagCountNO) {
					tv_SecurityCode.setEnabled(false);
					tv_SecurityCode.setText(getResources().getString(
							R.string.regetSecurityCode)
							+ "（" + second + "）");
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

	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.register);
		new BackButtonUtil(this, R.id.backBtn);
		Button btn = (Button) findViewById(R.id.homeBtn);
		btn.setVisibility(View.VISIBLE);
		btn.setText("去登录");
		btn.setBackgroundColor(0);
		btn.setOnClickListener(this);
	}

	private void initView() {
		edit_email = (EditText) findViewById(R.id.register_edit_email);
		edit_password = (EditText) findViewById(R.id.register_edit_password);
		edit_phone = (EditText) findViewById(R.id.register_edit_phonenumber);
		edit_SecurityCode = (EditText) findViewById(R.id.register_edit_SecurityCode);
		tv_SecurityCode = (TextView) findViewById(R.id.tv_getSecurityCode);
		loading = findViewById(R.id.common_loading);
		loading.setVisibility(View.GONE);
		edit_email.setOnFocusChangeListener(this);
		edit_SecurityCode.setOnFocusChangeListener(this);
		edit_password.setOnFocusChangeListener(this);
		edit_phone.setOnFocusChangeListener(this);
		rela_register = (RelativeLayout) findViewById(R.id.register_btn);
		tv_SecurityCode.setOnClickListener(this);
		rela_register.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick, so the runnable stops reposting itself and stops
		// sending messages once the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeBtn:
			Intent it = new Intent(getApplicationContext(), LoginActivity.class);
			if (!openid.equals("")) {
				Bundle b = new Bundle();
				b.putString("openid", openid);
				b.putInt("type", LoginRegisterType);
				it.putExtras(b);
			}
			startActivity(it);
			this.finish();
			break;
		case R.id.tv_getSecurityCode:
			// Only the trimmed length is checked here; exactly 11 characters lets the code request
			// go ahead, and any other length only shows a toast.
			if (11 != edit_phone.getText().toString().trim().length()) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.toast_login_usernameerror),
						Toast.LENGTH_SHORT).show();
			} else {
				phoneNumber = edit_phone.getText().toString().trim();
				// The "" argument is ignored by GetCodeTask, which reads phoneNumber instead; the
				// loading view shown next is hidden again in onPostExecute.
				new GetCodeTask().execute("");
				loading.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.register_btn:
			onRegister();
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a centered toast: an 11-character
	 * trimmed phone, a password of at least 6 characters counted untrimmed, exactly 6 trimmed code
	 * characters, then an email that is either blank or passes CommonUtil.checkEmail. Only when
	 * all four pass are the fields copied and RegisterTask started. The password is stored
	 * untrimmed, so surrounding spaces count toward its length and are sent as typed.
	 */
	public void onRegister() {
		if (11 != edit_phone.getText().toString().trim().length()) {
			showErrorToast(getResources().getString(
					R.string.toast_phoneNumberWrong));
		} else if (6 > edit_password.getText().toString().length()) {
			showErrorToast(R.string.toast_passWordWrong);
		} else if (6 != edit_SecurityCode.getText().toString().trim().length()) {
			showErrorToast(getResources().getString(
					R.string.toast_SecurityCodeWrong));
		} else if (edit_email.getText().toString().trim().length() != 0
				&& !CommonUtil.checkEmail(edit_email.getText().toString().trim())) {
			showErrorToast(getResources().getString(R.string.toast_emailWrong));
		} else {
			phoneNumber = edit_phone.getText().toString().trim();
			password = edit_password.getText().toString();
			code = edit_SecurityCode.getText().toString().trim();
			email = edit_email.getText().toString().trim();
			new RegisterTask().execute("");
			loading.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Two overloads, one for a string resource id and one for literal text; both center the toast,
	 * whereas the code-request toasts in onClick and GetCodeTask use the default position.
	 */
	private void showErrorToast(int res) {
		Toast toast = Toast.makeText(getApplicationContext(), res,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	};

	private void showErrorToast(String res) {
		Toast toast = Toast
				.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	};

	/**
	 * Seconds left in the code countdown. The runnable resets it to 60 when it reaches zero, so
	 * the next countdown starts full.
	 */
	int second = 60;
	final int tagcountok = 1;
	final int tagCountNO = 2;
	Handler handler;
	/**
	 * Each run lowers second by one. Above zero it sends a tick and reposts itself one second
	 * later. At zero it resets to 60, sends tagcountok and stops. Started with second at 60, the
	 * ticks show 59 down to 1, and the button comes back after about 60 seconds.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			second--;
			if (second <= 0) {
				second = 60;
				handler.sendEmptyMessage(tagcountok);
			} else {
				handler.sendEmptyMessage(tagCountNO);
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Sends the push client id given as params[0]; the SubmitPushClientid helper is built when the
	 * task is constructed on the UI thread.
	 */
	class PushTask extends AsyncTask<String, Integer, String> {
		// 用于push id 提交
		SubmitPushClientid push = new SubmitPushClientid(
				getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			if (push != null) {
				push.dosubmit(params[0]);
			}
			return null;
		}

	}

	/**
	 * isOk is written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
	 * thread after the background step.
	 */
	private class RegisterTask extends AsyncTask<String, Integer, String> {
		private RegisterByPhone register = new RegisterByPhone(
				RegisterActivity.this);
		private boolean isOk = false;

		@Override
		protected String doInBackground(String... params) {
			// Third-party registration needs both a non-empty openid and a non-zero type;
			// otherwise the plain phone registration is used.
			if (!openid.equals("")&&LoginRegisterType!=0) {
				isOk = register.doOtherRegister(
						String.valueOf(LoginRegisterType), AppID, openid,
						phoneNumber, password, code, email);
			} else {
				isOk = register.doRegister(phoneNumber, password, code, email);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (isOk) {
				// 提交push id
				String id = SharePreferencesUtils.getInstance(
						RegisterActivity.this.getApplicationContext())
						.getClinetID(RegisterActivity.this.getApplicationContext());
				// The push id is submitted only when one has been stored; the task runs on its own
				// and is not awaited before finishing.
				if (!id.equals("")) {
					new PushTask().execute(id);
				}

				UserToken.loadPref();
				showErrorToast(getResources().getString(
						R.string.toast_register_success));
				RegisterActivity.this.finish();
			} else {
				// Only OPERATION_FAILURE shows the message from the error object; any other
				// failure falls back to the generic network-error string.
				if (register.getError() == Errors.OPERATION_FAILURE) {
					showErrorToast(register.getError().getMessage());
				} else {
					showErrorToast(R.string.toast_neterror);
				}
			}
		}

	}

	private class GetCodeTask extends AsyncTask<String, Integer, String> {
		private GetRegisterCode activiteUser = new GetRegisterCode(
				RegisterActivity.this);
		private boolean isOk;

		@Override
		protected String doInBackground(String... params) {
			isOk = activiteUser.doActivite(phoneNumber);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (isOk) {
				tv_SecurityCode.setTextColor(getResources().getColor(
						R.color.common_9999));
				tv_SecurityCode.setBackgroundResource(R.drawable.btn_gray_corners);
				// Removing pending callbacks first means a repeated successful request never
				// leaves two tick chains both decrementing second.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.verification_code_prompt),
						Toast.LENGTH_SHORT).show();
			} else {
				if (activiteUser.getError() == Errors.OPERATION_FAILURE) {
					showErrorToast(activiteUser.getError().getMessage());
				} else {
					showErrorToast(R.string.toast_neterror);
				}
			}
		}

	}

}
