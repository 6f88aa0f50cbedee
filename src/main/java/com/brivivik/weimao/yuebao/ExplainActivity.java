/*
 * Shows a fixed explanation text, chosen by the integer "type" intent extra, under the title "说明".
 * Back-button clicks finish the activity.
 */
package com.brivivik.weimao.yuebao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.BaseActivity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

/** 
 * Description：跳转到说明活动的类 
 */
public class ExplainActivity extends BaseActivity implements View.OnClickListener {

	private TextView textView;
	private String		explain;
	private int				type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		new TitleUtil(this,R.id.titleText,"说明");
		new BackButtonUtil(this,R.id.backBtn,this);
		// A missing extra defaults to 0, which shows the goods-classification text.
		type=getIntent().getIntExtra("type", 0);
		initView();
	}
	private void initView(){
		// Type 0 covers goods (HS, SITC, main goods), 1 covers countries, 2 covers regions, 3
		// covers enterprise types and 4 covers customs districts.
		switch (type) {
		case 0:
			explain=
			"商品板块主要分为《商品名称及编码协调制度》（HS）、《国际贸易标准分类》（SITC）、主要商品分类\n"+
			"1.海关HS编码商品分类：\n"+ 
			"从1992年1月1日起，我国进出口税则采用世界海关组织《商品名称及编码协调制度》（简称HS），该制度是一部科学的、系统的国际贸易商品分类体系，海关月报中HS分类查询包括我国HS2位商品的进出口查询及我国与部分国家HS2位商品的进出口查询。\n"+ 
			"2.《国际贸易标准分类》（SITC）：\n"+
			"国际贸易标准分类是为用于国际贸易商品的统计和对比的标准分类方法。国家统计局在统计外贸时，使用SITC 分类进行统计，为了更好的与世界其他国家的进出口进行横向比较。\n"+ 
			"3.主要商品分类：\n"+
			"主要商品是依据HS分类统计结果，结合进出口的主要商品品类，形成的相应分类。\n";
			break;
		case 1:
			explain="我国与世界各国家（地区）、经济体贸易情况，包括当月进出口贸易额及当年一月累计至当月同比。";
			break;
		case 2:
			explain="地区板块主要分为经营单位所在地、境内目的地/货源地、特定地区三类\n"+
			"1.经营单位所在地:\n"+
			"指贸易公司的所在地址，包括当月进出口贸易额及当年一月累计至当月同比。\n"+
			"2.境内目的地/货源地：\n"+
			"境内货源地指出口时，贸易商品的发货地址；境内目的地指进口时，贸易商品的收货地址；包括当月进出口贸易额及当年一月累计至当月同比。\n"+
			"3.特定地区：\n"+
			"即海关监管区域或海关监管场所，包括经济特区、海关监管的保税区、综合保税区、出口加工区、保税物流园区、保税物流中心、保税港区、保税仓库、监管仓库等。包括当月进出口贸易额及当年一月累计至当月同比。\n";
			break;
		case 3:
			explain="我国四种企业性质（国有企业、外商投资企业、私营企业、其他）的主要贸易方式进出口情况。包括当年一月累计至当月进出口贸易额及当年一月累计至当月同比。";
			break;
		case 4:
			explain="我国各地海关贸易情况，包括当月进出口贸易额及当年一月累计至当月同比。";
			break;

		// Any other type leaves explain null, so the TextView shows no text.
		default:
			break;
		}
		textView=(TextView) findViewById(R.id.tv_explain);
		textView.setText(explain);
	}
	
	@Override
	public void onClick(View v) {
		// Only backBtn is handled; any other view id does nothing.
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;

		default:
			break;
		}
		
	}
	
}
