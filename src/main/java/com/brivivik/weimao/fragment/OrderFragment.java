/*
 * Base page for paged trade-order lists. onRefresh, onLoadMore and dataRefrsh only set refreshTag.
 * OrderTask fetches a page through order off the main thread. Back on the main thread it replaces
 * or extends list, hands it to adapter and switches between the loading, list and error views. A
 * receiver registered in onCreate and removed in onDestroy calls dataRefrsh while the list view
 * exists, and a successful login result calls onRefresh.
 */
package com.brivivik.weimao.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.TradeOrderAdapter;
import com.brivivik.weimao.model.TradeOrder;
import com.brivivik.weimao.net.GetMyTradeOrder;
import com.brivivik.weimao.util.ConstantUtil;
import com.brivivik.weimao.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的交易订单列表(待支付/已支付)的父类: 分页加载、刷新、错误和空数据提示。
 * 子类在 onCreateView 中设置 loading, error, tverror, listView, adapter, order。
 * 支付成功(广播 order_Refresh)后刷新列表。
 */
public class OrderFragment extends BaseFragment implements XListView.IXListViewListener {

	View loading = null;
	View error = null;
	TextView tverror = null;

	XListView listView = null;
	public TradeOrderAdapter adapter;
	public GetMyTradeOrder order;
	// 刷新时替换列表, 加载更多时追加
	boolean refreshTag = false;
	/**
	 * Handed to the adapter through setList; only a successful fetch with refreshTag set clears
	 * it.
	 */
	public List<TradeOrder> list = new ArrayList<TradeOrder>();

	RefreshReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check keeps a repeated onCreate on this object from registering a second
		// receiver.
		if (receiver == null) {
			receiver = new RefreshReceiver();
			getActivity().registerReceiver(receiver, new IntentFilter(ConstantUtil.TRADE_ORDER_REFRESH));
		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录成功后从头加载
		if (resultCode == Activity.RESULT_OK && requestCode == REQESRT_LOGIN) {
			this.onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		refreshTag = true;
	}

	@Override
	public void onLoadMore() {
		refreshTag = false;
	}

	/**
	 * 子类复写: 重新加载全部数据
	 */
	public void dataRefrsh() {
		refreshTag = true;
	}

	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null listView means the views are not built yet, so the broadcast is dropped.
			if (listView != null)
				dataRefrsh();
		}
	}

	/**
	 * params[0] 起始数, params[1] 订单状态
	 */
	public class OrderTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			// The result is stored in a field for onPostExecute rather than returned.
			jsonObject = order.getOrder(params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			// The fragment may be detached when the request ends; in that case its views are left
			// alone.
			if (getActivity() == null)
				return;
			loading.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (jsonObject != null) {
				if (refreshTag)
					list.clear();
				order.resolveData(jsonObject, list);
				// More pages are offered until order reports end of data.
				listView.setPullLoadEnable(!order.isEoF());
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				if (list.size() == 0) {
					error.setVisibility(View.VISIBLE);
					tverror.setText("您还没有此类订单");
					// An empty result is not clickable, while the network-error state below is.
					error.setClickable(false);
					listView.setVisibility(View.GONE);
				} else
					error.setVisibility(View.GONE);
			} else { // 获取数据失败
				if (list.size() == 0) {
					error.setVisibility(View.VISIBLE);
					tverror.setText(getResources().getString(R.string.toast_net_error));
					error.setClickable(true);
					listView.setVisibility(View.GONE);
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							getResources().getString(R.string.toast_neterror), Toast.LENGTH_SHORT).show();
				}
			}
			// Runs on every path so the pull header and footer leave their busy state.
			listView.stopRefresh();
			listView.stopLoadMore();
			super.onPostExecute(s);
		}
	}
}
