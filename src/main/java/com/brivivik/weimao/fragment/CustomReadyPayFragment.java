/*
 * Order tab that requests with "0" as the second argument and also lets rows be cancelled. The
 * adapter calls doCancelOrder, which records the row, shows the loading view and runs CancelTask;
 * a success removes that order and shows a toast, and a failure shows the server's message. The
 * fragment also registers itself as the login callback, so needLogin opens LoginActivity and a
 * RESULT_OK reloads the tab through onRefresh.
 */
package com.brivivik.weimao.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.CustomResultActivity;
import com.brivivik.weimao.adapter.CustomOrderAdapter;
import com.brivivik.weimao.model.CustomInfo;
import com.brivivik.weimao.net.CancelCustomOrder;
import com.brivivik.weimao.net.GetCustomOrder;
import com.brivivik.weimao.view.XListView;

import org.json.JSONObject;

public class CustomReadyPayFragment extends CustomOrderFragment implements XListView.IXListViewListener ,CustomOrderAdapter.CancelOrder{
 
	View view;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null)
			view = inflater.inflate(R.layout.fragment_order, null);
		
		loading = view.findViewById(R.id.common_loading);
		error = view.findViewById(R.id.common_error);
		tverror = (TextView) view.findViewById(R.id.error_text);
		error.setVisibility(View.GONE);
		listView = (XListView) view.findViewById(R.id.trade_order_listview);
		adapter = new CustomOrderAdapter(getActivity().getApplicationContext());
		// Cancel taps inside a row come back to doCancelOrder.
		adapter.setCancelListener(this);
		adapter.setList(this.list);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent=new Intent(getActivity(), CustomResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid", list.get(position - 1).getOrderid());
				intent.putExtras(bundle);
				startActivity(intent);

			}
			
		});
		
		error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				new OrderTask().execute(String.valueOf(list.size()), "0");
				
			}
		});
		
		if (order == null) {
			order = new GetCustomOrder(getActivity());
			// This lets a login-required reply reach needLogin in BaseFragment.
			order.setCallBackLogin(this);
		}
		
		new OrderTask().execute(String.valueOf(list.size()), "0");
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		// As in the other tabs, the offset of 0 together with refreshTag, which super sets before
		// onPostExecute runs, replaces the rows.
		new OrderTask().execute(String.valueOf(0), "0");
		super.onRefresh();
	}

	@Override
	public void onLoadMore() {
		new OrderTask().execute(String.valueOf(list.size()), "0");
		super.onLoadMore();
	}
	
	@Override
	public void dataRefrsh() {
		super.dataRefrsh();
		try {
			listView.startRefresh();
			new OrderTask().execute("0", "0");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The index of the row last tapped; each CancelTask keeps the order at this index when it is
	 * created and removes that order when it finishes.
	 */
	int pos = 0;
	@Override
	public void doCancelOrder(final int pos) {
		
		// pos must be set before CancelTask is built, because its field initializer reads
		// list.get(pos) while the task is being constructed.
		this.pos = pos;
		loading.setVisibility(View.VISIBLE);
		new CancelTask().execute(list.get(pos).getOrderid());
	}
	
	/**
	 * Its fields are initialized on the calling main thread when it is constructed, and only
	 * doCancel runs in the background.
	 */
	class CancelTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;
		 CancelCustomOrder cancelOrder = new CancelCustomOrder(getActivity());
		 CustomInfo info = list.get(pos);
		@Override
		protected String doInBackground(String... params) {
			   jsonObject = cancelOrder.doCancel(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			
			loading.setVisibility(View.GONE);
			// A null reply counts as failure, and a toast appears only when an error object exists
			// with a non-empty message and the fragment is still attached.
			if (jsonObject == null) {
				// 错误处理
				if (cancelOrder.getError() != null) {
					if (!cancelOrder.getError().getMessage().equals("") && getActivity() != null) {
						 Toast.makeText(getActivity(), cancelOrder.getError().getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				
			} else {
				 // The entry captured when the task was built is removed, not whatever row sits at
				 // pos now.
				 list.remove(info);
				 adapter.notifyDataSetChanged();
				 // 成功处理
				 if (getActivity() != null)
					 Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(s);
		}
		
	}

}
