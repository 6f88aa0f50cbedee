/*
 * Lists the user's paid trade orders in a pull-to-refresh list, loading them through OrderTask
 * with the code "2" and an offset, and opens a result or ranking screen on tap. The fields, the
 * task and order come from OrderFragment. Load-more is turned off here, so refresh, retry and
 * dataRefrsh drive the later loads.
 */
package com.brivivik.weimao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.TradeRankingHubActivity;
import com.brivivik.weimao.activity.TradeResultActivity;
import com.brivivik.weimao.adapter.TradeOrderAdapter;
import com.brivivik.weimao.net.GetMyTradeOrder;
import com.brivivik.weimao.view.XListView;

public class PayedFragment extends OrderFragment implements XListView.IXListViewListener {
	
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and reused when the view is recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_order, null);
		}
		loading = view.findViewById(R.id.common_loading);
		error = view.findViewById(R.id.common_error);
		tverror = (TextView) view.findViewById(R.id.error_text);
		error.setVisibility(View.GONE);
		
		listView = (XListView) view.findViewById(R.id.trade_order_listview);
		adapter = new TradeOrderAdapter(getActivity().getApplicationContext());
		adapter.setList(list);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position runs one ahead of the adapter's list, so entry position - 1
				// is read; ranking type "0" opens the trade result, any other value opens the
				// ranking hub and passes that value as ranking.
				if (adapter.getList().get(position - 1).getRankingType().equals("0")) {
					//跳转至成交结果页
					Intent intent = new Intent(getActivity(), TradeResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderid", adapter.getList().get(position - 1).getOrderid());
					bundle.putString("type", "order");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					//跳转至榜单Hub页
					Intent intent = new Intent(getActivity(), TradeRankingHubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderid", adapter.getList().get(position - 1).getOrderid());
					bundle.putString("type", "order");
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
				// Retry continues from the number of orders already held instead of starting at 0.
				new OrderTask().execute(String.valueOf(list.size()), "2");
			}
		});
		
		// The order request object is created once and kept for later tasks.
		if (order == null) {
			order = new GetMyTradeOrder(getActivity());
		}
		new OrderTask().execute(String.valueOf(list.size()), "2"); //已支付订单
		return view;
	}
	
	@Override
	public void onRefresh() {
		// Refresh requests the orders again from offset 0 before the superclass handling runs.
		new OrderTask().execute(String.valueOf(0), "2"); //已支付订单
		super.onRefresh();
	}
	
	@Override
	public void onLoadMore() {
		new OrderTask().execute(String.valueOf(list.size()), "2"); //已支付订单
		super.onLoadMore();
	}
	
	@Override
	public void dataRefrsh() {
		super.dataRefrsh();
		try {
			// The list is put into its refreshing state before all orders are requested again from
			// offset 0; any exception is printed, not thrown.
			listView.startRefresh();
			new OrderTask().execute("0", "2"); //刷新我的订单所有数据
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
