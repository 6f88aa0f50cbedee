/*
 * Order tab that requests with "1" as the second argument. It builds its views, hooks up the
 * adapter and the click and pull listeners, and starts the first OrderTask when the view is
 * created. A tapped row opens CustomResultActivity with that order's id.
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
import com.brivivik.weimao.activity.CustomResultActivity;
import com.brivivik.weimao.adapter.CustomOrderAdapter;
import com.brivivik.weimao.net.GetCustomOrder;
import com.brivivik.weimao.view.XListView;

public class CustomPayedFragment extends CustomOrderFragment implements XListView.IXListViewListener {
	
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, but the lookups and a new adapter are redone on
		// every call.
		if (view == null)
			view = inflater.inflate(R.layout.fragment_order, null);
		loading = view.findViewById(R.id.common_loading);
		error = view.findViewById(R.id.common_error);
		tverror = (TextView) view.findViewById(R.id.error_text);
		error.setVisibility(View.GONE);
		listView = (XListView) view.findViewById(R.id.trade_order_listview);
		adapter = new CustomOrderAdapter(getActivity().getApplicationContext());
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
				// The list index is the click position minus one, so a tap at position 1 opens
				// list item 0.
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
				// The retry continues from the current row count, which is 0 whenever this error
				// view is clickable.
				new OrderTask().execute(String.valueOf(list.size()), "1");
				
			}
		});
		
		// The request object survives view recreation because it is created only once.
		if (order == null)
			order = new GetCustomOrder(getActivity());
		
		new OrderTask().execute(String.valueOf(list.size()), "1");
		return view;
	}
 
@Override
	public void onRefresh() {
		// The offset of 0 plus the refreshTag set by super afterwards makes onPostExecute clear
		// the list. This works because onPostExecute runs later on the main thread, after the flag
		// is set.
		new OrderTask().execute(String.valueOf(0), "1");
		super.onRefresh();
	}

	@Override
	public void onLoadMore() {
		// Using the current row count as the offset appends the next page; with 10 rows the
		// request starts at "10".
		new OrderTask().execute(String.valueOf(list.size()), "1");
		super.onLoadMore();
	}
	
	@Override
	public void dataRefrsh() {
		super.dataRefrsh();
		try {
			// If this runs before onCreateView, listView is still null and the resulting exception
			// is caught here.
			listView.startRefresh();
			new OrderTask().execute("0", "1");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
