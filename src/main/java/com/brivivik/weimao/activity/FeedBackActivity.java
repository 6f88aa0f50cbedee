/*
 * Collects free-text feedback and submits it through SumbitFeedBack on a background thread. Input
 * that is blank after trimming is refused with a toast. Otherwise FeedbackTask sends the untrimmed
 * text while the loading view is shown. A non-null JSON reply thanks the user and closes the
 * screen; null shows an error toast and keeps the text for another try.
 */
package com.brivivik.weimao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.net.SumbitFeedBack;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity{
	EditText editText;
	View loading;
	SumbitFeedBack feedBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		new TitleUtil(this, R.id.titleText, getResources().getString(R.string.feedback_));
		new BackButtonUtil(this, R.id.backBtn).setDeleteIcon(this);
		editText = (EditText) findViewById(R.id.feedback_edittext);
		loading = findViewById(R.id.common_loading);
		loading.setVisibility(View.GONE);
		feedBack = new SumbitFeedBack(getApplicationContext());
		// Registers this activity for the submitter's login callback; every FeedbackTask uses this
		// same instance.
		feedBack.setCallBackLogin(this);
		findViewById(R.id.feedback_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editText.getText().toString().trim().length() == 0){
					Toast.makeText(getApplicationContext(), getResources()
							.getString(R.string.toast_please_feedbacktext), Toast.LENGTH_SHORT).show();
				}else{
					new FeedbackTask().execute(editText.getText().toString());
					loading.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	class FeedbackTask extends AsyncTask<String, Integer, String>{
		JSONObject jsonObject = null;
		@Override
		protected String doInBackground(String... params) {
			jsonObject = feedBack.submitData(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			// Only null versus non-null is checked here; the reply's contents are not read.
			if(jsonObject != null){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_thanks_feedback), Toast.LENGTH_SHORT).show();
				finish();
			}else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_error_feedback), Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}
	}
}
