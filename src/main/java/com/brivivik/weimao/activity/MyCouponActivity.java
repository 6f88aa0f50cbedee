/*
 * Lists the user's coupons and lets them redeem a new one by code. onCreate starts CouponTask,
 * which fills list through GetMyCoupon and refreshes the adapter that shares that list.
 * GetCouponTask redeems the typed code, parses the new coupons into listget and inserts them at
 * the top of list. A login-required response opens LoginActivity, and a successful login reloads
 * the coupons through CouponTask. Back always returns RESULT_OK with the coupon count.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.CouponAdapter;
import com.brivivik.weimao.model.Coupon;
import com.brivivik.weimao.net.GetMyCoupon;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements
        View.OnFocusChangeListener, View.OnClickListener {

    GetMyCoupon coupon;
    /**
     * Backing list shared with CouponAdapter; change it on the UI thread and then call
     * notifyDataSetChanged.
     */
    List<Coupon> list = new ArrayList<Coupon>();
    /**
     * Scratch list for the coupons redeemed by one code, cleared before each parse.
     */
    List<Coupon> listget = new ArrayList<Coupon>();

    CouponAdapter adapter;
    ListView listView;
    View loading;

    EditText editText;
    TextView btnGet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        initView();
        coupon = new GetMyCoupon(getApplicationContext());
        // Set before the first CouponTask so that a login-required response can reach needLogin.
        coupon.setCallBackLogin(this);
        new CouponTask().execute("");
    }

    public void initView() {
        new TitleUtil(this, R.id.titleText, "优惠券");
        new BackButtonUtil(this, R.id.backBtn).setBackText(this, "我的钱包");
        loading = findViewById(R.id.common_loading);
        listView = (ListView) findViewById(R.id.coupon_listview);

        editText = (EditText) findViewById(R.id.coupon_edit_getcoupon);
        btnGet = (TextView) findViewById(R.id.coupon_getCoupon);

        editText.setOnFocusChangeListener(this);
        adapter = new CouponAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);

        btnGet.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The code field gets a blue background while focused and the normal one otherwise.
            editText.setBackgroundResource(R.drawable.edit_blue);
        } else {
            editText.setBackgroundResource(R.drawable.edit_normal);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the coupon count on every Back press, including 0 when nothing loaded.
        intent.putExtra("num", list.size());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads only after a successful login started by needLogin with the same request code.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN) {
            loading.setVisibility(View.VISIBLE);
            new CouponTask().execute("");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void needLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.coupon_getCoupon:
                // Blank codes are ignored; the code is sent trimmed.
                if (editText.getText().toString().trim().length() != 0) {
                    loading.setVisibility(View.VISIBLE);
                    new GetCouponTask().execute(editText.getText().toString()
                            .trim());
                }
                break;

            default:
                break;
        }
    }

    class GetCouponTask extends AsyncTask<String, Integer, String> {

        JSONObject jsonObject = null;
        /**
         * A separate GetMyCoupon instance, so this task's error state is its own.
         */
        GetMyCoupon coupon;

        public GetCouponTask() {
            coupon = new GetMyCoupon(getApplicationContext());
        }

        @Override
        protected String doInBackground(String... params) {
            jsonObject = coupon.codeGetCoupon(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading.setVisibility(View.GONE);
            if (jsonObject != null) {

                listget.clear();
                coupon.resolveData(jsonObject, listget);
                // No parsed coupon means the redeem failed, so the helper's error message is
                // shown.
                if (listget.size() == 0) {
                    Toast.makeText(getApplicationContext(),
                            coupon.getError().getMessage(), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // newly redeemed coupons go to the top of the list
                    for (int i = 0; i < listget.size(); i++) {
                        // Inserting at index i keeps their order: redeeming A and B into [X] gives
                        // [A, B, X].
                        list.add(i, listget.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.toast_couponsuccess),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Shows the helper's error message when there is one, else a generic network-error
                // toast.
                if (coupon.getError() != null) {
                    Toast.makeText(getApplicationContext(),
                            coupon.getError().getMessage(), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources()
                                    .getString(R.string.toast_net_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    class CouponTask extends AsyncTask<String, Integer, String> {

        JSONObject jsonObject = null;

        public CouponTask() {

        }

        @Override
        protected String doInBackground(String... params) {
            jsonObject = coupon.getCoupon();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            loading.setVisibility(View.GONE);

            if (jsonObject != null) {
                // Parsed straight into the adapter's list; an empty result shows a notice instead
                // of refreshing the adapter.
                coupon.resolveData(jsonObject, list);
                if (list.size() == 0) {
                    Toast.makeText(getApplicationContext(), "您还没有可用的优惠券",
                            Toast.LENGTH_SHORT).show();
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.toast_net_error),
                        Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(s);
        }

    }
}
