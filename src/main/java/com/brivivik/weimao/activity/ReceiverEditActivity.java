/*
 * Edits a receiver's name, phone and address and returns the edited ReceiverInfo to the caller
 * when back is pressed. A "receiver" Serializable extra, if present, fills the fields first.
 * onBackPressed writes the fields into that object, or into a new one, and returns it under the
 * same key with RESULT_OK.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.ReceiverInfo;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

public class ReceiverEditActivity extends BaseActivity {
	EditText editTextName;
	EditText editTextAddress;
	EditText editTextPhone;
	ReceiverInfo receiverInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_edit);
		new TitleUtil(this, R.id.titleText, getResources().getString(
				R.string.invoice_edit_receiver));
		new BackButtonUtil(this, R.id.backBtn);
		editTextAddress = (EditText) findViewById(R.id.receiver_address);
		editTextName = (EditText) findViewById(R.id.receiver_name);
		editTextPhone = (EditText) findViewById(R.id.receiver_phone);
		Bundle bundle = getIntent().getExtras();
		// Without this extra the fields start empty and receiverInfo stays null until back is
		// pressed.
		if (bundle != null && bundle.containsKey("receiver")) {
			receiverInfo = (ReceiverInfo) bundle.getSerializable("receiver");
			editTextPhone.setText(receiverInfo.getPhone());
			editTextName.setText(receiverInfo.getName());
			editTextAddress.setText(receiverInfo.getAddress());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives it; a system back press returns RESULT_OK even when nothing was edited.
		Intent intent = new Intent();
		if (receiverInfo == null) {
			receiverInfo = new ReceiverInfo();
		}
		receiverInfo.setName(editTextName.getText().toString());
		receiverInfo.setPhone(editTextPhone.getText().toString());
		receiverInfo.setAddress(editTextAddress.getText().toString());
		Bundle bundle = new Bundle();
		bundle.putSerializable("receiver", receiverInfo);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
