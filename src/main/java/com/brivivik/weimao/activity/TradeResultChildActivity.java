/*
 * Lists the detail rows of one group handed over by TradeResultActivity. initView builds the
 * RecyclerView and finds the header views, then getBundle fills them from the intent extras, so
 * initView must run first.
 */
package com.brivivik.weimao.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.TradeResultAdapter;
import com.brivivik.weimao.model.TradeData;
import com.brivivik.weimao.util.BackButtonUtil;

import java.util.ArrayList;
import java.util.List;

/**查询结果子页面**/
public class TradeResultChildActivity extends BaseActivity{
	public RecyclerView recyclerView;
	/**
	 * Replaced by the list from the extras in getBundle, which is why the adapter receives the new
	 * reference again there.
	 */
	public List<TradeData> list = new ArrayList<>();
	public TradeResultAdapter adapter;
	public TextView tvTop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_result_child);
		initView();
		new BackButtonUtil(this, R.id.backBtn);
		getBundle();
	}
	TextView titleText;
	TextView titleText2;
	public void initView(){	
		tvTop=(TextView) findViewById(R.id.trade_result_child_top);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText2 = (TextView) findViewById(R.id.title2Text);
		recyclerView=(RecyclerView) findViewById(R.id.trade_result_recyclerView);
		recyclerView=(RecyclerView) findViewById(R.id.trade_result_recyclerView);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new TradeResultAdapter(getApplicationContext());
		adapter.setList(list);
		adapter.setChildStyle(true);
		recyclerView.setAdapter(adapter);
		

	}
	
	public void getBundle(){
		Bundle bundle=getIntent().getExtras();
		// title and title2 carry the group's condition name and code. top holds the date, amount
		// and quantity lines built by the parent page.
		String title=bundle.getString("title");
		String title2=bundle.getString("title2");
		String top=bundle.getString("top");
		list=(List<TradeData>) bundle.getSerializable("list");
		// hasChild is cleared on every row, then row 0 is removed because it is the group summary
		// already shown on the parent list. For example, a group of 4 rows shows 3 here.
		for(int i=0;i<list.size();i++){
			list.get(i).setHasChild(false);
		}
		list.remove(0);
		titleText.setText(title);	
		titleText2.setText(title2);	
		tvTop.setText(top);
		adapter.setList(list);
		adapter.setChildStyle(true);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
