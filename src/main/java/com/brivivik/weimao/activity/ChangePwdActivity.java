/*
 * Checks the old and new password fields, then runs ChangePwd.doChange on a background task while
 * a loading view is shown. On success it updates the stored password if one was remembered and
 * closes the page; on failure it shows the server's message or a generic network error. The
 * activity is passed as the login callback, so an expired session opens LoginActivity through
 * BaseActivity.
 */
package com.brivivik.weimao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.net.ChangePwd;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;

/**
 * 修改密码: 原密码、新密码、确认新密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	EditText editOld, editNew, editConfirm;
	View loading;
	ChangePwd changePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		new TitleUtil(this, R.id.titleText, R.string.core_changepwd_title);
		new BackButtonUtil(this, R.id.backBtn);
		editOld = (EditText) findViewById(R.id.changepwd_edit_old);
		editNew = (EditText) findViewById(R.id.changepwd_edit_new);
		editConfirm = (EditText) findViewById(R.id.changepwd_edit_confirm);
		loading = findViewById(R.id.common_loading);
		loading.setVisibility(View.GONE);
		findViewById(R.id.changepwd_sure).setOnClickListener(this);
		changePwd = new ChangePwd(getApplicationContext());
		changePwd.setCallBackLogin(this);
	}

	@Override
	public void onClick(View v) {
		String old = editOld.getText().toString();
		String newPwd = editNew.getText().toString();
		// Both trimmed lengths must be at least 6, so "  abc  " trims to 3 characters and is
		// rejected, yet the untrimmed text is what gets sent. The confirmation is then compared
		// with the new password exactly, without trimming.
		if (6 > old.trim().length() || 6 > newPwd.trim().length()) {
			toast(getResources().getString(R.string.toast_passWordWrong));
		} else if (!newPwd.equals(editConfirm.getText().toString())) {
			toast(getResources().getString(R.string.core_changepwd_notsame));
		} else {
			loading.setVisibility(View.VISIBLE);
			new ChangeTask().execute(old, newPwd);
		}
	}

	private void toast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	class ChangeTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Kept from the background call so onPostExecute can save the same password; AsyncTask
		 * makes this field visible on the UI thread.
		 */
		String newPwd;

		@Override
		protected Boolean doInBackground(String... params) {
			newPwd = params[1];
			// params[0] is the old password and params[1] the new one, matching execute(old,
			// newPwd).
			return changePwd.doChange(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			loading.setVisibility(View.GONE);
			if (ok) {
				// 记住密码时同步保存的新密码
				if (UserToken.getUserPassWord() != null && !UserToken.getUserPassWord().equals("")) {
					// The new password is saved only when a non-empty one was already stored.
					UserToken.setUserPassWord(newPwd);
					UserToken.rememberPref();
				}
				toast(getResources().getString(R.string.core_changepwd_success));
				finish();
			} else if (changePwd.getError() != null && !changePwd.getError().getMessage().equals("")) {
				// Shown only when the server error carries a non-empty message; any other failure
				// falls through to the generic network error.
				toast(changePwd.getError().getMessage());
			} else {
				toast(getResources().getString(R.string.toast_net_error));
			}
		}
	}
}
