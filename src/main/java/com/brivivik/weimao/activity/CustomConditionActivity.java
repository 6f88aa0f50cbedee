/*
 * Lets the user assemble a trade-data customization request (import or export, period type and
 * date, commodity, country, port and area selections, an optional top-company limit, plus phone
 * and email) and submits it to the server. Date bounds are fetched first by GetTimeTask, and the
 * time row stays disabled until they arrive. Each selection screen is opened with the current list
 * copied into WMApplication.listCommon and returns its result through a broadcast, which
 * IntentReceiver copies back into the matching list. Every change ends in checkQueryBtn, which
 * decides whether the query row is tappable. onSearch joins the chosen pieces into one parameter
 * string for SubmitTask, whose response opens CustomResultActivity.
 */
package com.brivivik.weimao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.net.GetCustomDate;
import com.brivivik.weimao.net.SubmitCustomizing;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.DialogSelectUtil;
import com.brivivik.weimao.util.SelectCompanyTopWindow;
import com.brivivik.weimao.util.SelectItemWindow;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;
import com.brivivik.weimao.widget.ChooseTrankRankPopup;
import com.brivivik.weimao.widget.ChooseYearPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomConditionActivity extends BaseActivity implements
		View.OnClickListener ,ChooseYearPopupWindow.OnTimeCallback, ChooseTrankRankPopup.OnMonthQuarterCallback,TextWatcher{
	String title=null;
	String type=null;
	/**
	 * Created lazily on the first tap of the company row; its select_* buttons report back to this
	 * activity's onClick.
	 */
	private SelectCompanyTopWindow popupCompany;
	 RelativeLayout relaInput,relaOutput,relaType,relaTime;
	 RelativeLayout relaArea,relaPort,relaCountry,relaCommodity;
	 TextView tvInput,tvOutput,tvType,tvTime;
	 RelativeLayout relaQuery,relaCompany;
	 TextView tvArea,tvPort,tvCountry,tvCommodity,tvCompany;
	 TextView titleArea,titleCommudity,titleCountry,titlePort;
	 ImageView imgArea,imgPort,imgCountry,imgComm;
	 EditText editPhone,editEmail;
	 /**
	  * Period-type segment of the query string; starts as monthly and is replaced by the type list
	  * or by TimeCallBack.
	  */
	 private String paramsType="|type:m";
	 /**
	  * Fills listType only while it is empty, so repeated taps on the type row do not add
	  * duplicate entries.
	  */
	 private void setType(){
		 if(listType.size()==0){
			 listType.add(new CommonInfo("|type:m", "月度"));
			 listType.add(new CommonInfo("|type:q", "季度"));
			 listType.add(new CommonInfo("|type:y", "年度"));
			 listType.add(new CommonInfo("|type:t", "总值"));
		 }
	 }
	 /**
	  * Type segments compared against paramsType to decide which time picker the time row opens.
	  */
	 public final String for_month="|type:m";
	 public final String for_total="|type:t";
	 public final String for_Q="|type:q";
	 public final String for_Year="|type:y";
	 /**
	  * Top-N company limit; 0 means no limit, and onSearch then leaves out the "|top:" segment.
	  */
	 public int TopCompany=0;
	 
	 /**
	  * Progress overlay, shown while a server call is pending and hidden by the tasks'
	  * onPostExecute.
	  */
	 View loading;
	 /**
	  * Views and the broadcast receiver must exist before the time task starts, because its
	  * onPostExecute touches loading and relaTime.
	  */
	 @Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_customcondition);
		initView();
		initReceiver();
		loading.setVisibility(View.VISIBLE);
		// Kept disabled until GetTimeTask stores the date range, so no time picker opens without
		// bounds.
		relaTime.setEnabled(false);
		new GetTimeTask().execute("");
		relaQuery.setFocusable(false);
		submitCustomizing=new SubmitCustomizing(getApplicationContext());
		submitCustomizing.setCallBackLogin(this);
	} 
	 /**
	  * After a login screen returns RESULT_OK for REQUEST_LOGIN, the pending search is retried
	  * with the overlay shown again.
	  */
	 @Override protected void onActivityResult(int requestCode, int resultCode,
	 Intent data) { if(resultCode==RESULT_OK&&requestCode==REQUEST_LOGIN){
	 loading.setVisibility(View.VISIBLE); onSearch(); } super.onActivityResult(requestCode, resultCode, data);
	 }

	 /**
	  * Finds all views, wires this activity as the click and text listener, and sets the defaults:
	  * monthly type and a grey, non-clickable query row.
	  */
	 public void initView() { 
		 new TitleUtil(this, R.id.titleText, "条件定制"); 
		 Button btn=(Button)findViewById(R.id.homeBtn);
		 btn.setVisibility(View.VISIBLE);
		 btn.setText("规则");
		 // The rules link and the title-bar button open the same rules page in CommonWebActivity.
		 findViewById(R.id.contact_introduce).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CommonWebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://download.example/page/ruleCustomize.html");
				bundle.putString("title", "定制规则");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CommonWebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://download.example/page/ruleCustomize.html");
				bundle.putString("title", "定制规则");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		new BackButtonUtil(this, R.id.backBtn);
		relaInput=(RelativeLayout)findViewById(R.id.rank_rela_input);
		relaOutput=(RelativeLayout)findViewById(R.id.rank_rela_output);
		relaQuery=(RelativeLayout)findViewById(R.id.rank_search);
		relaTime=(RelativeLayout)findViewById(R.id.rank_rela_time);
		relaType=(RelativeLayout)findViewById(R.id.rank_rela_type);
		relaInput.setOnClickListener(this);
		relaQuery.setOnClickListener(this);
		relaOutput.setOnClickListener(this);
		relaTime.setOnClickListener(this);
		relaType.setOnClickListener(this);
		tvInput=(TextView)findViewById(R.id.rank_textview_input);
		tvOutput=(TextView)findViewById(R.id.rank_textview_output);
		tvTime=(TextView)findViewById(R.id.rank_textview_time);
		tvType=(TextView)findViewById(R.id.rank_textview_rankType);
		
		relaCommodity=(RelativeLayout) findViewById(R.id.condition_commudity);
		relaCountry=(RelativeLayout) findViewById(R.id.condition_country);
		relaArea=(RelativeLayout) findViewById(R.id.condition_area);
		relaPort=(RelativeLayout) findViewById(R.id.condition_port);
		imgArea=(ImageView)	findViewById(R.id.rank_area_arrow);					
		imgComm=(ImageView)findViewById(R.id.rank_comm_arrow);
		imgCountry=(ImageView)findViewById(R.id.rank_country_arrow);
		imgPort=(ImageView)		findViewById(R.id.rank_port_arrow);
		tvCommodity=(TextView)findViewById(R.id.text_comm);
		tvCountry=(TextView)findViewById(R.id.text_country);
		tvPort=(TextView)findViewById(R.id.text_port);
		tvArea=(TextView)findViewById(R.id.text_area);
		
		tvCommodity.setOnClickListener(this);
		tvCountry.setOnClickListener(this);
	    tvPort.setOnClickListener(this);
		tvArea.setOnClickListener(this);
		// The "selected N" labels stay hidden until a selection broadcast arrives.
		tvArea.setVisibility(View.GONE);
		tvPort.setVisibility(View.GONE);
		tvCountry.setVisibility(View.GONE);
		tvCommodity.setVisibility(View.GONE);
		relaPort.setOnClickListener(this);
		relaCountry.setOnClickListener(this);
		relaArea.setOnClickListener(this);
		relaCommodity.setOnClickListener(this);
		titleArea=(TextView)findViewById(R.id.title_area);
		titleCommudity=(TextView)findViewById(R.id.title_comm);
		titleCountry=(TextView)findViewById(R.id.title_country);
		titlePort=(TextView)findViewById(R.id.title_port);
		loading=findViewById(R.id.common_loading);
		loading.setVisibility(View.GONE);
		editPhone=(EditText)findViewById(R.id.phone_edit);
		editEmail=(EditText)findViewById(R.id.email_edit);
		// Every edit of phone or email reaches afterTextChanged, which re-evaluates the query row.
		editEmail.addTextChangedListener(this);
		editPhone.addTextChangedListener(this);
		
		relaCompany=(RelativeLayout)findViewById(R.id.condition_company);
		tvCompany=(TextView)findViewById(R.id.text_company);
		relaCompany.setOnClickListener(this);
		// The label and paramsType are set together so the display and the query string start on
		// the same monthly type.
		tvType.setText("月度");
    	paramsType=for_month;
		relaQuery.setClickable(false);
    	relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
    	
    	
	}
	 /**
	  * Prefills phone and email for a logged-in user; through the text watchers this also re-runs
	  * checkQueryBtn.
	  */
	 @Override protected void onResume() {
	 super.onResume(); if(UserToken.isLogin()){
	 editPhone.setText(UserToken.getMobilephone());
	 editEmail.setText(UserToken.getEmail()); } 
	 }

	 /**
	  * The type window is created once, and the year picker once per activity, while the month and
	  * quarter picker is rebuilt on each tap of the time row.
	  */
	 private SelectItemWindow popupType; private ChooseYearPopupWindow
	 pupupYear; private ChooseTrankRankPopup popupRanking;
	 /**
	  * Handles the rows on this screen and also the buttons of the company popup, which is built
	  * with this activity as its listener.
	  */
	 @Override public void onClick(View v) {
	 // Tapping a "selected N" label empties that list, hides the label and re-enables all four
	 // selection rows through setRelaClickable.
	 switch (v.getId()) { case R.id.text_country:
	 listCountry.clear(); setDeleteConditionData(relaCountry, tvCountry);
	 checkQueryBtn(); break; case R.id.text_area: listArea.clear();
	 setDeleteConditionData(relaArea, tvArea); checkQueryBtn(); break; case
	 R.id.text_port: 
		 listPort.clear();
	 setDeleteConditionData(relaPort, tvPort); checkQueryBtn(); break; case
	 R.id.rank_rela_input: 
	 relaInput.setBackgroundResource(R.drawable.btn_left_half_blue);
	 tvInput.setTextColor(getResources().getColor(R.color.common_white));
	 relaOutput.setBackgroundResource(R.drawable.btn_right_half_gray);
	 tvOutput.setTextColor(getResources().getColor(R.color.common_blue));
	 // Import is sent as "eic:1"; the left half turns blue and the right half grey.
	 paramsEic="eic:1";
	 checkQueryBtn(); 
	 break; case R.id.rank_rela_output: 
	 relaInput.setBackgroundResource(R.drawable.btn_left_helf_gray);
	 tvInput.setTextColor(getResources().getColor(R.color.common_blue));
	 relaOutput.setBackgroundResource(R.drawable.btn_right_half_blue);
	 tvOutput.setTextColor(getResources().getColor(R.color.common_white));
	 // Export is sent as "eic:0", the same value as the default.
	 paramsEic="eic:0";
	 checkQueryBtn(); break; case
	 R.id.rank_rela_type: setType(); showPopup(); checkQueryBtn(); break; case
	 R.id.rank_rela_time: if(paramsType.equals(for_Year)){
	 // The year window is kept after its first use, so its year list is the one read at that time.
	 if(pupupYear==null) {
	 pupupYear = new
	 ChooseYearPopupWindow(this,WMApplication.getInstance().listTankTotalYear);
	 } pupupYear .showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	 pupupYear.setTimeCallback(this); break; }
	 
	   // Monthly and total share mode 0 of the ranking picker.
	   if(paramsType.equals(for_month)||paramsType.equals(for_total)){
	   popupRanking=new ChooseTrankRankPopup(getApplicationContext(),0);
	   popupRanking.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
	   0); popupRanking.setTimeCallback(this); break; }
	 
	   // Quarterly uses mode 1 of the ranking picker.
	   if(paramsType.equals(for_Q)){ popupRanking=new
	   ChooseTrankRankPopup(getApplicationContext(),1);
	   popupRanking.showAtLocation((View) findViewById(R.id.main) , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
	   0); popupRanking.setTimeCallback(this); break; }
	 
	
	 break;
	 // The company popup is reused once built; its choices come back as the select_* cases below.
	 case R.id.condition_company: if(popupCompany==null){ popupCompany=new
	 SelectCompanyTopWindow(this, this); }
	 popupCompany.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
	 0); break; case R.id.rank_search: onSearch(); break; case
	 R.id.condition_commudity: 
		 WMApplication.getInstance().listCommon.clear();
		 WMApplication.getInstance().listCommon.addAll(listCommudity);
		 WMApplication.getInstance().oneCheck=false;
		Intent intent =new Intent(getApplicationContext(), ChooseCommodityHomeActivity.class);
		 Bundle cmBundle=new Bundle();
		 // "single" false asks the chooser for multiple selection.
		 cmBundle.putBoolean("single", false);
		 intent.putExtras(cmBundle); 
		 startActivity(intent); 
		 // Clears the commodity choice the same way the country, area and port labels clear
		 // theirs.
		 break; case R.id.text_comm:
	  listCommudity.clear(); setDeleteConditionData(relaCommodity,
	 tvCommodity); checkQueryBtn(); break; case R.id.condition_country:
	 WMApplication.getInstance().listCommon.clear();
	 // Country selection follows the same listCommon hand-off; its result arrives as the "country"
	 // broadcast.
	 WMApplication.getInstance().listCommon.addAll(listCountry);
	 WMApplication.getInstance().oneCheck=false;
	 // The "country" extra is passed as false to the country chooser.
	 Bundle coBundle=new Bundle(); coBundle.putBoolean("country", false); 
	 Intent countryIntent=new Intent
	 (getApplicationContext(),ChooseCountryActivity.class);
	 countryIntent.putExtras(coBundle);
	  startActivity(countryIntent);
	  break; case R.id.condition_area:
	  WMApplication.getInstance().listCommon.clear();
	  WMApplication.getInstance().listCommon.addAll(listArea);
	  WMApplication.getInstance().oneCheck=false;
	 // Area chooser; its result arrives as the "area" broadcast.
	 Intent areaIntent=new Intent(getApplicationContext(), ChooseAreaHomeActivity.class); 
	 startActivity(areaIntent);
	  break; case R.id.condition_port: 
	  WMApplication.getInstance().listCommon.clear();
	  // Port chooser; its result arrives as the "post" broadcast.
	  WMApplication.getInstance().listCommon.addAll(listPort); 
	  WMApplication.getInstance().oneCheck=false; 
	  Intent postIntent = new Intent(getApplicationContext(), ChoosePostActivity.class); 
	  startActivity(postIntent); 
	  break; 
	  // Each Top button stores the limit, shows its label and closes the popup; for example
	  // select_50 later adds "|top:50" to the query.
	  case R.id.select_100: 
	  TopCompany=100;
	  tvCompany.setText("Top 100"); 
	  if(popupCompany.isShowing()){ 
		  popupCompany.dismiss(); } 
		  break; 
	  case R.id.select_50: 
	  TopCompany=50;
	  tvCompany.setText("Top 50"); 
	  if(popupCompany.isShowing()){
		  popupCompany.dismiss(); } 
		  break; 
	  case R.id.select_30: 
	  TopCompany=30;
	  tvCompany.setText("Top 30"); 
	  if(popupCompany.isShowing()){
		  popupCompany.dismiss(); } break; 
	  case R.id.select_10: 
	  TopCompany=10;
	  tvCompany.setText("Top 10");
	  if(popupCompany.isShowing()){
		  popupCompany.dismiss(); } 
		  break; 
	  // Cancel removes the limit: TopCompany 0 makes onSearch skip the top segment, and the label
	  // is emptied.
	  case R.id.select_cancel: 
	  TopCompany=0;
	  tvCompany.setText(""); 
	  if(popupCompany.isShowing()){
		  popupCompany.dismiss(); } 
		  break; 
	  default: break; } }
	 
     /**
      * Import or export segment that opens the query string; it is the only segment without a
      * leading "|".
      */
     private String paramsEic="eic:0";
	 /**
	  * Checks phone and email format, then builds the query string and starts SubmitTask;
	  * checkQueryBtn only tests that these fields are non-blank, so the format checks happen here.
	  */
	 public  void onSearch(){
	 // The phone must be exactly 11 characters; no other rule is applied to it here.
	 if(editPhone.getText().toString().length()!=11){ 
		 Toast.makeText(getApplicationContext(),"请填写正确的手机号码", Toast.LENGTH_SHORT).show();
	 }else if(!CommonUtil.checkEmail(editEmail.getText().toString())){
		 Toast.makeText(getApplicationContext(),"请填写正确的邮箱地址", Toast.LENGTH_SHORT).show(); 
	 }else{
		 loading.setVisibility(View.VISIBLE);
		 // Disabled until SubmitTask's onPostExecute re-enables it, so a second tap cannot start
		 // another submission meanwhile.
		 relaQuery.setEnabled(false);
		 String com=getValue(listCommudity,"com"); 
		 String conutry=getValue(listCountry,"ori");
		 String port=getValue(listPort,"cus"); 
		 String area=getValue(listArea,"pro"); 
		 // Stays empty when no top limit is chosen.
		 String company="";
		 if(TopCompany!=0){
			company="|top:"+TopCompany;
		}
	 // Segments are concatenated in a fixed order; for example export, yearly, commodities 01 and
	 // 02 and Top 50 give "eic:0" + paramsDate + "|type:y|com:01,02|top:50".
	 String params=paramsEic+paramsDate+paramsType+com+conutry+port+area+company;
	 // Task arguments are, in order: the query string, the phone, the email and the literal "1".
	 new SubmitTask().execute(params,editPhone.getText().toString(),editEmail.getText().toString(),"1"); } }
	 /**
	  * Joins the ids of the list with commas and no trailing comma; ids 7 and 9 with type "ori"
	  * give "|ori:7,9".
	  */
	 public String getValue(List<CommonInfo> list,String type){ 
		 StringBuilder sb=new StringBuilder();
		 for ( int i = 0; i < list.size(); i++) { 
			 if(i==list.size()-1){
			 sb.append(list.get(i).getId()); }else{
			 sb.append(list.get(i).getId()+","); } }
	 // An empty list yields "", so that dimension is left out of the query entirely.
	 return sb.toString().isEmpty()?sb.toString():("|"+type+":"+sb
	 .toString()); } 
	 
	 
	 /**
	  * Checks type, date, non-blank phone and email, and at least one selection, in that order;
	  * the first failure greys the row and returns early.
	  */
	 public void checkQueryBtn(){ if(paramsType==null){
	 relaQuery.setClickable(false);
	 relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
	 // paramsDate is null until a time is picked and is reset to null when the type changes.
	 return; } if(paramsDate==null||paramsDate.equals("")) {
	 relaQuery.setClickable(false);
	 relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
	 return; } if(editPhone.getText().toString().trim().length()==0||
	 editEmail.getText().toString().trim().length()==0) {
	 relaQuery.setClickable(false);
	 relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
	 // All four lists empty means nothing to query by.
	 return; } if
	 (listArea.size()+listPort.size()+listCountry.size()+listCommudity.size()==
	 0) {
	 relaQuery.setClickable(false);
	 relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
	 return; }
	 // Only after every check passes does the row become clickable with the blue gradient.
	 relaQuery.setClickable(true);
	 relaQuery.setBackgroundResource(R.drawable.grdient_blue); }
	 
	 
	 /**
	  * Registers once for the four chooser result actions; the receiver is unregistered in
	  * onDestroy.
	  */
	 public void initReceiver(){ if(receiver==null){ receiver=new
	 IntentReceiver(); IntentFilter filter=new IntentFilter();
	 filter.addAction("area"); filter.addAction("commudity");
	 filter.addAction("country"); filter.addAction("post");
	 registerReceiver(receiver, filter); } }
	 
	 /**
	  * Receives chooser results; null until initReceiver runs.
	  */
	 IntentReceiver receiver;
	 /**
	  * Current selections, filled from WMApplication.listCommon by the receiver and read by
	  * getValue in onSearch.
	  */
	 public List<CommonInfo> listCommudity=new ArrayList<CommonInfo>();
     public List<CommonInfo> listPort=new ArrayList<CommonInfo>(); 
	 public List<CommonInfo> listArea=new ArrayList<CommonInfo>();
     public List<CommonInfo> listCountry=new ArrayList<CommonInfo>();
	 
	 /**
	  * Copies a chooser's result from the shared listCommon into the matching list, shows its
	  * count, and greys out rows so that only two selection dimensions can be combined.
	  */
	 class IntentReceiver extends BroadcastReceiver{ static final String
	 action_area="area"; static final String action_post="post"; static final
	 String action_commudity="commudity"; static final String
	 action_country="country";
	
	 /**
	  * In each branch the shared list is cleared right after it is copied. The first other
	  * non-empty list found decides which two rows to lock; for example, receiving areas while
	  * countries are set locks commodity and port and leaves area and country usable.
	  */
	 @Override public void onReceive(Context context, Intent intent) { if
	 (intent.getAction().equals(action_area)) { 
		 listArea.clear(); 
		 listArea.addAll(WMApplication.getInstance().listCommon); 
		 tvArea.setVisibility(View.VISIBLE); 
		 tvArea.setText("已选"+listArea.size()+"个");
		 // The count label is shown even when the chooser returned nothing, reading "已选0个".
		 WMApplication.getInstance().listCommon.clear(); 
		 if(listCountry.size()>0){ 
			 relaCommodity.setClickable(false);
		     titleCommudity.setTextColor(getResources().getColor(R.color.common_6666));
	   imgComm.setImageResource(R.mipmap.common_arrow_right_grey);
		 relaPort.setClickable(false);
	     titlePort.setTextColor(getResources().getColor(R.color.common_6666));
	    imgPort.setImageResource(R.mipmap.common_arrow_right_grey); }else
	 if(listPort.size()>0){ relaCommodity.setClickable(false);
	 titleCommudity.setTextColor(getResources().getColor(R.color.common_6666));
	 imgComm.setImageResource(R.mipmap.common_arrow_right_grey);
	 relaCountry.setClickable(false);
	 titleCountry.setTextColor(getResources().getColor(R.color.common_6666));
	 imgCountry.setImageResource(R.mipmap.common_arrow_right_grey); }else
	 if(listCommudity.size()>0){ relaPort.setClickable(false);
	 titlePort.setTextColor(getResources().getColor(R.color.common_6666));
	 imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
	 relaCountry.setClickable(false);
	 titleCountry.setTextColor(getResources().getColor(R.color.common_6666));
	 imgCountry.setImageResource(R.mipmap.common_arrow_right_grey); }
	  }else
	 if(intent.getAction().equals(action_post)){ listPort.clear();
	  listPort.addAll(WMApplication.getInstance().listCommon);
	  WMApplication.getInstance() .listCommon.clear();
	  tvPort.setVisibility(View.VISIBLE); 
	  tvPort.setText("已选"+listPort.size()+"个");
	  if(listCountry.size()>0){
		  relaCommodity.setClickable(false);
		  titleCommudity.setTextColor(getResources().getColor(R.color.common_6666));
		  imgComm.setImageResource(R.mipmap.common_arrow_right_grey);
		  relaArea.setClickable(false);
		  titleArea.setTextColor(getResources().getColor(R.color.common_6666));
		  imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
	  }else if(listArea.size()>0){ relaCommodity.setClickable(false);
	  titleCommudity.setTextColor(getResources().getColor(R.color.common_6666));
	  imgComm.setImageResource(R.mipmap.common_arrow_right_grey);
	  relaCountry.setClickable(false);
	  titleCountry.setTextColor(getResources().getColor(R.color.common_6666));
	  imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
	 }else if(listCommudity.size()>0){ relaArea.setClickable(false);
	 titleArea.setTextColor(getResources().getColor(R.color.common_6666));
	 imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
	 relaCountry.setClickable(false);
	 titleCountry.setTextColor(getResources().getColor(R.color.common_6666));
	 imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
	 } }else if(intent.getAction().equals(action_commudity)){
	 listCommudity.clear(); listCommudity.addAll(WMApplication.getInstance()
	 .listCommon); WMApplication.getInstance().listCommon.clear();
	 tvCommodity.setVisibility(View.VISIBLE);
	 tvCommodity.setText("已选"+listCommudity.size()+"个");
	 if(listCountry.size()>0){ relaPort.setClickable(false);
	 titlePort.setTextColor(getResources().getColor(R.color.common_6666));
	 imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
	 relaArea.setClickable(false);
	 titleArea.setTextColor(getResources().getColor(R.color.common_6666));
	 imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
	 }else if(listArea.size()>0){ relaPort.setClickable(false);
	 titlePort.setTextColor(getResources().getColor(R.color.common_6666));
	 imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
	 relaCountry.setClickable(false);
	 titleCountry.setTextColor(getResources().getColor(R.color.common_6666));
	 imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
	 }else if(listPort.size()>0){ relaArea.setClickable(false);
	 titleArea.setTextColor(getResources().getColor(R.color.common_6666));
	 imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
	 relaCountry.setClickable(false);
	 titleCountry.setTextColor(getResources().getColor(R.color.common_6666));
	 imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
	 }
	 }else if(intent.getAction().equals(action_country)){
	 listCountry.clear(); 
	 listCountry.addAll(WMApplication.getInstance().listCommon); 
	 WMApplication.getInstance().listCommon.clear();
	 tvCountry.setVisibility(View.VISIBLE);
	 tvCountry.setText("已选"+listCountry.size()+"个"); 
	 if(listCommudity.size()>0){
	 
		 relaPort.setClickable(false);
		 titlePort.setTextColor(getResources().getColor(R.color.common_6666));
		 imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
		 relaArea.setClickable(false);
		 titleArea.setTextColor(getResources().getColor(R.color.common_6666));
		 imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
	 }else if(listArea.size()>0){
		 relaCommodity.setClickable(false);
		 titleCommudity.setTextColor(getResources().getColor(R.color.common_6666));
		 imgComm.setImageResource(R.mipmap.common_arrow_right_grey);
		 relaPort.setClickable(false);
		 titlePort.setTextColor(getResources().getColor(R.color.common_6666));
		 imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
	 }else if(listPort.size()>0){
		 relaArea.setClickable(false);
		 titleArea.setTextColor(getResources().getColor(R.color.common_6666));
		 imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
		 relaCommodity.setClickable(false);
		 titleCommudity.setTextColor(getResources().getColor(R.color.common_6666));
		 imgComm.setImageResource(R.mipmap.common_arrow_right_grey);
		 }
 }
 	// Runs after every branch, so the query row reflects the new selection.
 	checkQueryBtn(); } }
	 /**
	  * Hides and empties the label, then unlocks all four rows.
	  */
	 public void setDeleteConditionData(RelativeLayout rela,TextView tv){
		 tv.setText("");
		 tv.setVisibility(View.GONE);
		 setRelaClickable();
	 } 
	 /**
	  * Restores each row's background, title colour and arrow and makes it clickable again,
	  * undoing the grey state set by the receiver.
	  */
	 public void setRelaClickable(){
		 relaCountry.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_list_selecter));
		 relaCommodity.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_list_selecter));
		 relaPort.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_list_selecter));
		 relaArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_list_selecter));
		 
		 titleCommudity.setTextColor(getResources().getColor(R.color.common_3333));
		 titleCountry.setTextColor(getResources().getColor(R.color.common_3333));
		 titleArea.setTextColor(getResources().getColor(R.color.common_3333));
		 titlePort.setTextColor(getResources().getColor(R.color.common_3333));
		 
		 imgPort.setImageResource(R.mipmap.common_large_arrow_right);
		 imgCountry.setImageResource(R.mipmap.common_large_arrow_right);
		 imgComm.setImageResource(R.mipmap.common_large_arrow_right);
		 imgArea.setImageResource(R.mipmap.common_large_arrow_right);
		 
		 relaCountry.setClickable(true);
		 relaPort.setClickable(true);
		 relaCommodity.setClickable(true);
		 relaArea.setClickable(true);
	 }
	 
	 /** 选择-----时间被选择 **/
	 private String paramsDate=null;
	 /**
	  * A year pick forces the type to yearly and sets the date segment, for example year N gives
	  * "|date:N".
	  */
	 @Override
	 public void TimeCallBack(int year) {
	 tvTime.setText(year+"年");
	 paramsDate="|date:"+year;
	 paramsType=for_Year;
	 checkQueryBtn();
	 }
	 /**
	  * The picker supplies an already formatted date segment and a display label; neither is
	  * altered here.
	  */
	 @Override
	 public void MonthCallBack(String params, String str) {
	 paramsDate=params; tvTime.setText(str); checkQueryBtn(); }
	 
	 
	 /**
	  * Fetches the allowed date range in the background; on success it is stored through
	  * CommonUtil.setDate and the time row is enabled.
	  */
	 class GetTimeTask extends AsyncTask<String, Integer, String>{
	 JSONObject jsonObject=null;
     /**
      * Created when the task object is built, on the thread that calls execute.
      */
     GetCustomDate getTradeRankingTime=new GetCustomDate(getApplicationContext());
	 @Override
	 protected String doInBackground(String... params) {
	 jsonObject = getTradeRankingTime.getTime();
	 return null; }
	 @Override
	 protected void onPostExecute(String result) {
	 // The overlay is hidden whatever the outcome; a null response only shows the network-error
	 // toast.
	 loading.setVisibility(View.GONE); if(jsonObject!=null){ try {
	 JSONObject data=jsonObject.getJSONObject("data");
	 String beginTime=(String)data.get("begindate");
	 String
	 enddate=(String)data.get("enddate");
	 // If "data", "begindate" or "enddate" is missing or not a string, the exception is printed
	 // and the time row stays disabled.
	 CommonUtil.setDate(beginTime, enddate);
	 relaTime.setEnabled(true);
	 } catch (Exception e) {
		 e.printStackTrace();
		 } }else { 
			 Toast.makeText(getApplicationContext(), getResources( ).getString(R.string.toast_neterror), Toast.LENGTH_SHORT).show(); 
	 } super.onPostExecute( result); } }
	 
	 SubmitCustomizing submitCustomizing; 
	 /**
	  * Sends the customization with the four arguments from onSearch and acts on the returned
	  * order.
	  */
	 class SubmitTask extends AsyncTask<String, Integer, String>{
	 JSONObject jsonObject =null;
	 @Override 
	 protected String doInBackground(String... params) {
		 // Covers the case where the field is still null when the task runs.
		 if(submitCustomizing==null){ 
			 submitCustomizing=new SubmitCustomizing(getApplicationContext());
	 } 
		 jsonObject=submitCustomizing.doSubmit(params[0], params[1], params[2],params[3]); 
		 return null; }
	 @Override 
	 protected void onPostExecute(String result) {
		 super.onPostExecute(result);
	 try { 
		 // The query row and overlay are restored first, before any parsing that could throw.
		 relaQuery.setEnabled(true);
		 loading.setVisibility(View.GONE);
	 if(jsonObject!=null){
	 String orderid=jsonObject.getJSONObject("data").getString("orderid");
	 // repeat "1" means this condition set was already submitted; the user is asked before opening
	 // the existing order, while other values open the new order at once.
	 if( jsonObject.getJSONObject("data").getString("repeat").equals("1")){
	 new DialogSelectUtil(CustomConditionActivity.this)
	 .setContent("您已查询过此条件组合下的定制数据,定制编号为"+orderid+"。是否前往查看?")
	 .setLeftText("取消").setRightText("前往查看") .setOnRightClickListener(new
	 DialogSelectUtil.OnRightClickListener() { 
		
		 @Override public void onClick(boolean isOk) { 
			 Intent intent = new Intent(getApplicationContext(), CustomResultActivity.class); 
			 Bundle markBundle = new Bundle(); 
			 markBundle.putString("orderid", orderid); 
			 markBundle.putString("type","condition"); 
			 intent.putExtras(markBundle); 
			 startActivity(intent); } }).show();
	 }else{ Intent intent = new Intent(getApplicationContext(), CustomResultActivity.class);
	 Bundle markBundle = new Bundle(); markBundle.putString("orderid", orderid); markBundle.putString("type","condition");
	 intent.putExtras(markBundle); startActivity(intent);} }else{
	 // A non-empty server error message is shown; otherwise the generic network error is shown.
	 if(submitCustomizing.getError()!= null&&! submitCustomizing.getError().getMessage().equals("")){
	 Toast.makeText(getApplicationContext(), submitCustomizing .getError().getMessage(), Toast.LENGTH_SHORT).show(); }else{
	 Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_neterror),Toast.LENGTH_SHORT).show(); } } }
	 
	 catch (Exception e) {
		 e.printStackTrace(); } } 
	 }
	 /**
	  * Applies a pick from the type list: stores its id as paramsType, shows its name and closes
	  * the window.
	  */
	 class mTypeOnItemClick implements AdapterView.OnItemClickListener{
     @Override 
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 paramsType=listType.get(position).getId();
	 tvType.setText(listType.get(position).getName());
	 if (popupType.isShowing()) { popupType.dismiss(); }
	 // The date format depends on the type, so the old date is dropped and the query stays
	 // disabled until a new time is picked.
	 tvTime.setText("");
	 paramsDate=null; checkQueryBtn(); } 
	 }
	 
	 private List<CommonInfo> listType=new ArrayList<CommonInfo>(); 
	 /**
	  * The window is built once over listType, which setType fills before the first call.
	  */
	 private void showPopup(){
	 if(popupType==null){
		 popupType=new SelectItemWindow(this, new mTypeOnItemClick(),listType);
	 } 
	 popupType.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
	 }
	 
	 @Override public void beforeTextChanged(CharSequence s, int start, int count,
	 int after) {
	 } 
	 @Override public void onTextChanged(CharSequence s, int start, int
	 before,int count) {
	 
	 }
	 /**
	  * Re-evaluates the query row after each edit of phone or email.
	  */
	 @Override public void afterTextChanged(Editable s) { checkQueryBtn(); }
	 /**
	  * Unregisters the receiver and clears the year lists and the month and quarter maps held on
	  * WMApplication, so they are not kept after this screen closes.
	  */
	 @Override 
	 protected void onDestroy() { 
		if(receiver!=null) unregisterReceiver(receiver);
		WMApplication.getInstance().listTankTotalYear.clear();
		WMApplication.getInstance().listTankYear.clear();
		WMApplication.getInstance().mapMonth.clear();
		WMApplication.getInstance().mapQuarter.clear();
		super.onDestroy(); 
	 }
}
