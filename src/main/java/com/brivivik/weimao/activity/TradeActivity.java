/*
 * Builds a foreign-trade statistics query and opens TradeResultActivity with it. The "type" intent
 * extra picks the main object (area, commodity, country or customs district), and the user then
 * sets import or export, a ranking period, a date and optional single-value conditions. Selection
 * screens take and return picks through the shared WMApplication.listCommon and oneCheck. Their
 * results come back as broadcasts whose action names equal the type strings. IntentReceiver stores
 * each result either as the main selection list or as one condition ID, and checkQueryBtn restyles
 * the search button after each change. On resume, an AsyncTask fetches the available time range
 * whenever any of WMApplication's period tables is empty.
 */
package com.brivivik.weimao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.net.GetTradeRankingTime;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonOneBtnDialog;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.SelectItemWindow;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.widget.ChooseTrankRankPopup;
import com.brivivik.weimao.widget.ChooseYearPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description：对外贸易各种统计入口界面
 */

public class TradeActivity extends BaseActivity implements View.OnClickListener, ChooseYearPopupWindow.OnTimeCallback,
        ChooseTrankRankPopup.OnMonthQuarterCallback {
    /**
     * Import and export work as a two-state toggle. A click on either one restyles both buttons
     * and overwrites paramsEic.
     */
    RelativeLayout relaInput;// 进口
    RelativeLayout relaOutput;// 出口
    RelativeLayout relaQuery;// 查询按钮
    /**
     * A click here opens the year popup or the month/quarter popup, depending on what paramsType
     * holds at that moment.
     */
    RelativeLayout relaTime;  // 时间选择
    RelativeLayout relaType;// 排名方式

    TextView tvInput;  // 进口
    TextView tvOutput; // 出口
    TextView tvTime;  // 时间选择 

    // 数据ID
    public String ID_COMMUDITY;// 商品ID
    /**
     * The condition IDs are filled from the first entry of WMApplication.listCommon when a
     * matching broadcast arrives. Tapping the shown condition text sets them back to null.
     * OnSearch appends each one only when it is non-null.
     */
    public String ID_COUNTRY;// 国家ID
    public String ID_AREA;// 地区ID
    public String ID_PORT;// 关区ID
    /**
     * getBundle sets this to the key for the main object, for example "|pro:" when type is "area".
     * OnSearch appends the comma-joined selected IDs directly after it, so it stays "" if type
     * matches none of the four known values.
     */
    String finalParams = "";// 最终请求参数

    // 控件相关
    TextView tvType;//排名方式
    /**
     * Each condition row carries an Integer tag: 0 when nothing is chosen, HasTag once a value is
     * set. The receiver reads these tags to grey out rows that conflict. getBundle hides the row
     * that matches the screen's own type.
     */
    RelativeLayout relaCommodity, relaCountry, relaArea, relaPort;// 条件
    /**
     * Created lazily on the first year-time click with listTankTotalYear, then reused for later
     * clicks.
     */
    private ChooseYearPopupWindow pupupYear;
    /**
     * Rebuilt on every time click, so its mode (0 or 1) always follows the current paramsType.
     */
    private ChooseTrankRankPopup popupRanking;
    /**
     * Created once in showPopup and reused. It lists the entries of listType.
     */
    private SelectItemWindow popupType;
    /**
     * Registered in onCreate and unregistered in onDestroy. It therefore keeps listening while a
     * selection screen covers this activity.
     */
    IntentReceiver receiver;
    String title = null;// 标题
    /**
     * Holds the "type" extra: "area", "commudity", "country" or "post". getBundle, onClick and the
     * receiver all call equals on it, so the launching intent must supply it.
     */
    String type = null;// 当前界面类型

    // -----------------　显示控件 ----------------//
    TextView tvCommodity, tvCountry, tvArea, tvPort;// 已选条件
    ImageView imgCommdoity, imgCountry, imgArea, imgPort;// 已选条件右箭头
    TextView tvHintComm, tvHintCountry, tvHintArea, tvHintPort;// 条件提示文字
    /**
     * Shown while GetTimeTask runs. onPostExecute hides it in every outcome.
     */
    View loading;// 加载界面
    View error;// 加载失败界面

    // --------------选取对象相关------------------//
    RelativeLayout relaChooseType;// 选择条件（地区、商品、国家、关区）
    TextView tvChooseName;// 选中的条件
    TextView tvChooseValue;// 选中的条件列表


    /**
     * initView sets this to for_month, so the null checks in OnSearch and checkQueryBtn matter
     * only before initView runs. A type click changes it to the id of the chosen listType entry.
     */
    private String paramsType = null;// 查询条件——数据类型
    /**
     * These four suffixes also serve as the ids of the listType entries. The popup choice is
     * therefore copied straight into paramsType and compared with equals when the date popup is
     * chosen.
     */
    public final String for_month = "|type:m";// 月度
    public final String for_total = "|type:t";// 总值
    public final String for_Q = "|type:q";// 季度
    public final String for_Year = "|type:y"; // 年度
    /**
     * Starts as "eic:0", the same value the export button sets, so export is sent if the toggle is
     * never touched. It has no leading "|" because it begins the query string.
     */
    private String paramsEic = "eic:0";// 查询条件——类型（进口/出口）
    /**
     * Null until a date popup calls back. The type picker resets it to null, so a date picked for
     * one ranking type is never sent with another.
     */
    private String paramsDate = null;// 最终查询时间参数
    /**
     * Filled once by setType, in the order month, quarter, year, total. Item positions in the type
     * popup index into this list.
     */
    private List<CommonInfo> listType = new ArrayList<CommonInfo>();// 查询条件——排名方式（月度、季度、年度、总值）
    TextView tvIntroduce;// 介绍
    /**
     * The tag value for a chosen condition row. The receiver treats any non-zero tag as chosen.
     */
    public final int HasTag = 1; // 条件筛选项已被选择
    /**
     * Holds the main objects of the query. A main-object broadcast replaces it wholesale. It is
     * copied back into listCommon before the selection screen opens, so that screen starts with
     * the current picks.
     */
    private List<CommonInfo> listSelected = new ArrayList<CommonInfo>();// 已选择的条件项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        // Registered in onCreate rather than onResume, so results broadcast while a selection
        // screen is in front still reach this activity.
        initReceiver(); // 注册广播
        initView();
        // Must run after initView, because it writes to tvChooseName and hides one of the
        // condition rows found there.
        getBundle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty table in any of the four shared tables triggers a fetch. The check runs on
        // every resume, including returns from selection screens, and fetches only while a table
        // is still empty.
        if (WMApplication.getInstance().listTankTotalYear.size() == 0
                || WMApplication.getInstance().listTankYear.size() == 0
                || WMApplication.getInstance().mapMonth.size() == 0
                || WMApplication.getInstance().mapQuarter.size() == 0) {
            loading.setVisibility(View.VISIBLE);
            // A new task is created each time, since an AsyncTask instance can be executed only
            // once.
            new GetTimeTask().execute();
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because receiver is set only inside initReceiver.
        if (null != receiver)
            unregisterReceiver(receiver);// 解除注册的广播接收者
        super.onDestroy();
    }

    public void initView() {
        relaInput = (RelativeLayout) findViewById(R.id.rank_rela_input);
        relaOutput = (RelativeLayout) findViewById(R.id.rank_rela_output);
        relaQuery = (RelativeLayout) findViewById(R.id.rank_search);
        relaTime = (RelativeLayout) findViewById(R.id.rank_rela_time);
        relaType = (RelativeLayout) findViewById(R.id.rank_rela_type);
        relaInput.setOnClickListener(this);
        relaQuery.setOnClickListener(this);
        relaOutput.setOnClickListener(this);
        relaTime.setOnClickListener(this);
        relaType.setOnClickListener(this);
        tvInput = (TextView) findViewById(R.id.rank_textview_input);
        tvOutput = (TextView) findViewById(R.id.rank_textview_output);
        tvTime = (TextView) findViewById(R.id.rank_textview_time);
        tvType = (TextView) findViewById(R.id.rank_textview_rankType);
        tvIntroduce = (TextView) findViewById(R.id.rank_introduce);


        // -----------------设置条件 ----------------//
        relaCommodity = (RelativeLayout) findViewById(R.id.rank_condition_commudity);
        relaCountry = (RelativeLayout) findViewById(R.id.rank_condition_country);
        relaArea = (RelativeLayout) findViewById(R.id.rank_condition_area);
        relaPort = (RelativeLayout) findViewById(R.id.rank_condition_port);

        // 右箭头
        imgArea = (ImageView) findViewById(R.id.rank_area_arrow);
        imgCommdoity = (ImageView) findViewById(R.id.rank_comm_arrow);
        imgCountry = (ImageView) findViewById(R.id.rank_country_arrow);
        imgPort = (ImageView) findViewById(R.id.rank_port_arrow);

        // 条件提示文字
        tvHintArea = (TextView) findViewById(R.id.hint_area);
        tvHintComm = (TextView) findViewById(R.id.hint_comm);
        tvHintCountry = (TextView) findViewById(R.id.hint_country);
        tvHintPort = (TextView) findViewById(R.id.hint_port);

        // 条件
        tvCommodity = (TextView) findViewById(R.id.rank_text_comm);
        tvCountry = (TextView) findViewById(R.id.rank_text_country);
        tvPort = (TextView) findViewById(R.id.rank_text_port);
        tvArea = (TextView) findViewById(R.id.rank_text_area);

        tvArea.setOnClickListener(this);
        tvCountry.setOnClickListener(this);
        tvCommodity.setOnClickListener(this);
        tvPort.setOnClickListener(this);


        // 具体选择
        relaChooseType = (RelativeLayout) findViewById(R.id.trade_choose_selectedtype);
        tvChooseName = (TextView) findViewById(R.id.text_selected);
        tvChooseValue = (TextView) findViewById(R.id.text_name_selected);
        tvChooseValue.setOnClickListener(this);
        relaChooseType.setOnClickListener(this);

        relaPort.setOnClickListener(this);
        relaCountry.setOnClickListener(this);
        relaArea.setOnClickListener(this);
        relaCommodity.setOnClickListener(this);

        tvIntroduce.setOnClickListener(this);

        // 初始时所有条件均未选择
        relaArea.setTag(0);
        // Every row needs an Integer tag before a broadcast can arrive, because the receiver casts
        // getTag() to Integer and compares it with 0. relaArea gets the same tag just above.
        relaCountry.setTag(0);
        relaCommodity.setTag(0);
        relaPort.setTag(0);

        loading = findViewById(R.id.common_loading);// 加载界面
        error = findViewById(R.id.common_error);// 错误界面
        error.setVisibility(View.GONE);
        error.setOnClickListener(this);

        // The default type is month, but paramsDate is still null, so the search button stays grey
        // until a month is picked.
        tvType.setText("月度");// 设置默认
        paramsType = for_month;// 设置默认
        ((TextView) findViewById(R.id.inc1)).setText("付费条件(最多可选两项)");
    }

    /**
     * @Description： 获取传入参数，设置界面信息
     */
    @SuppressWarnings("deprecation")
    public void getBundle() {
        type = getIntent().getExtras().getString("type");
        // Each branch sets three things together: the label, the query key prefix and the title.
        // It also hides that object's own condition row, so the main object cannot also be added
        // as a condition.
        if (type.equals("area")) {// 地区
            tvChooseName.setText("地区");
            finalParams = "|pro:";
            title = "地区统计";
            relaArea.setVisibility(View.GONE);
        } else if ("commudity".equals(type)) { //商品
            tvChooseName.setText("商品");
            finalParams = "|com:";
            title = "商品统计";
            relaCommodity.setVisibility(View.GONE);
        } else if ("country".equals(type)) {// 国家
            tvChooseName.setText("国家");
            finalParams = "|ori:";
            title = "国家统计";
            relaCountry.setVisibility(View.GONE);
        } else if ("post".equals(type)) {// 关区
            tvChooseName.setText("关区");
            finalParams = "|cus:";
            title = "关区统计";
            relaPort.setVisibility(View.GONE);
        }
        // title stays null when type matches none of the four branches.
        new TitleUtil(this, R.id.titleText, title);
        new BackButtonUtil(this, R.id.backBtn).setBackText(this, "对外贸易");
    }

    public void initReceiver() {
        // 注册广播
        if (null == receiver) {
            // The null guard keeps a second call from registering another receiver that onDestroy
            // would never unregister.
            receiver = new IntentReceiver();
            IntentFilter filter = new IntentFilter();
            // The receiver tells a main-object result from a condition result by comparing the
            // action with type. These action names must therefore stay identical to the type
            // strings.
            filter.addAction("area");
            filter.addAction("commudity");
            filter.addAction("country");
            filter.addAction("post");
            registerReceiver(receiver, filter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries the time fetch with the same empty-table test that onResume uses.
            case R.id.common_error:// 错误&重新请求数据
                error.setVisibility(View.GONE);
                if (WMApplication.getInstance().listTankTotalYear.size() == 0
                        || WMApplication.getInstance().listTankYear.size() == 0
                        || WMApplication.getInstance().mapMonth.size() == 0
                        || WMApplication.getInstance().mapQuarter.size() == 0) {
                    loading.setVisibility(View.VISIBLE);
                    new GetTimeTask().execute();
                } else {
                    loading.setVisibility(View.GONE);
                }
                break;

            case R.id.rank_rela_input: // 进口
                relaInput.setBackgroundResource(R.drawable.btn_left_half_blue);
                tvInput.setTextColor(getResources().getColor(R.color.common_white));
                relaOutput.setBackgroundResource(R.drawable.btn_right_half_gray);
                tvOutput.setTextColor(getResources().getColor(R.color.common_blue));
                // "eic:1" marks import and "eic:0" marks export. Only the prefix of the query
                // string changes.
                paramsEic = "eic:1";
                checkQueryBtn();
                break;
            case R.id.rank_rela_output: // 出口
                relaInput.setBackgroundResource(R.drawable.btn_left_helf_gray);
                tvInput.setTextColor(getResources().getColor(R.color.common_blue));
                relaOutput.setBackgroundResource(R.drawable.btn_right_half_blue);
                tvOutput.setTextColor(getResources().getColor(R.color.common_white));
                paramsEic = "eic:0";
                checkQueryBtn();
                break;
            // setType must run before showPopup, because SelectItemWindow is built from listType
            // the first time the popup is shown. checkQueryBtn runs again when an item is actually
            // picked.
            case R.id.rank_rela_type: // 排名方式
                //   排名方式(月度、季度、年度、总值)
                setType();
                showPopup();
                checkQueryBtn();
                break;

            case R.id.rank_rela_time:// 排名时间
                // TimeCallBack also forces paramsType to for_Year, so after a year is picked this
                // branch keeps being taken until another type is chosen.
                if (paramsType.equals(for_Year)) {// 年度
                    if (null == pupupYear) {
                        pupupYear = new ChooseYearPopupWindow(this,
                                WMApplication.getInstance().listTankTotalYear);
                    }
                    pupupYear.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // The callback is attached after the popup is shown. The chosen year comes
                    // back through TimeCallBack.
                    pupupYear.setTimeCallback(this);
                } else if (paramsType.equals(for_month) || paramsType.equals(for_total)) {// 月度、总值
                    // Month and total ranking share mode 0, while quarter uses mode 1. Both report
                    // back through MonthCallBack, which stores the ready-made date fragment.
                    popupRanking = new ChooseTrankRankPopup(getApplicationContext(), 0);
                    popupRanking.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popupRanking.setTimeCallback(this);
                } else if (paramsType.equals(for_Q)) {// 季度
                    popupRanking = new ChooseTrankRankPopup(getApplicationContext(), 1);
                    popupRanking.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popupRanking.setTimeCallback(this);
                }
                break;
            case R.id.rank_search://查询
                OnSearch();
                break;
            case R.id.trade_choose_selectedtype://跳转至统计对象选择界面
                Intent intent = null;
                // oneCheck false with the current selection loaded into listCommon lets the
                // selection screen edit the multi-item main list. The condition rows below set
                // oneCheck true and clear listCommon instead.
                WMApplication.getInstance().oneCheck = false;
                WMApplication.listCommon.clear();
                WMApplication.listCommon.addAll(listSelected);
                if (type.equals("commudity")) { //商品
                    intent = new Intent(getApplicationContext(), ChooseCommodityHomeActivity.class);
                } else if (type.equals("country")) {// 国家
                    intent = new Intent(getApplicationContext(), ChooseCountryActivity.class);
                } else if (type.equals("post")) {// 关区
                    intent = new Intent(getApplicationContext(), ChoosePostActivity.class);
                } else if (type.equals("area")) {// 地区
                    intent = new Intent(getApplicationContext(), ChooseAreaHomeActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.text_name_selected:// 取消选择统计对象
                // Clearing the main objects empties listSelected, so checkQueryBtn greys the
                // search button again.
                tvChooseValue.setVisibility(View.GONE);
                tvChooseValue.setText("");
                listSelected.clear();
                checkQueryBtn();
                break;
            // ----------------条件选择----------------//
            case R.id.rank_introduce://显示统计说明
                new CommonOneBtnDialog(TradeActivity.this)
                        .setBtnTExt("我知道了")
                        .setTitle(
                                getResources().getString(
                                        R.string.trade_ranking_otherTitle))
                        .setContent(
                                getResources().getString(
                                        R.string.trade_otherIntroduce))
                        .show();
                break;
            case R.id.rank_condition_commudity:// 添加商品
                // The condition branches start from an empty listCommon. The receiver later reads
                // only element 0 of it as the single chosen value.
                WMApplication.listCommon.clear();
                WMApplication.getInstance().oneCheck = true;
                Intent intentnew = new Intent(getApplicationContext(),
                        ChooseCommodityHomeActivity.class);
                Bundle bundle = new Bundle();
                // The "single" extra and oneCheck both tell the commodity screen that only one
                // item is wanted.
                bundle.putBoolean("single", true);
                intentnew.putExtras(bundle);
                startActivity(intentnew);
                break;
            case R.id.rank_text_comm:// 删除商品
                // Setting the ID to null makes OnSearch omit this condition.
                // setDeleteConditionData then resets the tag and re-enables all four rows.
                ID_COMMUDITY = null;
                setDeleteConditionData(relaCommodity, tvCommodity);
                checkQueryBtn();
                break;

            case R.id.rank_condition_country:// 添加国家
                WMApplication.listCommon.clear();
                WMApplication.getInstance().oneCheck = true;
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("country", true);
                Intent intentnew1 = new Intent(getApplicationContext(), ChooseGloabCountryActivity.class);
                intentnew1.putExtras(bundle1);
                startActivity(intentnew1);
                break;
            case R.id.rank_text_country:// 删除国家
                ID_COUNTRY = null;
                setDeleteConditionData(relaCountry, tvCountry);
                checkQueryBtn();
                break;
            case R.id.rank_condition_area:// 添加地区
                WMApplication.listCommon.clear();
                WMApplication.getInstance().oneCheck = true;
                Intent intentnew2 = new Intent(getApplicationContext(), ChooseAreaHomeSingleActivity.class);
                startActivity(intentnew2);
                break;
            case R.id.rank_text_area:// 删除地区
                ID_AREA = null;
                setDeleteConditionData(relaArea, tvArea);
                checkQueryBtn();
                break;

            case R.id.rank_condition_port:// 添加关区
                WMApplication.listCommon.clear();
                WMApplication.getInstance().oneCheck = true;
                Intent intentnew3 = new Intent(getApplicationContext(), ChoosePostActivity.class);
                startActivity(intentnew3);
                break;
            case R.id.rank_text_port:// 删除关区
                ID_PORT = null;
                setDeleteConditionData(relaPort, tvPort);
                checkQueryBtn();
                break;

            default:
                break;
        }
    }

    @Override
    public void TimeCallBack(int year) {
        // Sets the time text, the date fragment and the ranking type together. tvType is not
        // changed here.
        tvTime.setText(year + "年");
        paramsDate = "|date:" + year;
        paramsType = for_Year;
        checkQueryBtn();
    }

    /**
     * @Description：统计查询
     */
    public void OnSearch() {
        // 判断参数是否集全

        if (null == paramsType) {
            // The checks follow the same order as checkQueryBtn. They are needed because
            // checkQueryBtn only restyles the button, and a grey button still sends clicks to
            // OnSearch.
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.toast_p_choose_tongjileixing),
                    Toast.LENGTH_SHORT).show();
        } else if (null == paramsDate || paramsDate.equals("")) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.toast_p_choose_tongjitime), Toast.LENGTH_SHORT)
                    .show();
        } else if (listSelected.size() == 0) {
            // The toast names the missing main object by reusing the label set in getBundle, such
            // as "请选择国家".
            Toast.makeText(getApplicationContext(), "请选择" + tvChooseName.getText().toString(), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getApplicationContext(), TradeResultActivity.class);
            StringBuilder otherCondition = new StringBuilder();

            // Conditions are always appended in the fixed order com, ori, pro, cus, whatever order
            // they were chosen in.
            if (ID_COMMUDITY != null) {
                otherCondition.append("|com:" + ID_COMMUDITY);
            }
            if (ID_COUNTRY != null) {
                otherCondition.append("|ori:" + ID_COUNTRY);
            }
            if (ID_AREA != null) {
                otherCondition.append("|pro:" + ID_AREA);
            }
            if (ID_PORT != null) {
                otherCondition.append("|cus:" + ID_PORT);
            }

            StringBuilder sb = new StringBuilder();
            // Joins the IDs with commas and no trailing comma. IDs 11, 12 and 13 give "11,12,13",
            // and a single ID gives just "11".
            for (int i = 0; i < listSelected.size(); i++) {
                if (i == listSelected.size() - 1) {
                    sb.append(listSelected.get(i).getId());
                } else {
                    sb.append(listSelected.get(i).getId() + ",");
                }
            }
            String finalValues = sb.toString();

            // Worked example: type "country", import, year Y, commodity condition C and selected
            // countries 11 and 12 give "eic:1|date:Y|type:y|com:C|ori:11,12".
            String params = paramsEic + paramsDate + paramsType + otherCondition.toString() + finalParams
                    + finalValues;

            Log.d("params", params);
            Bundle bundle = new Bundle();
            // The "query" marker and the full parameter string are the only data handed to
            // TradeResultActivity.
            bundle.putString("type", "query");
            bundle.putString("params", params);
            intent.putExtras(bundle); // 将查询参数传入下个界面
            startActivity(intent);
        }
    }

    @Override
    public void MonthCallBack(String params, String time) {
        // The popup supplies the whole date fragment, so it is stored as is. paramsType is left
        // unchanged.
        paramsDate = params;
        tvTime.setText(time);
        checkQueryBtn();
    }


    // ------- 以下是条件设置 ---------//

    /**
     * @Description：重置所有条件为可点击
     */
    public void setRelaClickable() {
        // 重置条件的可用性
        tvHintPort.setTextColor(getResources().getColor(R.color.common_3333));
        // Restores all four rows to normal colour, clickable state and arrow. It does not check
        // the tags of conditions that are still chosen.
        tvHintArea.setTextColor(getResources().getColor(R.color.common_3333));
        tvHintComm.setTextColor(getResources().getColor(R.color.common_3333));
        tvHintCountry.setTextColor(getResources().getColor(R.color.common_3333));
        relaCountry.setClickable(true);
        relaPort.setClickable(true);
        relaCommodity.setClickable(true);
        relaArea.setClickable(true);

        imgPort.setImageResource(R.mipmap.common_large_arrow_right);
        imgCountry.setImageResource(R.mipmap.common_large_arrow_right);
        imgArea.setImageResource(R.mipmap.common_large_arrow_right);
        imgCommdoity.setImageResource(R.mipmap.common_large_arrow_right);
    }

    /**
     * @Description：设置条件内容
     */
    public void setConditionData(RelativeLayout rela, TextView tv) {
        // Marks the row as chosen and shows the name of listCommon's first entry. Callers need
        // listCommon to be non-empty.
        rela.setTag(HasTag);
        tv.setText(WMApplication.listCommon.get(0).getName());
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * @Description：删除条件内容
     */
    public void setDeleteConditionData(RelativeLayout rela, TextView tv) {
        // Tag 0 makes the receiver treat this row as unset when it next checks for conflicts.
        rela.setTag(0);
        tv.setText("");
        tv.setVisibility(View.GONE);
        setRelaClickable();
    }


    // --------------  排名方式 -----------------//

    /**
     * @Description：展示排名方式（年度、季度、月度、总值）
     */
    private void showPopup() {
        // Built once, holding the listType reference. setType has already filled the list before
        // the first call.
        if (null == popupType) {
            popupType = new SelectItemWindow(this, new mTypeOnItemClick(), listType);
        }
        popupType.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void setType() {
        // 添加类型
        if (listType.size() == 0) {
            // The size guard in setType stops the four entries from being added again on each
            // click.
            listType.add(new CommonInfo(for_month, "月度"));
            listType.add(new CommonInfo(for_Q, "季度"));
            listType.add(new CommonInfo(for_Year, "年度"));
            listType.add(new CommonInfo(for_total, "总值"));
        }
    }

    class mTypeOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes listType, so 0 means month, 1 quarter, 2 year and 3 total. The
            // stored id is the matching "|type:" suffix.
            paramsType = listType.get(position).getId();
            tvType.setText(listType.get(position).getName());
            if (popupType.isShowing()) {
                popupType.dismiss();
            }
            // The date is cleared because month, quarter and year popups produce different date
            // fragments.
            tvTime.setText("");// 清空之前已选的时间
            paramsDate = null;
            checkQueryBtn();
        }
    }

    /**
     * @Description：判断查询按钮是否可点击
     */
    @SuppressWarnings("deprecation")
    public void checkQueryBtn() {
        // All three disabled states look the same. Only focusable and the background change, and
        // clickability stays as it is.
        if (paramsType == null) {
            relaQuery.setFocusable(false);
            relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
        } else if (paramsDate == null || paramsDate.equals("")) {
            relaQuery.setFocusable(false);
            relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
        } else if (listSelected.size() == 0) {
            relaQuery.setFocusable(false);
            relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
        } else {
            relaQuery.setFocusable(true);
            relaQuery.setBackgroundResource(R.drawable.grdient_blue);
        }
    }

    // ----- 获取时间 -----//

    class GetTimeTask extends AsyncTask<String, Integer, String> {
        /**
         * Written in doInBackground and read in onPostExecute, which Android runs after the
         * background step finishes.
         */
        JSONObject jsonObject = null;
        GetTradeRankingTime getTradeRankingTime = new GetTradeRankingTime(getApplicationContext());

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. A null result means no usable response and leads to the
            // error view.
            jsonObject = getTradeRankingTime.getTime();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loading.setVisibility(View.GONE);
            if (jsonObject != null) {
                try {
                    // Expects {"data":{"begindate":...,"enddate":...}} with string values. A
                    // missing key or a non-string value throws, and the catch below handles it.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String beginTime = (String) data.get("begindate");
                    String enddate = (String) data.get("enddate");
                    // CommonUtil.setDate receives the range only after both values have been read.
                    CommonUtil.setDate(beginTime, enddate);
                    findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                    relaQuery.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure shows the error view, but the form and search button keep
                    // their current visibility.
                    error.setVisibility(View.VISIBLE);
                }
            } else {
                // With no response, the form and search button are hidden and only the retry view
                // stays visible.
                findViewById(R.id.scrollview).setVisibility(View.GONE);
                relaQuery.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Function : 广播监听器
     *
     */
    class IntentReceiver extends BroadcastReceiver {
        /**
         * The action names the kind of result. When it equals this screen's type, the result is
         * the main-object list. Otherwise element 0 of listCommon becomes a single condition, and
         * rows that would exceed two conditions are greyed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果是地区
            if (intent.getAction().equals("area")) {
                // 当从具体选择界面跳转来
                if (type.equals("area")) {
                    // The main selection is replaced rather than merged, and the shown count is
                    // taken from listCommon.
                    listSelected.clear();
                    listSelected.addAll(WMApplication.listCommon);
                    tvChooseValue.setVisibility(View.VISIBLE);
                    tvChooseValue.setText("已选择" + WMApplication.listCommon.size()
                            + "个" + tvChooseName.getText().toString());
                    checkQueryBtn();
                    // Returns early because checkQueryBtn has already run. The shared call at the
                    // end handles only the condition branches.
                    return;
                } else {// 当从地区首页跳转来
                    // Reads element 0 unguarded, so the sender must leave at least one entry in
                    // listCommon.
                    ID_AREA = WMApplication.listCommon.get(0).getId();
                    setConditionData(relaArea, tvArea);
                    // Three condition rows are visible for each screen type. When the new
                    // condition and one other tagged row make two, the third row is greyed.
                    // Example: on a country screen with a commodity already chosen, adding an area
                    // disables the port row.
                    if (type.equals("country")) {// 当界面为国家时
                        // 已选商品时关区不可选
                        if ((Integer) relaCommodity.getTag() != 0) {
                            // Greying a row sets clickable to false, a grey arrow and a light hint
                            // colour. setRelaClickable undoes all three.
                            relaPort.setClickable(false);
                            imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
                            tvHintPort.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                        }
                        // 已选关区时商品不可选
                        if ((Integer) relaPort.getTag() != 0) {
                            relaCommodity.setClickable(false);
                            imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
                            tvHintComm.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                        }
                    } else if (type.equals("post")) {// 当界面为关区时
                        // 已选商品时国家不可选
                        if ((Integer) relaCommodity.getTag() != 0) {
                            relaCountry.setClickable(false);
                            tvHintCountry.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选国家时商品不可选
                        if ((Integer) relaCountry.getTag() != 0) {
                            relaCommodity.setClickable(false);
                            tvHintComm.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                    } else if (type.equals("commudity")) {// 当界面为商品时
                        // 已选国家时关区不可选
                        if ((Integer) relaCountry.getTag() != 0) {
                            relaPort.setClickable(false);
                            tvHintPort.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选关区时国家不可选
                        if ((Integer) relaPort.getTag() != 0) {
                            relaCountry.setClickable(false);
                            tvHintCountry.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                    }
                }
            } else if (intent.getAction().equals("commudity")) {// 如果是商品
                // Same pattern as the area branch: a matching type replaces listSelected,
                // otherwise a commodity condition is set.
                if (type.equals("commudity")) {// 当从具体选择界面跳转来
                    listSelected.clear();
                    listSelected.addAll(WMApplication.listCommon);
                    tvChooseValue.setVisibility(View.VISIBLE);
                    tvChooseValue.setText("已选择" + WMApplication.listCommon.size()
                            + "个" + tvChooseName.getText().toString());
                    checkQueryBtn();
                    return;
                } else {// 当从商品首页跳转来
                    // Only the first commodity is kept, matching the single-item mode that the
                    // condition row requested.
                    ID_COMMUDITY = WMApplication.listCommon.get(0).getId();
                    setConditionData(relaCommodity, tvCommodity);
                    // On each screen type, the rows greyed are the two that are neither commodity
                    // nor the screen's own object, whichever one is not yet tagged.
                    if (type.equals("country")) {// 当界面为国家时
                        // 已选关区时地区不可选
                        if ((Integer) relaPort.getTag() != 0) {
                            relaArea.setClickable(false);
                            tvHintArea.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选地区时关区不可选
                        if ((Integer) relaArea.getTag() != 0) {
                            relaPort.setClickable(false);
                            tvHintPort.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                    } else if (type.equals("post")) {// 当界面为关区时
                        // 已选国家时地区不可选
                        if ((Integer) relaCountry.getTag() != 0) {
                            relaArea.setClickable(false);
                            tvHintArea.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选地区时国家不可选
                        if ((Integer) relaArea.getTag() != 0) {
                            relaCountry.setClickable(false);
                            tvHintCountry.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                    } else if (type.equals("area")) {// 当界面为地区时
                        // 已选国家时关区不可选
                        if ((Integer) relaCountry.getTag() != 0) {
                            relaPort.setClickable(false);
                            tvHintPort.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选关区时国家不可选
                        if ((Integer) relaPort.getTag() != 0) {
                            relaCountry.setClickable(false);
                            tvHintCountry.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                    }
                }

            } else if (intent.getAction().equals("post")) {// 如果是关区

                // A customs-district result replaces the main list on a "post" screen. Otherwise
                // it becomes a port condition.
                if (type.equals("post")) {// 当从具体选择界面跳转来
                    listSelected.clear();
                    listSelected.addAll(WMApplication.listCommon);
                    tvChooseValue.setText("已选择" + WMApplication.listCommon.size()
                            + "个" + tvChooseName.getText().toString());
                    tvChooseValue.setVisibility(View.VISIBLE);
                    checkQueryBtn();
                    return;
                } else {// 当从关区首页跳转来
                    // Reads listCommon element 0 like the other condition branches, so the list
                    // must be non-empty.
                    ID_PORT = WMApplication.listCommon.get(0).getId();
                    setConditionData(relaPort, tvPort);
                    if (type.equals("country")) {// 当界面为国家时
                        // 已选商品时地区不可选
                        if ((Integer) relaCommodity.getTag() != 0) {
                            relaArea.setClickable(false);
                            tvHintArea.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选地区时商品不可选
                        if ((Integer) relaArea.getTag() != 0) {
                            relaCommodity.setClickable(false);
                            tvHintComm.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
                        }

                    } else if (type.equals("commudity")) {// 当界面为商品时
                        // 已选国家时地区不可选
                        if ((Integer) relaCountry.getTag() != 0) {
                            relaArea.setClickable(false);
                            tvHintArea.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选地区时国家不可选
                        if ((Integer) relaArea.getTag() != 0) {
                            relaCountry.setClickable(false);
                            tvHintCountry.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                    } else if (type.equals("area")) {// 当界面为地区时
                        // 已选国家时商品不可选
                        if ((Integer) relaCountry.getTag() != 0) {
                            relaCommodity.setClickable(false);
                            tvHintComm.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选商品时国家不可选
                        if ((Integer) relaCommodity.getTag() != 0) {
                            relaCountry.setClickable(false);
                            tvHintCountry.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                    }
                }
            } else if (intent.getAction().equals("country")) {// 如果是国家
                // A country result replaces the main list on a "country" screen. Otherwise it
                // becomes the country condition.
                if (type.equals("country")) {// 当从具体选择界面跳转来
                    listSelected.clear();
                    listSelected.addAll(WMApplication.listCommon);
                    tvChooseValue.setText("已选择" + WMApplication.listCommon.size()
                            + "个" + tvChooseName.getText().toString());
                    tvChooseValue.setVisibility(View.VISIBLE);
                    checkQueryBtn();
                    return;
                } else {// 当从国家首页跳转来
                    // The country condition comes from element 0 of listCommon, and OnSearch sends
                    // it as "|ori:".
                    ID_COUNTRY = WMApplication.listCommon.get(0).getId();
                    setConditionData(relaCountry, tvCountry);
                    if (type.equals("commudity")) {// 当界面为商品时
                        // 已选关区时地区不可选
                        if ((Integer) relaPort.getTag() != 0) {
                            relaArea.setClickable(false);
                            tvHintArea.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选地区时关区不可选
                        if ((Integer) relaArea.getTag() != 0) {
                            relaPort.setClickable(false);
                            tvHintPort.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                    } else if (type.equals("area")) {// 当界面为地区时
                        // 已选商品时关区不可选
                        if ((Integer) relaCommodity.getTag() != 0) {
                            relaPort.setClickable(false);
                            tvHintPort.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选关区时商品不可选
                        if ((Integer) relaPort.getTag() != 0) {
                            relaCommodity.setClickable(false);
                            tvHintComm.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                    } else if (type.equals("post")) {// 当界面为关区时
                        // 已选商品时地区不可选
                        if ((Integer) relaCommodity.getTag() != 0) {
                            relaArea.setClickable(false);
                            tvHintArea.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                        // 已选地区时商品不可选
                        if ((Integer) relaArea.getTag() != 0) {
                            relaCommodity.setClickable(false);
                            tvHintComm.setTextColor(getResources().getColor(R.color.common_c5c5c5));
                            imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
                        }
                    }
                }
            }
            // Runs only after a condition branch, because the main-object branches return early
            // after their own check.
            checkQueryBtn();
        }
    }

}
