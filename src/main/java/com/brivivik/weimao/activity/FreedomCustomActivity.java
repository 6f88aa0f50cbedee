/*
 * Runs a free custom-order form where the user enters a description, phone number and email and
 * submits them as one request. The TextWatcher callbacks keep the submit area greyed out until all
 * three fields have non-blank text. onSearch then validates the phone and email and starts
 * SubmitTask. SubmitTask calls SubmitCustomizing off the UI thread and opens CustomResultActivity
 * with the returned order id, or shows an error toast. When a login result comes back through
 * onActivityResult, the submission is started again.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.net.SubmitCustomizing;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;

import org.json.JSONObject;

/**
 * 自由定制
 */

public class FreedomCustomActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
    SubmitCustomizing submitCustomizing;//提交定制
    EditText editText, editPhone,editEmail;
    RelativeLayout relaCommit;//提交
    View loading;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freedomcustom);
        initView();
        submitCustomizing=new SubmitCustomizing(getApplicationContext());
        // The activity is handed to the request object as its login callback; onActivityResult
        // below is where a REQUEST_LOGIN result is handled.
        submitCustomizing.setCallBackLogin(this);
    }

    public void initView(){
    	editPhone=(EditText)findViewById(R.id.phone_edit);
    	editEmail=(EditText)findViewById(R.id.email_edit);
    	editText=(EditText)findViewById(R.id.freedom_edit);
    	relaCommit=(RelativeLayout)findViewById(R.id.free_search);
    	relaCommit.setOnClickListener(this);
    	editText.addTextChangedListener(this);
    	editEmail.addTextChangedListener(this);
    	editPhone.addTextChangedListener(this);
    	new TitleUtil(this, R.id.titleText,"自由定制");
        new BackButtonUtil(this, R.id.backBtn);
        loading=findViewById(R.id.common_loading);
        loading.setVisibility(View.GONE);
        // setOnClickListener above makes the view clickable, so it has to be turned off here,
        // after the listener is set, for the form to start disabled.
        relaCommit.setClickable(false);
        relaCommit.setBackgroundColor(getResources().getColor(R.color.common_9999));
        Button btn = (Button) findViewById(R.id.homeBtn);
        btn.setVisibility(View.VISIBLE);
        btn.setText("规则");
        // The header button and the contact_introduce view open the same rules page in
        // CommonWebActivity, passing url and title extras.
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//规则帮助
				Intent  intent=new Intent(getApplicationContext(),CommonWebActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("url","http://download.app.example/page/ruleCustomize.html");
				bundle.putString("title", "定制规则");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        
        findViewById(R.id.contact_introduce).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//规则帮助
				Intent  intent=new Intent(getApplicationContext(),CommonWebActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("url","http://download.app.example/page/ruleCustomize.html");
				bundle.putString("title", "定制规则");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for REQUEST_LOGIN retries the submission; other results are
        // just passed to the superclass.
        if(resultCode==RESULT_OK && requestCode==REQUEST_LOGIN){
            loading.setVisibility(View.VISIBLE);
            onSearch();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    
    /**
     * Expects exactly four parameters in the order description, phone, email, type; jsonObject
     * stays null when the request gives no result.
     */
    class SubmitTask extends AsyncTask<String, Integer, String>{
        JSONObject jsonObject=null;
        @Override
        protected String doInBackground(String... params) {
            if(submitCustomizing==null){
                submitCustomizing=new SubmitCustomizing(getApplicationContext());
            }
            jsonObject=  submitCustomizing.doSubmit(params[0],params[1],params[2],params[3]);
            return null;
        }
        
        @Override
        protected void onPostExecute(String s) {
        	super.onPostExecute(s);
        	// Runs before the result checks, so the submit area is usable again whether the
        	// request worked or not.
        	relaCommit.setEnabled(true);
        	try{
	            loading.setVisibility(View.GONE);
	            if(jsonObject!=null){
	                // getString throws if data, orderid or repeat is missing; the catch then shows
	                // the network error toast instead of opening the result screen.
	                String orderid=jsonObject.getJSONObject("data").getString("orderid");
	                jsonObject.getJSONObject("data").getString("repeat");
	                //定制结果界面
	                Intent intent=new Intent(getApplicationContext(),CustomResultActivity.class);
	                Bundle bundle=new Bundle();
	                bundle.putString("orderid",orderid);
	                bundle.putString("type","freedom");
	                intent.putExtras(bundle);
	                startActivity(intent);
	            }else if(submitCustomizing.getError() != null && !submitCustomizing.getError().getMessage().equals("")){
	                Toast.makeText(getApplicationContext(),submitCustomizing.getError().getMessage(),Toast.LENGTH_SHORT).show();
	            } else {
	                Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_neterror),Toast.LENGTH_SHORT).show();
	            }
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_neterror),Toast.LENGTH_SHORT).show();
			}
            
        }
    }
    @Override
    public void onClick(View v) {
            if(v==relaCommit){
                onSearch();
            }
    }
    
    public void onSearch(){
        // The phone length is checked without trimming, so 11 digits with a trailing space fail
        // here, while checkQueryBtn trims.
        if(editPhone.getText().toString().length()!=11){
            Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
        }else if(!CommonUtil.checkEmail(editEmail.getText().toString())){
            Toast.makeText(getApplicationContext(), "请填写正确的邮箱地址", Toast.LENGTH_SHORT).show();
        }
        else{
            //提交定制
            loading.setVisibility(View.VISIBLE);
            // Disabling the submit area stops repeated taps from starting a second SubmitTask
            // before the first one finishes.
            relaCommit.setEnabled(false);
            // The fourth argument is the fixed type value sent for this free custom order.
            new SubmitTask().execute(editText.getText().toString(),editPhone.getText().toString(),editEmail.getText().toString(),"2");
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Prefills contact fields for a logged-in user; each setText fires afterTextChanged, which
    	// re-runs checkQueryBtn.
    	if(UserToken.isLogin()){
    		editPhone.setText(UserToken.getMobilephone());
    		editEmail.setText(UserToken.getEmail());
    	}
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		checkQueryBtn();
	}
	
	// 检查按钮是否变灰
	public void checkQueryBtn() {
		// The submit area is clickable only when all three trimmed fields are non-empty; for
		// example, a description of only spaces keeps it grey.
		if ((editPhone.getText().toString().trim().length()) == 0 ||
				(editEmail.getText().toString().trim().length()) == 0 ||
				(editText.getText().toString().trim().length()) == 0) {
			relaCommit.setClickable(false);
			relaCommit.setBackgroundColor(getResources().getColor(R.color.common_9999));
		} else {
			relaCommit.setClickable(true);
			relaCommit.setBackgroundResource(R.drawable.grdient_blue);
		}
	}
    
}
