/*
 * Shows trade orders in a pull-to-refresh list and lets each row open its detail screen or be
 * cancelled. onCreateView wires the shared list, adapter and XListView, then starts the first
 * OrderTask. Refresh, load more, tapping the error view and dataRefrsh all restart that same task
 * with either 0 or the current list size as its first argument. Cancelling runs from the adapter's
 * callback through doCancelOrder to CancelTask, which calls the server off the UI thread and drops
 * the order from the shared list only on success.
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
import com.brivivik.weimao.activity.TradeRankingHubActivity;
import com.brivivik.weimao.activity.TradeResultActivity;
import com.brivivik.weimao.adapter.TradeOrderAdapter;
import com.brivivik.weimao.model.TradeOrder;
import com.brivivik.weimao.net.CancelOrder;
import com.brivivik.weimao.net.GetMyTradeOrder;
import com.brivivik.weimao.view.XListView;

import org.json.JSONObject;

public class ReadyPayFragment extends OrderFragment implements XListView.IXListViewListener,
		TradeOrderAdapter.CancelOrder {

	/**
	 * Root view kept across onCreateView calls and inflated only while null; the lookups, adapter
	 * and listeners below are still rebuilt on every call.
	 */
	View view;
	
	/**
	 * Index of the row whose cancel was last requested; doCancelOrder writes it and each new
	 * CancelTask reads it.
	 */
	int pos = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(view == null){
			view = inflater.inflate(R.layout.fragment_order, null);
		}
		loading = view.findViewById(R.id.common_loading);
		error = view.findViewById(R.id.common_error);
		tverror = (TextView) view.findViewById(R.id.error_text);
		error.setVisibility(View.GONE);
		listView = (XListView) view.findViewById(R.id.trade_order_listview);
		adapter = new TradeOrderAdapter(getActivity().getApplicationContext());
		adapter.setCancelListener(this);
		adapter.setList(list);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			
				// list positions are offset by one for the list header
				if(adapter.getList().get(position - 1).getRankingType().equals("0")){
					// Reached for ranking type "0", which is TradeOrder's default; a tap at
					// position 3 reads list entry 2 and passes its order id with type "order".
					Intent intent = new Intent(getActivity(), TradeResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderid", adapter.getList().get(position - 1).getOrderid());
					bundle.putString("type","order");
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// Any other ranking type opens the ranking hub, which also gets that ranking
					// value.
					Intent intent = new Intent(getActivity(), TradeRankingHubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderid", adapter.getList().get(position - 1).getOrderid());
					bundle.putString("type","order");
					bundle.putString("ranking", adapter.getList().get(position - 1).getRankingType());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			
			}
		});
		error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				new OrderTask().execute(String.valueOf(list.size()),"1");
			}
		});
		if(order == null){
			order = new GetMyTradeOrder(getActivity());
			order.setCallBackLogin(this);
		}
		new OrderTask().execute(String.valueOf(list.size()),"1");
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
		// Refresh passes 0 as the first argument, where load more and the error retry pass the
		// current list size.
		new OrderTask().execute(String.valueOf(0),"1");
		super.onRefresh();
	}
	
	@Override
	public void onLoadMore() {
		new OrderTask().execute(String.valueOf(list.size()),"1");
		super.onLoadMore();
	}
	@Override
	public void dataRefrsh() {
		super.dataRefrsh();
		try {
		listView.startRefresh();
		new OrderTask().execute("0","1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void doCancelOrder(int pos) {
		// The index is kept in a field; CancelTask reads the order at it when it is created.
		this.pos = pos;
		loading.setVisibility(View.VISIBLE);
		new CancelTask().execute(list.get(pos).getOrderid());
	}
	
	class CancelTask extends AsyncTask<String,Integer,String>{

		/**
		 * Holds the server reply; onPostExecute treats null as a failed cancel.
		 */
		JSONObject jsonObject = null;
		CancelOrder cancelOrder = new CancelOrder(getActivity());
		TradeOrder tradeOrder = list.get(pos);
		@Override
		protected String doInBackground(String... params) {
			
			// Runs off the UI thread; the reply goes into a field, and the return value is always
			// null.
			jsonObject = cancelOrder.doCancel(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if(jsonObject == null){
				if(cancelOrder.getError() != null && !cancelOrder.getError().getMessage().equals("") && getActivity() != null){
					Toast.makeText(getActivity(), cancelOrder.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				// The order kept when the task was created is removed after the server call
				// succeeds, not before.
				list.remove(tradeOrder);
				// remove(Object) matches by equals, which TradeOrder does not override, so only
				// that same instance goes; if it has already left the list, nothing is removed and
				// this only redraws.
				adapter.notifyDataSetChanged();
				if (getActivity() != null)
					Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
