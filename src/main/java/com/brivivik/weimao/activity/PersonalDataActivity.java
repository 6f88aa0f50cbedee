/*
 * Loads the signed-in user's profile into editable fields, lets the user change it and submit it,
 * and copies the values into UserToken. onCreate registers this activity as the login callback of
 * both GetUserInfo and SaveUserInfo, then starts GetInfoTask to fill the fields. The confirm
 * button checks the email, copies the trimmed fields into the shared String fields and runs
 * SaveTask, which sends those fields from the background thread. If either network helper calls
 * needLogin, LoginActivity is started for a result, and coming back with REQUST_LOGIN reloads the
 * profile.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.net.Errors;
import com.brivivik.weimao.net.GetUserInfo;
import com.brivivik.weimao.net.HttpCommon;
import com.brivivik.weimao.net.SaveUserInfo;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;

import org.json.JSONObject;

public class PersonalDataActivity extends BaseActivity implements
		View.OnClickListener ,HttpCommon.CallBackLogin{
	private EditText editCompanyName, editCompanyAddress, editEmail,
			editName;
	private TextView tvPhone ;
	private Button btnHome ;
	SaveUserInfo saveUserInfo ;
	GetUserInfo getUserInfo ;
	private View loading ;
	/**
	 * Snapshot of the edited values, taken on the UI thread in onClick before SaveTask starts; the
	 * task sends them and, on success, writes the same values into UserToken.
	 */
	private String name,email,companyname,address ;
	/**
	 * Request code passed to startActivityForResult in needLogin and matched again in
	 * onActivityResult.
	 */
	public final int REQUST_LOGIN = 273;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		if (getUserInfo == null) {
			getUserInfo = new GetUserInfo(getApplicationContext());
		}
		if(saveUserInfo == null){
			saveUserInfo = new SaveUserInfo(getApplicationContext());
		}
		// Registering here lets either helper call needLogin when a request needs the user to sign
		// in.
		getUserInfo.setCallBackLogin(this);
		saveUserInfo.setCallBackLogin(this);
		initView();
		// GetInfoTask has no onPreExecute that shows the spinner, so it is shown here; the task's
		// onPostExecute hides it.
		loading.setVisibility(View.VISIBLE);
		new GetInfoTask().execute("");
	}

	private void initView() {
		new TitleUtil(this, R.id.titleText, getResources().getString(
				R.string.personalData_title));
		new BackButtonUtil(this, R.id.backBtn);
		btnHome = (Button) findViewById(R.id.homeBtn) ;
		btnHome.setText(getResources().getString(R.string.sure));
		btnHome.setOnClickListener(this);
		btnHome.setVisibility(View.VISIBLE);
		tvPhone = (TextView) findViewById(R.id.personalData_phone);
		editCompanyAddress = (EditText) findViewById(R.id.personalData_edit_companyAddress);
		editCompanyName = (EditText) findViewById(R.id.personalData_edit_companyName);
		editEmail = (EditText) findViewById(R.id.personalData_edit_Email);
		editName = (EditText) findViewById(R.id.personalData_edit_NickName);
		loading = findViewById(R.id.common_loading);
	}

	@Override
	protected void onResume() {
		// The phone number is read from UserToken on every resume, so it is current again after
		// returning from the login screen.
		tvPhone.setText(UserToken.getMobilephone());
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from login, whatever the resultCode, retries the profile load; a result for
		// any other request code closes this screen.
		if (requestCode == REQUST_LOGIN) {
			new GetInfoTask().execute("");
		} else
			finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeBtn :
			// An empty email is accepted; a non-empty one must pass CommonUtil.checkEmail, or a
			// toast is shown and nothing is saved.
			if(this.editEmail.getText().toString().trim().length()!=0&&CommonUtil.checkEmail(this.editEmail.getText().toString().trim())==false){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_emailWrong), Toast.LENGTH_SHORT).show();
				break;
			}
			loading.setVisibility(View.VISIBLE);
			name = this.editName.getText().toString().trim() ;
			email = this.editEmail.getText().toString().trim() ;
			companyname = this.editCompanyName.getText().toString().trim() ;
			address = this.editCompanyAddress.getText().toString().trim() ;
			new SaveTask().execute("");
			break;
		}
	}

	class GetInfoTask extends AsyncTask<String, Integer, String> {
		boolean isOK = false ;
		
		@Override
		protected String doInBackground(String... arg0) {		
			if(getUserInfo == null){
				getUserInfo = new GetUserInfo(getApplicationContext());
			}
			// The boolean from doGetInfo picks the branch in onPostExecute, which then reads
			// getData or getError from the same helper.
			isOK = getUserInfo.doGetInfo() ;
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if(isOK){
				try {
					// Keys missing from the JSON become empty strings through optString; any
					// exception here, for example a cast failure, is only printed.
					JSONObject object = (JSONObject) getUserInfo.getData();
					editName.setText(object.optString("realname", ""));
					editEmail.setText(object.optString("email", ""));	
					editCompanyAddress
							.setText(object.optString("address", ""));
					editCompanyName
							.setText(object.optString("companyname", ""));
					// UserToken takes the values just shown in the fields, then rememberPref is
					// called.
					UserToken.setEmail(editEmail.getText().toString());
					UserToken.setNickName(editName.getText().toString());
					UserToken.setAddress(editCompanyAddress.getText().toString()) ;
					UserToken.setCompanyName(editCompanyName.getText().toString()) ;
					UserToken.rememberPref();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				// Only OPERATION_FAILURE shows the helper's own message; every other error shows
				// the generic network toast.
				if(getUserInfo.getError() == Errors.OPERATION_FAILURE){
					Toast.makeText(getApplicationContext(),getUserInfo.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(),R.string.toast_neterror, Toast.LENGTH_SHORT).show();
				}	
			}	
			super.onPostExecute(result);
		}
	}

	class SaveTask extends AsyncTask<String,Integer,String>{
		/**
		 * The initial true is overwritten by doSave before onPostExecute reads it.
		 */
		boolean isOK = true ;
		@Override
		protected String doInBackground(String... arg0) {
			isOK = saveUserInfo.doSave(email, name, companyname, address) ;
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			// On success UserToken gets the values that were submitted, not values from a server
			// reply, and the screen closes.
			if(isOK){
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.personalData_edit_Success), Toast.LENGTH_SHORT).show();
				UserToken.setEmail(email);
				UserToken.setNickName(name);
				UserToken.setAddress(address);
				UserToken.setCompanyName(companyname);
				UserToken.rememberPref();
				PersonalDataActivity.this.finish();
			}else {
				if(saveUserInfo.getError() == Errors.OPERATION_FAILURE){
					Toast.makeText(getApplicationContext(), saveUserInfo.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), R.string.toast_neterror, Toast.LENGTH_SHORT).show();
				}
			}
		}	
	}
	@Override
	public void needLogin() {
		Intent intent = new Intent(getApplicationContext(),LoginActivity.class) ;
		this.startActivityForResult(intent, REQUST_LOGIN);
	}
}
