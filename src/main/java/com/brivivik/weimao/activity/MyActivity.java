/*
 * Account screen: the title shows the stored phone number, rows open profile and password editing,
 * bind a WeChat or Haiguan account, or sign out. On create GetBindTask loads existing bindings and
 * the handler marks bound rows. WeChat binding runs callOAuth, then a "weixin_login" broadcast
 * carrying a code, WxCodeTask to turn it into a union id, then BindTask with type 1. Haiguan
 * binding runs HaiguanInfoLoginActivity for a token, HaiguanInfoTask to get a user id, then
 * BindTask with type 4. The tasks share list, CurrLoginType, the loading view and the handler, all
 * touched on the main thread except list, which GetBindTask assigns in the background.
 */
package com.brivivik.weimao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.net.GetHaiguanUserInfo;
import com.brivivik.weimao.net.GetLoginBind;
import com.brivivik.weimao.net.GetWXUnionID;
import com.brivivik.weimao.net.SubmitLoginBind;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.DialogSelectUtil;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;
import com.brivivik.weimao.wxapi.WxUtil;

import java.util.ArrayList;
import java.util.List;

public class MyActivity extends BaseActivity implements View.OnClickListener{
	ImageView imgWeixin,imgHaiguan;
	
	Handler handler;
	View loading;
	/**
	 * Replaced by GetBindTask with the server's bindings; an entry with id "1" means WeChat is
	 * bound and "4" means Haiguan is bound.
	 */
	List<CommonInfo> list=new ArrayList<CommonInfo>();
	final int CODE_GETBIND=1092;
	final int CODE_BIND=5;
	/**
	 * Type of the bind in progress, 1 for WeChat or 4 for Haiguan, matching the ids in list;
	 * BindTask sends it as a string and the handler reads it on CODE_BIND.
	 */
	int CurrLoginType=0;
	final int TAG_HAIGUANINFO=4;
	LoginReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		String phone=UserToken.getMobilephone();
		new TitleUtil(MyActivity.this, R.id.titleText,phone);
		new BackButtonUtil(MyActivity.this, R.id.backBtn).setDeleteIcon(MyActivity.this);
		
		findViewById(R.id.my_editMyinfo).setOnClickListener(MyActivity.this);
		findViewById(R.id.my_editMyPassWord).setOnClickListener(MyActivity.this);
		findViewById(R.id.my_weixin).setOnClickListener(MyActivity.this);
		findViewById(R.id.my_haiguaninfo).setOnClickListener(MyActivity.this);
		
		findViewById(R.id.my_quit).setOnClickListener(MyActivity.this);
		loading=findViewById(R.id.common_loading);
		imgWeixin=(ImageView)findViewById(R.id.my_status_weixin);
		imgHaiguan=(ImageView)findViewById(R.id.my_status_haiguaninfo);
		// Started before handler is assigned below, which is still fine: onPostExecute runs on the
		// main thread only after onCreate has returned, so handler is set by then.
		new GetBindTask().execute("");
		
		if(receiver==null)
		{
			receiver=new LoginReceiver();
			IntentFilter filter=new IntentFilter();
			filter.addAction("weixin_login");
			registerAppReceiver(receiver, filter);
		}
		
		
		
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
					case CODE_GETBIND:
						// Marks each bound account and makes its row unclickable, so a bound
						// account cannot start another bind from this screen.
						for(int i=0;i<list.size();i++)
						{
							if(list.get(i).getId().equals("1"))
							{
								//微信绑定了
								imgWeixin.setImageResource(R.mipmap.img_bind);
								findViewById(R.id.my_weixin).setClickable(false);
							}
							if(list.get(i).getId().equals("4")){
								//海关绑定了
								imgHaiguan.setImageResource(R.mipmap.img_bind);
								findViewById(R.id.my_haiguaninfo).setClickable(false);
							}
						}
					case CODE_BIND:
						// Marks the icon for the type just bound, taken from CurrLoginType; this
						// path does not disable the row.
						switch (CurrLoginType) {
							case 1:imgWeixin.setImageResource(R.mipmap.img_bind);break;
							case 4:imgHaiguan.setImageResource(R.mipmap.img_bind);break;
						}
					break;
					
				}
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if(receiver!=null)
		{
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
			case R.id.my_editMyinfo:
				intent=new Intent(getApplicationContext(),PersonalDataActivity.class);
				startActivity(intent);
				break;
			case R.id.my_editMyPassWord:
				intent=new Intent(getApplicationContext(),ChangePwdActivity.class);
				startActivity(intent);
				break;
			case R.id.my_weixin:
				startWeixinLogin();
				break;
			case R.id.my_haiguaninfo:
				startHaiguaninfoLogin();
				break;
			case R.id.my_quit:
				// Only a confirmed dialog (isOk true) signs out; cancelling leaves every stored
				// value untouched.
				new DialogSelectUtil(this).setTitle("").setContent("\n确认退出当前帐号吗？\n").setOnLeftClickListener(new DialogSelectUtil.OnLeftClickListener() {
					
					@Override
					public void onClick(boolean isOk) {
						if(isOk)
						{
						// All user fields are cleared before rememberPref, so it sees the cleared
						// values.
						UserToken.setUserID(0L);
						UserToken.setStatus(UserToken.StatusUnAuth);
						UserToken.setAutoLogin(false);
						UserToken.setUserName("");
						UserToken.setIsNoPush(false);
						UserToken.setMobilephone("");
						UserToken.setUserPassWord("");
						UserToken.rememberPref();

						Intent intent=new Intent(getApplicationContext(),SettingsActivity.class);
						// Push is turned off and stored auth info deleted as part of the same
						// sign-out, before the screen closes.
						PushManager.getInstance().turnOffPush(MyActivity.this.getApplicationContext());
						SharePreferencesUtils.getInstance(MyActivity.this.getApplicationContext()).deleteAuthInfo(MyActivity.this.getApplicationContext());
						// Returns RESULT_OK to the caller with an intent naming SettingsActivity,
						// then closes this screen.
						setResult(RESULT_OK, intent);
						finish();
						}
					}
				}).show();
			
			default:
				break;
		}
	}
	

	
	
	public void startWeixinLogin()
	{
		// Without a usable WeChat app, a toast is shown and nothing else happens; otherwise the
		// OAuth result returns later as a "weixin_login" broadcast handled by LoginReceiver.
		if(!CommonUtil.isWXAppInstalledAndSupported(getApplicationContext()))
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.weixin_not_exit), Toast.LENGTH_SHORT).show();
			return ;
		}
		WxUtil.getInstance(getApplicationContext()).callOAuth();
	}
	public void startHaiguaninfoLogin()
	{
		Intent intent2=new Intent(getApplicationContext(),HaiguanInfoLoginActivity.class);
		// Request code 4 is the value onActivityResult checks, and the same number as the Haiguan
		// login type.
		startActivityForResult(intent2,4);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a successful return from the Haiguan login screen is handled; its "token" extra is
		// passed to HaiguanInfoTask.
		if(resultCode==RESULT_OK){
			if(requestCode==4){
				String token=data.getStringExtra("token");
				loading.setVisibility(View.VISIBLE);
				new HaiguanInfoTask().execute(token);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	class LoginReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("qq_login"))
			{
				
			}
			else if(intent.getAction().equals("weibo_login")){
				
			}
			else if(intent.getAction().equals("weixin_login")){
				Bundle bundle=intent.getExtras();
				// "result" carries text to show, "code" carries the OAuth code; a broadcast may
				// carry either or both.
				if(bundle.containsKey("result"))
				{
					String text=bundle.getString("result");
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
				}
				if(bundle.containsKey("code")){
					String code=bundle.getString("code");
					// Set before the task starts so BindTask and the handler's CODE_BIND branch
					// use the WeChat type.
					CurrLoginType=1;
					loading.setVisibility(View.VISIBLE);
					new WxCodeTask().execute(code);
				}
			}
		}
		
	}
	class WxCodeTask extends AsyncTask<String, Integer, String>
	{
		GetWXUnionID getWXUnionID=new GetWXUnionID(getApplicationContext());
		String id=null;

		@Override
		protected String doInBackground(String... params) {
			// The union id is kept in a field rather than returned; onPostExecute treats null as
			// failure and shows the network error toast.
			id=getWXUnionID.getCodeUnionid(params[0]);
			return null;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(id==null)
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
				return;
			}
			loading.setVisibility(View.VISIBLE);
			// For example, a union id "abc" with CurrLoginType 1 calls doLoginBind("abc", "1").
			new BindTask().execute(id,String.valueOf(CurrLoginType));
		}

		
		
	}
	
	class HaiguanInfoTask extends AsyncTask<String, Integer, String>
	{
		GetHaiguanUserInfo getHaiguanUserInfo=new GetHaiguanUserInfo(getApplicationContext());
		String zht_userid=null;

		@Override
		protected String doInBackground(String... params) {
			zht_userid=getHaiguanUserInfo.getUserInfoByToken(params[0]);
			return zht_userid;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null user id ends the flow with a toast and hides the loading view; otherwise the
			// bind runs with type 4.
			if(zht_userid==null)
			{
				loading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "认证失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
			else{
				CurrLoginType=4;
				new BindTask().execute(zht_userid,String.valueOf(CurrLoginType));
			}
		}
		
		
	}
	
	class GetBindTask extends AsyncTask<String,Integer,String>
	{
		GetLoginBind loginBind=new GetLoginBind(getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; onPostExecute and the handler read list afterwards on the
			// main thread.
			list=loginBind.getBind();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			// With no bindings nothing is marked, and every row stays clickable.
			if(list.size()>0)
			{
				handler.sendEmptyMessage(CODE_GETBIND);
			}
			super.onPostExecute(result);
		}
	}
	
	class BindTask extends AsyncTask<String, Integer, String>
	{
		SubmitLoginBind loginBind=new SubmitLoginBind(getApplicationContext());
		boolean isok=false;

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the account id to bind and params[1] the login type as a string.
			isok=loginBind.doLoginBind(params[0],params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if(isok)
			{
				handler.sendEmptyMessage(CODE_BIND);
			}
			else{
				// A non-empty error message from the bind call is shown as is; otherwise the
				// generic network error text is used.
				if(loginBind.getError()!=null&&!loginBind.getError().getMessage().equals(""))
				{
					Toast.makeText(getApplicationContext(), loginBind.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
		
		
		
	}
}
