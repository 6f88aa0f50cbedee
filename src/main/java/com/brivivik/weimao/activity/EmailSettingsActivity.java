/*
 * Lets the user confirm or edit an email address, prefilled from UserToken, and returns it to the
 * caller. The title-bar button checks the trimmed text with CommonUtil.checkEmail. If it passes,
 * the text is returned in the "email" extra with RESULT_OK and the screen closes. Otherwise a
 * toast is shown and the screen stays open.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;

public class EmailSettingsActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_setting);
		new TitleUtil(this, R.id.titleText, "发送到邮箱");
		new BackButtonUtil(this, R.id.backBtn);
		Button btn = (Button) findViewById(R.id.homeBtn);
		btn.setVisibility(View.VISIBLE);
		btn.setText(getResources().getString(R.string.sure));
		btn.setTextSize(20);
		btn.setTextColor(getResources().getColor(R.color.common_blue));
		final EditText editText = (EditText) findViewById(R.id.email_edit);
		editText.setText(UserToken.getEmail().toString());
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editText.getText().toString().trim().length() == 0 || 
						!CommonUtil.checkEmail(editText.getText().toString().trim())){
					Toast.makeText(getApplicationContext(), "请填写好您的邮箱", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					// The extra carries the text as typed, without the trim used for the check
					// above.
					intent.putExtra("email", editText.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	

}
