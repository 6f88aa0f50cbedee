/*
 * Lets the user pick a report year and month, which defaults to two months before today, with a
 * year-month picker. The choice is shown in two text views. Each of five entries opens its chart
 * activity and passes the shown year and month as string extras named "year" and "month". The text
 * views hold the selected state, so whatever they display at click time is what gets sent.
 */
package com.brivivik.weimao.yuebao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.BaseActivity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import java.util.Calendar;
import java.util.Date;

public class YueBaoActivity extends BaseActivity implements View.OnClickListener {
	private TimePickerView pvTime;
	private TextView tvYear;
	private TextView tvMonth;
	private View vDropDown;
	private TextView tvGoods;
	private TextView tvArea;
	private TextView tvGuobie;
	private TextView tvTrade;
	private TextView tvGuanqu;
	/**
	 * Shared by all click cases and replaced on each click.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuebao);
		new TitleUtil(this,R.id.titleText,"海关月度报表");
		new BackButtonUtil(this,R.id.backBtn);
		initView();
	}
	/**  
	 *描述：初始化界面
	 */
	private void initView(){
		tvYear = (TextView) findViewById(R.id.tv_yuebao_year);
		tvMonth = (TextView) findViewById(R.id.tv_yuebao_month);
		vDropDown = findViewById(R.id.view_yuebao_drop_down);
		tvGoods = (TextView) findViewById(R.id.tv_yuebao_goods);
		tvArea = (TextView) findViewById(R.id.tv_yuebao_area);
		tvGuobie = (TextView) findViewById(R.id.tv_yuebao_guobie);
		tvTrade = (TextView) findViewById(R.id.tv_yuebao_trade);
		tvGuanqu = (TextView) findViewById(R.id.tv_yuebao_guanqu);
		vDropDown.setOnClickListener(this);
		tvGoods.setOnClickListener(this);
		tvArea.setOnClickListener(this);
		tvGuobie.setOnClickListener(this);
		tvTrade.setOnClickListener(this);
		tvGuanqu.setOnClickListener(this);
		// 年月选择器，默认显示两个月前的年月，可选范围为最近三年
		pvTime=new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
		Calendar calendar=Calendar.getInstance();
		// Calendar.add rolls the year over when needed: from January it moves to November of the
		// previous year.
		calendar.add(Calendar.MONTH, -2);
		tvYear.setText(calendar.get(Calendar.YEAR)+"");
		// Calendar.MONTH is zero-based, so 1 is added to give 1–12; the value is not padded, so
		// March shows as "3" and November as "11".
		tvMonth.setText((calendar.get(Calendar.MONTH)+1)+"");
		// The range runs from two years before the default year up to that year, so for a default
		// year Y the picker offers Y-2 to Y.
		pvTime.setRange(calendar.get(Calendar.YEAR)-2, calendar.get(Calendar.YEAR));
		// Opens the picker on the default month rather than on today.
		pvTime.setTime(calendar.getTime());
		// Scrolling stops at the range ends instead of wrapping around.
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {  
                                                                   
			@Override  
		    public void onTimeSelect(Date date) {
				Calendar c=Calendar.getInstance();
				c.setTime(date);
				tvYear.setText(c.get(Calendar.YEAR)+"");
				tvMonth.setText((c.get(Calendar.MONTH)+1)+"");
		    }  
		});  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_yuebao_drop_down:
			// Only the drop-down view opens the picker; the year and month labels are not
			// clickable themselves.
			pvTime.show();
			break;
		case R.id.tv_yuebao_goods:
			intent = new Intent(this,YuebaoChartGoodsActivity.class);
			// The extras are the label strings, such as "3", not integers, so target activities
			// must read them with getStringExtra.
			intent.putExtra("year", tvYear.getText().toString());
			intent.putExtra("month", tvMonth.getText().toString());
			startActivity(intent);
			break;
		case R.id.tv_yuebao_area:
			intent = new Intent(this,YuebaoChartCitiesActivity.class);
			intent.putExtra("year", tvYear.getText().toString());
			intent.putExtra("month", tvMonth.getText().toString());
			startActivity(intent);
			break;
		case R.id.tv_yuebao_guobie:
			intent = new Intent(this,YuebaoChartCountriesActivity.class);
			intent.putExtra("year", tvYear.getText().toString());
			intent.putExtra("month", tvMonth.getText().toString());
			startActivity(intent);
			break;
		case R.id.tv_yuebao_trade:
			intent = new Intent(this,YuebaoChartTradeModeActivity.class);
			intent.putExtra("year", tvYear.getText().toString());
			intent.putExtra("month", tvMonth.getText().toString());
			startActivity(intent);
			break;
		case R.id.tv_yuebao_guanqu:
			intent = new Intent(this,YuebaoChartCustomsActivity.class);
			intent.putExtra("year", tvYear.getText().toString());
			intent.putExtra("month", tvMonth.getText().toString());
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
	
}
