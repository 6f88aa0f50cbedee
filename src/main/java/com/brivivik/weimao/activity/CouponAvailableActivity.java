/*
 * Lists the coupons passed in and returns the choice with RESULT_OK. A tapped coupon returns its
 * value and id; the "not use" button returns 0 and an empty id. Both paths go through back(),
 * which also closes the page.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.CouponAdapter;
import com.brivivik.weimao.model.Coupon;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本订单可用的优惠券。extra "data" 为可用优惠券列表;
 * 返回 "money"(double, 0 为不使用) 和 "id"(不使用时为 "")。
 */
public class CouponAvailableActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<Coupon> list = new ArrayList<Coupon>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_available);
		new TitleUtil(this, R.id.titleText, R.string.core_coupon_choose);
		new BackButtonUtil(this, R.id.backBtn);
		Bundle bundle = getIntent().getExtras();
		// A missing bundle or a missing "data" extra leaves the list empty.
		if (bundle != null && bundle.getSerializable("data") != null)
			list.addAll((List<Coupon>) bundle.getSerializable("data"));
		ListView listView = (ListView) findViewById(R.id.coupon_available_listview);
		listView.setAdapter(new CouponAdapter(getApplicationContext(), list));
		listView.setOnItemClickListener(this);
		findViewById(R.id.coupon_available_nouse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(0, "");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list directly, because the adapter was built on this same list.
		back(list.get(position).getValue(), list.get(position).getId());
	}

	/**
	 * Both choice paths end here, so the result always carries both keys and RESULT_OK; callers
	 * tell "not used" apart by the empty id or zero money.
	 */
	private void back(double money, String id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putDouble("money", money);
		bundle.putString("id", id);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
