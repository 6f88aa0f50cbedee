/*
 * Handles third-party sign-in for the login screens. WeChat, through a stored refresh token or a
 * fresh OAuth code delivered by broadcast, and the customs-info login screen both resolve to an id
 * that onOAuth2Login sends to SubmitOpenIdLogin. If the server accepts that id, the activity
 * finishes with RESULT_OK; otherwise PromptLinkActivity asks whether to link an existing account
 * or register a new one. openid and LoginRegisterType keep the pending identity so that a later
 * login or registration can carry it. Subclasses must assign loading before any flow runs, because
 * every task shows or hides it.
 */
package com.brivivik.weimao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.net.GetHaiguanUserInfo;
import com.brivivik.weimao.net.GetWXUnionID;
import com.brivivik.weimao.net.SubmitOpenIdLogin;
import com.brivivik.weimao.util.DialogSelectUtil;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.wxapi.WxUtil;

import org.json.JSONObject;

/**
 * 第三方登录等OAuth处理
 */
public class LoginBaseActivity extends BaseActivity {
	LoginReceiver receiver; // 第三方登录广播接收
	DialogSelectUtil dialogSelect;

	/**
	 * 0 means no third-party type; otherwise it holds one of the TAG_ values below.
	 */
	public int LoginRegisterType = 0;
	public View loading;
	public View otherlogin;

	// 无关联提示，登录，注册回调
	public final int REQUEST_LINK = 88;
	/**
	 * LINK_LOGIN is also the fallback when PromptLinkActivity returns no "code" extra.
	 */
	public final int LINK_LOGIN = 85;
	public final int LINK_REGIST = 86;
	// 第三方登录type
	public final int TAG_WEIXIN = 1;
	public final int TAG_QQ = 3;
	public final int TAG_WEIBO = 2; // 新浪微博
	public final int TAG_HAIGUANINFO = 4;
	/**
	 * Passed as the first argument of every openid login request.
	 */
	public final String APPTYPE = "02";
	
	/**
	 * Must stay non-null: callers test it with openid.equals(""), and "" means no pending
	 * identity.
	 */
	public String openid = "";//暂存第三方登录openid
	boolean isThreadLogin = false;//判断是否是关联登录

	@Override
	protected void onCreate(Bundle savedInstanceState) { // 注册第三方广播登录
		if (receiver == null) {
			receiver = new LoginReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("weixin_login");
			filter.addAction("qq_login");
			filter.addAction("weibo_login");
			registerAppReceiver(receiver, filter);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			// Paired with the registration in onCreate so the receiver does not outlive the
			// activity.
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 启动微信登录
	 */
	public void startWeixinLogin(){
		//取出微信token
		String weixinAuth = SharePreferencesUtils.getInstance(getApplicationContext()).getWeixinAuth(getApplicationContext());
		// The stored value has the form "code,refreshToken"; a lone "," means nothing is stored,
		// so a new OAuth request starts. For "abc,xyz" the refresh token is "xyz", and a value
		// without a comma would fail at index 1.
		if(weixinAuth.equals(",")){
			// 微信登录
			WxUtil.getInstance(getApplicationContext()).callOAuth();
		}
		else{
			String[] authParts = weixinAuth.split(",");
			String code = authParts[0];//暂无作用
			String refreshToken = authParts[1];//刷新token
			
			loading.setVisibility(View.VISIBLE);
			new WxTokenTask().execute(refreshToken);
		}
	}
	/**
	 * 启动海关信息登录
	 */
	public void startHaiguaninfoLogin(){
		Intent haiguan = new Intent(getApplicationContext(),HaiguanInfoLoginActivity.class);
		// The request code reuses TAG_HAIGUANINFO (4), which onActivityResult tells apart from
		// REQUEST_LINK (88).
		startActivityForResult(haiguan, TAG_HAIGUANINFO);
	}
	
	/**
	 * OAUTH2 Login 第三方登录
	 */
	public void onOAuth2Login(String appType,int type,String openid){
		// Stored before the request so that, if linking is needed, the later login or registration
		// can send this identity.
		LoginRegisterType = type;
		this.openid = openid;
		// The parameters mix Strings and an int, so OpendidTask converts params[1] back with
		// String.valueOf and parseInt.
		new OpendidTask().execute(appType,type,openid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancel, are ignored.
		if (resultCode == RESULT_OK) {
			Bundle bundle;
			if (requestCode == REQUEST_LINK) {
				int code = data.getIntExtra("code", LINK_LOGIN);
				switch (code) {
				case LINK_LOGIN:
					//传入type登录 让窗口隐藏三方登录
					isThreadLogin = true;
					new TitleUtil(this, R.id.titleText, "登录关联");
					break;
				case LINK_REGIST:
					
					Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
					bundle = new Bundle();
					bundle.putString("openid", openid);
					bundle.putInt("type", LoginRegisterType);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
					break;

				default:
					break;
				}
			}else if(requestCode == TAG_HAIGUANINFO){
				// The token returned by HaiguanInfoLoginActivity is exchanged for a user id in the
				// background.
				String token = data.getStringExtra("token");
				loading.setVisibility(View.VISIBLE);
				new HaiguanInfoTask().execute(token);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 获得openid login
	 */
	class OpendidTask extends AsyncTask<Object, Integer, String>{

		SubmitOpenIdLogin openIdLogin = new SubmitOpenIdLogin(getApplicationContext());
		JSONObject jsonObject = null;
		
		@Override
		protected String doInBackground(Object... params) {
			jsonObject = openIdLogin.doLogin((String) params[0], Integer.parseInt(String.valueOf(params[1])), (String) params[2]);

			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			
			// A null response means the request failed, which is reported as a network error.
			if(jsonObject == null){
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.toast_net_error),
						Toast.LENGTH_SHORT).show();
			}
			else if (openIdLogin.isResolveLoginOk(jsonObject)) {
				// 登录成功
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_login_success), Toast.LENGTH_SHORT).show();
				try {
					
					Intent data = new Intent();
					setResult(RESULT_OK, data);

				} catch (Exception e) {
					e.printStackTrace();
				}

				finish();//返回了之前activity
			} else {
				// 自动登录失败,去关联
				Intent intent= new Intent(getApplicationContext(), PromptLinkActivity.class);
				// The user's choice comes back through onActivityResult under REQUEST_LINK.
				startActivityForResult(intent, REQUEST_LINK);

			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 海关信息查询，返回openid
	 */
	class HaiguanInfoTask extends AsyncTask<String, Integer, String>{

		GetHaiguanUserInfo getHaiguanUserInfo = new GetHaiguanUserInfo(getApplicationContext());
		@Override
		protected String doInBackground(String... params) {
			// The field is written on the background thread and read in onPostExecute; AsyncTask
			// makes the write visible there.
			zht_userid = getHaiguanUserInfo.getUserInfoByToken(params[0]);
			return zht_userid;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(zht_userid == null){
				loading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),"认证失败,请稍后再试" , Toast.LENGTH_SHORT).show();
			}
			else{
				// The loading view stays visible here because OpendidTask hides it when it
				// finishes.
				onOAuth2Login(APPTYPE, TAG_HAIGUANINFO, zht_userid);
			}
		}
		String zht_userid = null;
	}
	
	/**
	 * 微信获取token后，获得unionID
	 */
	class WxTokenTask extends AsyncTask<String, Integer, String>{

		GetWXUnionID getWXUnionID = new GetWXUnionID(getApplicationContext());
		@Override
		protected String doInBackground(String... params) {
			id = getWXUnionID.getTokenUnionid(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// There are three outcomes: null shows a network error, the "weixin_login_error"
			// string starts a new OAuth request, and any other value is used as the WeChat id for
			// the openid login.
			if(id == null){
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.toast_net_error),
						Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}
			else if(id.equals("weixin_login_error")){
				// 微信登录
				WxUtil.getInstance(getApplicationContext()).callOAuth();
			}
			else
				onOAuth2Login(APPTYPE, TAG_WEIXIN, id);
		}
		String id = null;
	}
	
	/**
	 * 微信获取 code后，获得unionID
	 */
	class WxCodeTask extends AsyncTask<String, Integer, String>{

		GetWXUnionID getWXUnionID = new GetWXUnionID(getApplicationContext());
		@Override
		protected String doInBackground(String... params) {
			// The code comes from the "weixin_login" broadcast handled by LoginReceiver.
			id = getWXUnionID.getCodeUnionid(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(id == null){
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.toast_net_error),
						Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}
			else
				onOAuth2Login(APPTYPE, TAG_WEIXIN, id);
		}
		String id = null;
	}
	
	/**
	 * 响应微信code回调,获得unionid
	 */
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("qq_login")) {// QQ登录
			} else if (intent.getAction().equals("weibo_login")) { // 微博登陆
			} else if (intent.getAction().equals("weixin_login")) { // 微信登陆
				// The loading view is hidden first and shown again only when a code arrives; any
				// "result" text is shown as a toast.
				loading.setVisibility(View.GONE);
				Bundle bundle = intent.getExtras();
				if (bundle.containsKey("result")) {
					String result = bundle.getString("result");
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				}
				if (bundle.containsKey("code")) {
					loading.setVisibility(View.VISIBLE);
					String code = bundle.getString("code");
					new WxCodeTask().execute(code);
					
				}
			}
		}
	}

}
