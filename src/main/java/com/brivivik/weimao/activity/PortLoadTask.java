/*
 * Fetches the port JSON and parses it into a new list off the UI thread, then copies the result
 * into ChoosePortSingleActivity's ports list and refreshes its adapter. A null JSON response
 * yields a null result, and the retry view is shown instead.
 */
package com.brivivik.weimao.activity;

import android.os.AsyncTask;
import android.view.View;

import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.net.GetPort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 加载口岸列表(GetPort), 结果填入 ChoosePortSingleActivity 的列表; 失败时显示重试
 */
class PortLoadTask extends AsyncTask<String, Integer, List<CommonInfo>> {
	private ChoosePortSingleActivity activity;
	private GetPort port;

	public PortLoadTask(ChoosePortSingleActivity activity) {
		this.activity = activity;
		port = new GetPort(activity.getApplicationContext());
	}

	@Override
	protected List<CommonInfo> doInBackground(String... params) {
		JSONObject job = port.doGetPort();
		if (job == null)
			return null;
		List<CommonInfo> list = new ArrayList<CommonInfo>();
		port.resolveData(job, list);
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(List<CommonInfo> result) {
		// The user may have left the page while the request ran; in that case its views are not
		// touched.
		if (activity.isFinishing())
			return;
		activity.progressView.setVisibility(View.GONE);
		if (result == null) {
			activity.retryView.setVisibility(View.VISIBLE);
			return;
		}
		// Clears and refills the list the adapter already holds rather than replacing it, so
		// notifyDataSetChanged sees the new rows.
		activity.ports.clear();
		activity.ports.addAll(result);
		activity.portAdapter.notifyDataSetChanged();
	}
}
