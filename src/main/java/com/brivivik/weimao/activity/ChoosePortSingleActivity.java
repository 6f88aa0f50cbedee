/*
 * Shows a single-choice list of ports and reports the tapped one. onCreate builds the views, then
 * starts a PortLoadTask with one empty-string argument. The retry view starts hidden; clicking it
 * shows the progress view again and restarts that task. A tap replaces the application-wide
 * selectedPorts with the tapped entry of ports, sends a broadcast with action "post", returns
 * RESULT_OK and closes the activity.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.PortListAdapter;
import com.brivivik.weimao.widget.LoadingDialog;
import com.brivivik.weimao.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ChoosePortSingleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	View progressView, retryView;
	private ListView portList;
	PortListAdapter portAdapter;
	/**
	 * The adapter is built from ports, and onItemClick reads ports by list position, so its order
	 * must match the rows shown.
	 */
	List ports = new ArrayList();
	private int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_ports_page);
		initViews();
		new PortLoadTask(this).execute(new String[] { "" });
	}

	private void initViews() {
		new TitleBar(this, R.id.title_bar, 
				getResources().getString(R.string.tag_location));
		new LoadingDialog(this, R.id.pb);
		
		progressView = findViewById(R.id.progress_bar_loading);
		retryView = findViewById(R.id.reload_page);
		retryView.setVisibility(View.GONE);
		retryView.setOnClickListener(this);
		
		portList = (ListView) findViewById(R.id.city_grid);
		portAdapter = new PortListAdapter(getApplicationContext(), ports);
		// The highlighted row comes from the application-wide selectedPortIndex, not from
		// selectedPosition.
		portAdapter.setSelectedIndex(WMApplication.getInstance().selectedPortIndex);
		portList.setAdapter(portAdapter);
		portList.setOnItemClickListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Only the retry view is handled here; clicks on any other view do nothing.
		if (v == retryView) {
			progressView.setVisibility(View.VISIBLE);
			retryView.setVisibility(View.GONE);
			new PortLoadTask(this).execute(new String[] { "" });
		}
	}

	@Override
	protected void onDestroy() {
		if (ports != null) {
			ports.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Record the chosen port and notify listeners before returning
		WMApplication.getInstance();
		// The chosen port replaces any earlier one in selectedPorts, and position indexes ports
		// directly.
		WMApplication.selectedPorts.clear();
		WMApplication.selectedPorts.add(ports.get(position));
		// The same intent serves as both broadcast and result, so the caller receives the action
		// "post" and no extras.
		Intent intent = new Intent();
		intent.setAction("post");
		sendBroadcast(intent);
		setResult(RESULT_OK, intent);
		finish();
	}
}
