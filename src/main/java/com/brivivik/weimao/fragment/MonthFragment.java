/*
 * Shows a list of monthly-data entries for one category chosen by type, and a two-page pager with
 * the import and export figures of the selected entry. Loading runs as a chain: MonthlyListTask
 * fills list, then starts MonthlyDetailTask for the first entry, which fills listDetail and calls
 * setViewPagerView to rebuild the pages and dots. Tapping a row, reloading through getData or
 * deleting a row through SubmitTask each start MonthlyDetailTask again for the newly selected
 * entry. The chooser screen and this fragment exchange the entry list through the application-wide
 * listCommon.
 */
package com.brivivik.weimao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.activity.ChooseMonthlyListActivity;
import com.brivivik.weimao.adapter.MonthlyAdapter;
import com.brivivik.weimao.intface.MonthlyInterface;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.MonthlyDetail;
import com.brivivik.weimao.net.CommitMonthlyList;
import com.brivivik.weimao.net.GetMonthlyDetail;
import com.brivivik.weimao.net.GetMonthlyList;
import com.brivivik.weimao.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 月度数据fragment，根据type从不同的接口获取并解析数据
 * 
 */
public class MonthFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener,
		MonthlyAdapter.ItemDelete {
	// 加载动画
	View loading;
	// 无数据
	View nodata;
	// 出错提示
	View error;
	// 数据增加的图标，在图标下方选择商品列表
	ImageView imgAdd;
	// 选择的listView
	ListView listView;
	// 选择按钮
	TextView imgChoose;
	// viewpager，显示月度详细数据
	WrapContentHeightViewPager viewPager;
	// 根布局
	View view;
	// 底部layout
	LinearLayout ll_bottom;
	// 显示滑动在第几张的点
	LinearLayout ll_point;
	// viewpager中的view
	View viewViewpager;
	// 进度条
	ProgressBar progressBar;

	// 分页器的类
	MyViewPager myViewPager;

	/**
	 * Created once and kept when the view is recreated; it renders list, so list must be changed
	 * in place and followed by notifyDataSetChanged.
	 */
	MonthlyAdapter adapter;

	/**
	 * Set from the host activity in onAttach; setListener can replace it afterwards.
	 */
	MonthlyInterface monthlyInterface;

	/**
	 * Recreated on each onCreateView; its handleMessage only defers to the base class.
	 */
	public Handler handler;
	// 上一张（页）的position
	private int previousPointPosition;

	/**
	 * Detail records of the selected entry; pages read only the first element, and the list is
	 * cleared before each detail response is parsed.
	 */
	List<MonthlyDetail> listDetail = new ArrayList<MonthlyDetail>();

	// 显示在list中的数据
	List<CommonInfo> list = new ArrayList<CommonInfo>();

	// 需要展现的view
	List<View> viewList = new ArrayList<View>();

	// 被选中的item的id
	String id;

	// 删除的位置
	int pos;

	// 根据type选择从哪个接口获取数据。
	public int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated only once and reused when the view is recreated, so the list,
		// pager and dots keep their state while the fields below are bound again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_monthly, null);
		}
		listView = (ListView) view.findViewById(R.id.monthly_listview);
		listView.setOnItemClickListener(this);
		imgChoose = (TextView) view.findViewById(R.id.monthly_choose);
		viewPager = (WrapContentHeightViewPager) view
				.findViewById(R.id.monthly_viewPager);
		ll_bottom = (LinearLayout) view.findViewById(R.id.monthly_bottom);
		ll_point = (LinearLayout) view.findViewById(R.id.monthly_points);
		loading = view.findViewById(R.id.monthly_loading);
		error = view.findViewById(R.id.common_error);
		nodata = view.findViewById(R.id.common_nodata);
		progressBar = (ProgressBar) view
				.findViewById(R.id.monthly_viewPager_progress);

		imgAdd = (ImageView) view.findViewById(R.id.monthly_add);

		imgChoose.setOnClickListener(this);

		error.setVisibility(View.GONE);
		nodata.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);

		// Built over the list field itself, so later changes to list show after
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new MonthlyAdapter(getActivity(), list);
		}
		adapter.setItemDelete(this);
		listView.setAdapter(adapter);

		error.setOnClickListener(this);
		imgAdd.setOnClickListener(this);

		// Each view creation fetches the entry list again; type is sent as a string, e.g. 2
		// becomes "2".
		new MonthlyListTask().execute(String.valueOf(type));

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement MonthlyInterface, otherwise attaching fails with a
		// ClassCastException naming the activity.
		try {
			monthlyInterface = (MonthlyInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement Interface");
		}
	}

	/**
	 * 设置需要重写的接口的实现方法
	 * 
	 * @param monthlyInterface
	 *            重写的接口
	 */
	public void setListener(MonthlyInterface monthlyInterface) {
		this.monthlyInterface = monthlyInterface;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 将数据解析成所需类型
	 */
	public void resolveData() {

	}

	@Override
	public void onClick(View v) {
		// The add icon and the choose text both open the chooser; the error view starts a reload
		// instead.
		if (v == error) {
			OnErrorClick();
		}
		if (v == imgChoose || v == imgAdd) {
			onChooseClick();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the tapped row gets show 1 and every other row 0, e.g. tapping position 2 of 4 rows
		// gives 0, 0, 1, 0.
		for (int i = 0; i < list.size(); i++) {
			if (position == i) {
				this.id = list.get(i).getId();
				list.get(i).setShow(1);
			} else {
				list.get(i).setShow(0);
			}
		}
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.VISIBLE);
		// The list stays disabled until MonthlyDetailTask.onPostExecute enables it again, so a
		// second tap cannot start a parallel detail request.
		listView.setEnabled(false);
		new MonthlyDetailTask().execute(String.valueOf(type), list.get(position).getId());
	}

	/**
	 * 点击重试时调用
	 */
	public void OnErrorClick() {
		loading.setVisibility(View.VISIBLE);
		error.setVisibility(View.GONE);
		nodata.setVisibility(View.GONE);
		new MonthlyListTask().execute(String.valueOf(type));
	}

	/**
	 * 选择按钮点击、listview加号按钮被点击后调用。
	 */
	protected void onChooseClick() {
		// The current entries are copied into the shared listCommon so the chooser starts from
		// them; getData reads the same list back.
		WMApplication.getInstance().listCommon.clear();
		WMApplication.getInstance().listCommon.addAll(list);
		Intent intent = new Intent(getActivity(), ChooseMonthlyListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	/**
	 * 设置viewpager/点/
	 */
	public void setViewPagerView() {
		try {
			viewList.clear();
			// The pager template is inflated once and the same instance is added twice below, so
			// viewList fixes the page and dot count at two, while the shown pages are built by
			// MyViewPager.getView.
			if (viewViewpager == null) {
				viewViewpager = LayoutInflater.from(getActivity()).inflate(
						R.layout.monthly_viewpager_item, null);
			}

			if (listDetail.size() > 0) {
				viewPager.setVisibility(View.VISIBLE);
				viewList.add(viewViewpager);
				viewList.add(viewViewpager);

				LayoutInflater inflater = LayoutInflater.from(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = 10;
				// Dots are created only when none exist, so after the first load they are reused
				// and only their backgrounds are reset; their count follows viewList.
				if (ll_point.getChildCount() <= 0) {
					for (int i = 0; i < viewList.size(); i++) {
						ImageView point = (ImageView) inflater.inflate(
								R.layout.viewpager_point, null);
						point.setLayoutParams(lp);
						ll_point.addView(point);
					}
				}
				for (int i = 0; i < viewList.size(); i++) {
					ll_point.getChildAt(i).setBackgroundResource(
							R.mipmap.point_notnow);
				}
				// The marked dot restarts at 0, matching the new adapter, which opens on page 0.
				previousPointPosition = 0;
				ll_point.getChildAt(previousPointPosition).setBackgroundResource(
						R.mipmap.point_now);
				if (myViewPager == null) {
					myViewPager = new MyViewPager();
				}
				// A new adapter is set on each call, so the pager builds its pages again from the
				// current listDetail.
				viewPager.setAdapter(new MyViewPager());
				viewPager.setOnPageChangeListener(this);

			} else {
				// With no details, pages and dots are removed and the pager hidden, so a later
				// successful load creates the dots again.
				if (viewPager.getChildCount() > 0) {
					viewPager.removeAllViews();
				}
				if (ll_point.getChildCount() > 0) {
					ll_point.removeAllViews();
				}
				viewPager.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pager adapter with one page per viewList entry; each page is a fresh item layout filled from
	 * the first detail record.
	 */
	class MyViewPager extends PagerAdapter {
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getView receives a null convertView here, so every instantiated page is newly
			// inflated.
			View view = getView(position, null, container);
			container.addView(view);
			return view;
		}

		public View getView(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.monthly_viewpager_item, null);
			}
			TextView tvType = (TextView) convertView
					.findViewById(R.id.monthly_viewPager_type);
			TextView tvMoney = (TextView) convertView
					.findViewById(R.id.monthly_viewPager_tradeMoney);
			TextView tvTradeNum = (TextView) convertView
					.findViewById(R.id.monthly_viewPager_tradeNum);
			TextView tvDate = (TextView) convertView
					.findViewById(R.id.monthly_viewPager_yearmonth);
			TextView tvUp = (TextView) convertView
					.findViewById(R.id.monthly_viewPager_tradeMoneyUp);
			try {
				if (listDetail.size() > 0) {

					// Both pages show the same heading, built from the first record's year and
					// month joined with 年 and 月数据.
					tvDate.setText(listDetail.get(0).getYear() + "年"
							+ listDetail.get(0).getMonth() + "月数据");
					// Page 0 shows import figures and page 1 export figures, each value followed
					// by its unit; any other position keeps the inflated texts.
					if (position == 0) {
						tvType.setText(getResources().getString(
								R.string.monthly_import));
						tvMoney.setText(getResources().getString(
								R.string.monthly_tradeMoney)
								+ "   "
								+ listDetail.get(0).getImportMoney()
								+ listDetail.get(0).getMoneyUnit());
						tvTradeNum.setText(getResources().getString(
								R.string.monthly_tradenum)
								+ "   "
								+ listDetail.get(0).getImportQuantity()
								+ listDetail.get(0).getProductUnit());
						tvUp.setText(getResources().getString(
								R.string.monthly_moneyUp)
								+ "   "
								+ listDetail.get(0).getImportMoneyup() + "%");
						// These checks overwrite the line just set when its value is an empty
						// string, putting 暂无 in place of value and unit.
						if (listDetail.get(0).getImportQuantity().equals("")) {
							tvTradeNum.setText(getResources().getString(
									R.string.monthly_tradenum)
									+ "   暂无");
						}
						if (listDetail.get(0).getImportMoney().equals("")) {
							tvMoney.setText(getResources().getString(
									R.string.monthly_tradeMoney)
									+ "    暂无");
						}
						if (listDetail.get(0).getImportMoneyup().equals("")) {
							tvUp.setText(getResources().getString(
									R.string.monthly_moneyUp)
									+ "    暂无");
						}
					} else if (position == 1) {
						tvType.setText(getResources().getString(
								R.string.monthly_export));
						tvMoney.setText(getResources().getString(
								R.string.monthly_tradeMoney)
								+ "   "
								+ listDetail.get(0).getExportMoney()
								+ listDetail.get(0).getMoneyUnit());
						tvTradeNum.setText(getResources().getString(
								R.string.monthly_tradenum)
								+ "   "
								+ listDetail.get(0).getExportQuantity()
								+ listDetail.get(0).getProductUnit());
						tvUp.setText(getResources().getString(
								R.string.monthly_moneyUp)
								+ "   "
								+ listDetail.get(0).getExportMoneyup() + "%");
						if (listDetail.get(0).getExportQuantity().equals("")) {
							tvTradeNum.setText(getResources().getString(
									R.string.monthly_tradenum)
									+ "   暂无");
						}
						if (listDetail.get(0).getExportMoney().equals("")) {
							tvMoney.setText(getResources().getString(
									R.string.monthly_tradeMoney)
									+ "    暂无");
						}
						if (listDetail.get(0).getExportMoneyup().equals("")) {
							tvUp.setText(getResources().getString(
									R.string.monthly_moneyUp)
									+ "    暂无");
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * 滑动时调用的方法
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * 滑动到页面的时候调用的方法
	 */
	@Override
	public void onPageSelected(int position) {
		// The modulo keeps the index within the dot count; the previous dot is reset before the
		// new one is marked, and the new index is stored for the next change.
		position = position % viewList.size();
		ll_point.getChildAt(previousPointPosition).setBackgroundResource(
				R.mipmap.point_notnow);
		ll_point.getChildAt(position).setBackgroundResource(
				R.mipmap.point_now);
		previousPointPosition = position;
	}

	/**
	 * 滑动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 商品列表ListView获取数据
	 * 
	 */
	public class MonthlyListTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;
		GetMonthlyList monthlyList = new GetMonthlyList(getActivity());

		@Override
		protected String doInBackground(String... params) {
			// Only type "1" registers this fragment as the login callback of the request.
			if (params[0].equals("1")) {
				monthlyList.setCallBackLogin(MonthFragment.this);
			}
			jsonObject = monthlyList.getList(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			loading.setVisibility(View.GONE);
			// A null result shows the retry view; otherwise the parse method picked by type
			// appends the entries to list.
			if (jsonObject != null) {
				if (type == 1) {
					// 将数据放入list 当前展示的是商品的月度数据
					monthlyList.parseCommudity(jsonObject, list);
				} else if (type == 2) {
					// 将数据放入list 当前展示的是外商投资的月度数据
					monthlyList.parseWaishang(jsonObject, list);
				} else {
					// 将数据放入list 当前展示的是贸易方式的月度数据
					monthlyList.parseTradeWay(jsonObject, list);
				}
				if (list.size() == 0) {
					// 没有数据
					nodata.setVisibility(View.VISIBLE);
				} else {
					// The first entry becomes the selection and its details load at once; unlike
					// onItemClick and getData, the show flags are left as parsed.
					id = list.get(0).getId();
					adapter.notifyDataSetChanged();
					ll_bottom.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					new MonthlyDetailTask().execute(String.valueOf(type), list.get(0).getId());
				}
			} else {
				error.setVisibility(View.VISIBLE);
				error.setClickable(true);
			}
		}
	}

	/**
	 * 月度数据详情数据获取
	 * 
	 */
	class MonthlyDetailTask extends AsyncTask<String, Integer, String> {
		GetMonthlyDetail detail = new GetMonthlyDetail(getActivity());
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			jsonObject = detail.getDetail(params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// Progress bar and list are restored before parsing, whether the request succeeded or
			// failed.
			progressBar.setVisibility(View.GONE);
			listView.setEnabled(true);
			// The details are cleared here on the main thread, so a failed request leaves them
			// empty and setViewPagerView hides the pager.
			listDetail.clear();
			if (jsonObject != null) {
				detail.resolveData(jsonObject, listDetail);
			} else if (getActivity() != null) {
				Toast.makeText(
						getActivity().getApplicationContext(),
						getActivity().getResources().getString(
								R.string.toast_net_error),
						Toast.LENGTH_SHORT).show();
			}
			setViewPagerView();
		}
	}

	/**
	 * 获取被选中的choose的数据，
	 */
	public void getData() {

		// Replaces list with the shared listCommon and marks only the first entry as shown.
		list.clear();
		list.addAll(WMApplication.getInstance().listCommon);
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				list.get(i).setShow(1);
			} else {
				list.get(i).setShow(0);
			}
		}

		if (list.size() == 0) {
			nodata.setVisibility(View.VISIBLE);
		} else {
			nodata.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		// The details of the first entry load right away, as after the initial list fetch.
		if (list.size() > 0) {
			// 异步执行获取详细数据
			progressBar.setVisibility(View.VISIBLE);
			new MonthlyDetailTask().execute(String.valueOf(type), list.get(0).getId());
		}
	}

	/**
	 * 提交选择的月度数据或者删除某条数据。
	 * 
	 */
	class SubmitTask extends AsyncTask<String, Integer, String> {
		CommitMonthlyList commit = new CommitMonthlyList(getActivity());

		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			// The parameters are the type and the comma-joined ids of the entries to keep.
			jsonObject = commit.doSubmit(params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// Controls disabled by OnItemDelete are enabled again either way; on failure list is
			// unchanged, so the row stays.
			listView.setEnabled(true);
			adapter.setClickable(true);
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				// The row at the position saved by OnItemDelete is removed only after the server
				// accepts the shortened list. The first remaining row then becomes the only shown
				// one and the selection, and its details reload.
				list.remove(list.get(pos));
				if (list.size() == 0) {
					nodata.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setShow(0);
					}
					list.get(0).setShow(1);
					id = list.get(0).getId();
					new MonthlyDetailTask().execute(String.valueOf(type), list.get(0)
							.getId());
				}
				// 提交成功
				try {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.monthly_delete_success),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.toast_neterror),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 确定删除。
	 * 
	 * @param pos
	 *            删除指定位置
	 */
	@Override
	public void OnItemDelete(int pos) {
		// pos is kept for SubmitTask, which removes the row only after the server accepts.
		this.pos = pos;
		StringBuilder b = new StringBuilder();
		List<CommonInfo> lisNew = new ArrayList<CommonInfo>();
		// A copy without the deleted row is joined into comma-separated ids, e.g. ids a, b, c with
		// pos 1 give "a,c"; deleting the only row sends an empty string.
		lisNew.addAll(list);
		lisNew.remove(pos);
		for (int i = 0; i < lisNew.size(); i++) {
			if (i == (lisNew.size() - 1)) {
				b.append(lisNew.get(i).getId());
			} else {
				b.append(lisNew.get(i).getId() + ",");
			}
		}
		// List and adapter clicks stay disabled until SubmitTask finishes, so the saved pos still
		// matches list.
		loading.setVisibility(View.VISIBLE);
		listView.setEnabled(false);
		adapter.setClickable(false);
		adapter.notifyDataSetChanged();
		new SubmitTask().execute(String.valueOf(type), b.toString());
	}
}
