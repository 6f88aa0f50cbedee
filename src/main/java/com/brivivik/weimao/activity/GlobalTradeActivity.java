/*
 * Builds a global trade query from five inputs and opens GlobalTradeResultActivity with it: an
 * import or export direction, a year, a start country, an end country and one or more commodities.
 * Countries and commodities come from separate chooser activities. Those choosers hand their
 * selection back through the shared WMApplication listCommon list and a "country" or "commudity"
 * broadcast, which IntentReceiver copies into this screen's own lists. The year arrives through
 * TimeCallBack from ChooseYearPopupWindow. After every change setQueryBtn recolours the query
 * button, and OnClick checks all four selections again before it packs them into the result
 * intent's extras.
 */
package com.brivivik.weimao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.GlobalTradeInfo;
import com.brivivik.weimao.model.Time;
import com.brivivik.weimao.net.SubmitGlobal;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;
import com.brivivik.weimao.view.ListViewForScroll;
import com.brivivik.weimao.widget.ChooseYearPopupWindow;
import com.brivivik.weimao.widget.TradeResultMorePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class GlobalTradeActivity extends BaseActivity implements View.OnClickListener, ChooseYearPopupWindow.OnTimeCallback{
	private IntentReceiver receiver;
	SubmitGlobal global;
	private Button btnHome;
	/**
	 * Sent as the "type" extra: 1 labels the result as import data and 2 as export data. The
	 * output toggle and resetData both set it back to 2.
	 */
	int type = 2;//默认选择出口
	private TextView tvHeaderView;
	/**
	 * Stays empty until TimeCallBack runs; OnClick and setQueryBtn both read the empty string as
	 * "no year chosen yet".
	 */
	String year = "";
	List<Time> listTime = new ArrayList<Time>();
	/**
	 * Only element 0 of each country list is ever shown or sent, although the receiver copies the
	 * whole shared list into it.
	 */
	List<CommonInfo> listCountryStart = new ArrayList<CommonInfo>();
	List<CommonInfo> listCountryEnd = new ArrayList<CommonInfo>();
	/**
	 * Every element's id is sent, joined by commas, and the label shows the count.
	 */
	List<CommonInfo> listCommudity = new ArrayList<CommonInfo>();
	List<GlobalTradeInfo> listGlobal = new ArrayList<GlobalTradeInfo>();
	boolean hasResult = false;
	private TradeResultMorePopupWindow popup;
	 
	private ListViewForScroll listView;
	private View loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_globletrade);
		initView();
		initData();
	}
	/**
	 * Clears listCommon first, because the receiver copies that list wholesale and would otherwise
	 * pick up a selection left by another screen.
	 */
	public void initData(){
		//先清空上次的
		if(WMApplication.getInstance().listCommon.size() > 0){
			WMApplication.getInstance().listCommon.clear();
		}
		// Fills the year popup's choices newest first: 2015 down to 2002 inclusive, which is 14
		// entries.
		for(int i = 2015;i >= 2002;i--){
			Time time = new Time();
			time.setYear(i);
			listTime.add(time);
		}
		// The null check keeps a repeated call from registering a second receiver; onDestroy
		// unregisters the one created here.
		if (receiver == null) {
			receiver = new IntentReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("country");
			filter.addAction("commudity");
			registerReceiver(receiver, filter);
		}
	}
	public void initView(){
		loading = findViewById(R.id.common_loading);
		new TitleUtil(this, R.id.titleText,
				getResources().getString(R.string.home_gridQuanqiu));
		new BackButtonUtil(this, R.id.backBtn);
		relaCommudity = (RelativeLayout) findViewById(R.id.global_rela_chooseCommdity);
		relaCountry = (RelativeLayout) findViewById(R.id.global_rela_chooseCountry);
		relaEndCountry = (RelativeLayout) findViewById(R.id.global_rela_chooseEndCountry);
		relaInput = (RelativeLayout) findViewById(R.id.global_rela_input);
		relaOutput = (RelativeLayout) findViewById(R.id.global_rela_output);
		relaQuery = (RelativeLayout) findViewById(R.id.global_search);
		relaYear = (RelativeLayout) findViewById(R.id.global_rela_chooseYear);
		btnHome = (Button) findViewById(R.id.homeBtn);
		btnHome.setVisibility(View.VISIBLE);
		btnHome.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bitmap_more));
		tvCommudity = (TextView) findViewById(R.id.global_text_community);
		tvCountry = (TextView) findViewById(R.id.global_text_country);
		tvEndCountry = (TextView) findViewById(R.id.global_text_Endcountry);
		tvYear = (TextView) findViewById(R.id.global_text_year);
		tvinput = (TextView) findViewById(R.id.trade_textview_input);
		tvoutput = (TextView) findViewById(R.id.trade_textview_output);
		listView = (ListViewForScroll) findViewById(R.id.global_listview);
		relaQuery.setOnClickListener(this);
		relaCommudity.setOnClickListener(this);
		relaEndCountry.setOnClickListener(this);
		relaCountry.setOnClickListener(this);
		relaYear.setOnClickListener(this);
		relaInput.setOnClickListener(this);
		relaOutput.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		
		// The loading view starts hidden; nothing on this screen shows it again.
		loading.setVisibility(View.GONE);
		
		//查询结果的标题
		tvHeaderView = new TextView(getApplicationContext());
		tvHeaderView.setTextSize(16);
		tvHeaderView.setPadding(10, 10, 10, 5);
		tvHeaderView.setTextColor(getResources().getColor(R.color.common_text_hint));
		tvHeaderView.setText(getResources().getString(R.string.result));
		listView.addHeaderView(tvHeaderView);
		tvHeaderView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// 默认查询按钮不可点击
		relaQuery.setFocusable(false);
		relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
	}

	@Override
	public void onClick(View v) {
		// The two popup_ ids reach this method because the popup is built with this activity as
		// its third argument. Those cases dismiss the popup, so they rely on the homeBtn case
		// having created it first.
		switch (v.getId()) {
		case R.id.global_rela_input:
			relaInput
					.setBackgroundResource(R.drawable.btn_left_half_blue);
			tvinput.setTextColor(getResources().getColor(R.color.common_white));
			relaOutput.setBackgroundResource(R.drawable.btn_right_half_gray);
			tvoutput.setTextColor(getResources().getColor(R.color.common_blue));
			// Recolouring the query button after each toggle keeps it matched to the current
			// selections.
			type = 1;
			setQueryBtn();
			break;
		case R.id.global_rela_output:
			relaInput.setBackgroundResource(R.drawable.btn_left_helf_gray);
			tvinput.setTextColor(getResources().getColor(R.color.common_blue));
			relaOutput.setBackgroundResource(R.drawable.btn_right_half_blue);
			tvoutput
					.setTextColor(getResources().getColor(R.color.common_white));
			type = 2;
			setQueryBtn();
			break;
		case R.id.global_rela_chooseCountry:
			//启动国家选择界面
			isStartCountry = true;
			WMApplication.getInstance().listCommon.clear();
			WMApplication.getInstance().oneCheck = true;
			startActivity(new Intent(getApplicationContext(),ChooseGloabCountryActivity.class));
			break;
		case R.id.global_rela_chooseEndCountry:
			isStartCountry = false;
			WMApplication.getInstance().oneCheck = true;
			WMApplication.getInstance().listCommon.clear();
			// Only the end-country chooser gets the "allcountry" extra set to true; the start
			// chooser gets no extras.
			Intent intent = new Intent(getApplicationContext(),ChooseGloabCountryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("allcountry", true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.global_rela_chooseYear:
			// 年份选择popup
			if (pupupYear == null) {
				pupupYear = new ChooseYearPopupWindow(this, listTime);
			}
			pupupYear.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, 0);
			pupupYear.setTimeCallback(GlobalTradeActivity.this);
			break;
		case R.id.global_rela_chooseCommdity:
			// Puts the current commodity selection into the shared list before the chooser starts,
			// so the chooser starts from it instead of from an empty list.
			WMApplication.getInstance().listCommon.clear();
			WMApplication.getInstance().listCommon.addAll(listCommudity);
			startActivity(new Intent(getApplicationContext(),ChooseGlobalCommudity.class));
			break;
		case R.id.global_search:
			OnClick();
			break;
		case R.id.homeBtn:
			// 弹出更多界面
			popup = new TradeResultMorePopupWindow(this, false, this);
			popup.showAsDropDown(findViewById(R.id.homeBtn), 0, 30);
			break;
		case R.id.popup_toEmail:
			//查询邮箱配置，未配置，提醒配置邮箱
			if(UserToken.getEmail().toString().equals("")){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_to_Configemial), Toast.LENGTH_SHORT).show();
			}
			popup.dismiss();
			break;
		case R.id.popup_toFeedBack:
			startActivity(new Intent(getApplicationContext(),FeedBackActivity.class));
			popup.dismiss();
			break;
		default:
			break;
		}
	}
	private ChooseYearPopupWindow pupupYear;
	private RelativeLayout relaInput;
	private RelativeLayout relaOutput;
	private RelativeLayout relaYear;
	private TextView tvoutput;
	private TextView tvinput;
	private TextView tvEndCountry;
	private TextView tvYear;
	private TextView tvCommudity;
	private TextView tvCountry;// 国家名称
	private RelativeLayout relaCommudity;
	private RelativeLayout relaCountry;
	private RelativeLayout relaEndCountry;
	private RelativeLayout relaQuery;
	// 是否正在选择起始国家
	private boolean isStartCountry = true;
	
	@Override
	protected void onDestroy() {
		// Matches the registration in initData. Clearing listCommon and resetting oneCheck keeps
		// this screen's state from carrying over to the next screen that uses them.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		if (WMApplication.getInstance().listCommon.size() > 0) {
			WMApplication.getInstance().listCommon.clear();
		}
		WMApplication.getInstance().oneCheck = false;
		super.onDestroy();
	}
	
	/**
	 * Copies the chooser's result out of listCommon on the UI thread. For "country" it reads
	 * element 0, so the chooser must leave at least one item in the list. Which country list is
	 * filled depends on isStartCountry at the time the broadcast arrives.
	 */
	class IntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("country")){
				if(isStartCountry){
					listCountryStart.clear();
					listCountryStart.addAll(WMApplication.getInstance().listCommon);
					tvCountry.setText(listCountryStart.get(0).getId()
										+"   "+listCountryStart.get(0).getName());
					setQueryBtn();
				}else{
					listCountryEnd.clear();
					listCountryEnd.addAll(WMApplication.getInstance().listCommon);
					tvEndCountry.setText(listCountryEnd.get(0).getId()
										+"   "+listCountryEnd.get(0).getName());
					setQueryBtn();
				}
			}
			if(intent.getAction().equals("commudity")){
					listCommudity.clear();
					listCommudity.addAll(WMApplication.getInstance().listCommon);
					// For example, three chosen commodities give the label "已选择3个商品".
					tvCommudity.setText("已选择"+listCommudity.size()+"个商品");
					setQueryBtn();
			}
		}
	}
	
	@Override
	public void TimeCallBack(int year) {
		this.year = String.valueOf(year);
		tvYear.setText(this.year+"年");
		setQueryBtn();
		if(pupupYear != null){
			pupupYear.dismiss();
		}
	}
	/**
	 * Shows a toast and does nothing else unless the year and all three lists are filled.
	 * Otherwise it passes every parameter as a string extra. For example, year "2014", start name
	 * A, end name B and type 2 give the title "2014年A向B出口数据".
	 */
	public void OnClick(){
		if(year.equals("") || listCountryStart.size() == 0 || listCountryEnd.size() == 0 || listCommudity.size() == 0){
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_please_globaldata), Toast.LENGTH_SHORT).show();
		}else{
			//把数据传过去
			
			Bundle bundle = new Bundle();
			Intent intent = new Intent(getApplicationContext(),GlobalTradeResultActivity.class);
			String mType = "进口数据";
			if(type == 2 )
				mType = "出口数据";
			bundle.putString("title", year +"年"+listCountryStart.get(0).getName()+"向"+listCountryEnd.get(0).getName()+mType);
			bundle.putString("type",String.valueOf(type));//进出口标识
			bundle.putString("year",year);//年份
			
			// Joins the commodity ids with a comma between them and none after the last, so ids
			// 01, 02 and 03 give "01,02,03".
			StringBuilder sb = new StringBuilder();
			if(listCommudity.size() == 0){
				sb.append(listCommudity.get(0).getId());
			}else{
				for(int i = 0;i<listCommudity.size();i++){
					if(i == listCommudity.size() -1 ){
						sb.append(listCommudity.get(i).getId());
					}else{
						sb.append(listCommudity.get(i).getId()+",");
					}
				}
			}
			bundle.putString("commid",sb.toString());//商品id
			// Only the first chosen country on each side is sent.
			bundle.putString("CountryStart",listCountryStart.get(0).getId());//国家id
			bundle.putString("CountryEnd",listCountryEnd.get(0).getId());//国家id
			
			intent.putExtras(bundle);
			startActivity(intent);
			
		}
	}
	/**
	 * The button looks active only when all four inputs are set: commodities, start country, end
	 * country and year.
	 */
	public void setQueryBtn(){
		if(listCommudity.size() == 0  || listCountryStart.size() == 0
				|| listCountryEnd.size() == 0 || year.equals("")){
			relaQuery.setFocusable(false);
			relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
		}else{
			relaQuery.setFocusable(true);
			relaQuery.setBackgroundResource(R.drawable.grdient_blue);
		}
	}
	/**
	 * Restores the export default and clears the chosen countries, commodities, the year and their
	 * labels.
	 */
	public void resetData(){
		//国际金额年份等数据恢复初始
		type = 2;
		hasResult = false;
		isStartCountry = true;
		year = "";
		// These are the same colours the output case in onClick applies, so after a reset the
		// toggle shows export, matching type 2.
		relaInput.setBackgroundResource(R.drawable.btn_left_helf_gray);
		tvinput.setTextColor(getResources().getColor(R.color.common_blue));
		relaOutput.setBackgroundResource(R.drawable.btn_right_half_blue);
		tvoutput.setTextColor(getResources().getColor(R.color.common_white));
		listCountryEnd.clear();
		listCountryStart.clear();
		listCommudity.clear();
		listView.setVisibility(View.GONE);
		tvHeaderView.setVisibility(View.GONE);
		tvEndCountry.setText("");
		tvYear.setText("");
		tvCountry.setText("");
		tvCommudity.setText("");
		// The lists and year are now empty, so this always greys the query button.
		setQueryBtn();
	}
}
