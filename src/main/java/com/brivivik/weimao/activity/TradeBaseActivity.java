/*
 * Base for trade screens that share one selection, WMApplication.getInstance().listCommon. A list
 * tap toggles an item's checked flag and adds it to or removes it from that list, either as a
 * single choice or up to ten items. Each change goes through onChange and onInfoChange, which
 * either show a toast for a limit code or call stateChange. stateChange restyles the bottom bar,
 * the badge and the cart icon from the list's size. Subclasses must call initBootomView and assign
 * btnSure and tvSelected before onResume, because stateChange dereferences them. Closing the
 * selected-items popup restyles the bar and calls AdapterNotify.
 */
package com.brivivik.weimao.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.TradeConditionInterFace;
import com.brivivik.weimao.util.ConstantUtil;
import com.brivivik.weimao.widget.TradeSelectedPopup;

import java.util.List;

public class TradeBaseActivity extends BaseActivity implements
		TradeConditionInterFace, TradeSelectedPopup.PopupDismiss {
	public RelativeLayout btnSure, btnSelected;
	public BadgeView mBadgeView;
	public ImageView shopping;
	public TextView tvSelected, tvSure;
	/**
	 * Created once in initBootomView and reused; that is where this activity registers as its
	 * dismiss listener.
	 */
	public TradeSelectedPopup popup;
	public  View bottomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the first live instance is recorded; onDestroy clears it so a later one is recorded.
		if (instance == null) {
			instance = this;
		}
		super.onCreate(savedInstanceState);

	}
	

	/**
	 * stateChange runs before super.onResume and touches the bottom-bar views, so they must
	 * already be set up by the time the screen resumes.
	 */
	@Override
	protected void onResume() {
		// 刷新界面
		stateChange();
		super.onResume();
	}

	//底部按钮
	public void initBootomView() {
		// Looks up the bottom-bar views, creates the badge and the popup, and applies the starting
		// style from the shared list's size; tvSelected is used but not assigned here.
		bottomView=findViewById(R.id.bottom);
		// 实例化Badge小红点
		mBadgeView = new BadgeView(getApplicationContext());
		btnSelected = (RelativeLayout) findViewById(R.id.trade_include_rela_num);
		shopping = (ImageView) findViewById(R.id.trade_include_textview_shoppingCart);
		// Registering the dismiss listener here makes OnPopupDismiss run whenever the popup
		// closes.
		if (popup == null) {
			popup = new TradeSelectedPopup(getApplicationContext());
			popup.setPopupDismiss(this);
		}

		btnSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popup == null) {// 实例化一个popupWindow
					popup = new TradeSelectedPopup(getApplicationContext());
				}
				// 在主界面上显示popup
				popup.showAtLocation((View) findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		// An empty selection gets the white, greyed and non-clickable style. This mirrors
		// stateChange, which later applies its own badge gravity and margin.
		if (WMApplication.getInstance().listCommon.size() == 0) {
			mBadgeView.setVisibility(View.GONE);
			btnSelected.setBackgroundColor(getResources().getColor(
					R.color.common_white));
			tvSelected.setTextColor(getResources().getColor(
					R.color.common_9999));
			btnSelected.setClickable(false);
			shopping.setImageResource(R.mipmap.img_shoppingcart_unactivating);
		} else {
			// 0 is the value of View.VISIBLE. The badge is attached to the cart icon and shows the
			// number of selected items.
			mBadgeView.setVisibility(0);
			btnSelected.setBackgroundColor(getResources().getColor(
					R.color.common_black));
			tvSelected.setTextColor(getResources()
					.getColor(R.color.common_white));
			shopping.setImageResource(R.mipmap.img_shoppingcart_activating);
			btnSelected.setClickable(true);
			mBadgeView.setTargetView(shopping);
			mBadgeView.setBadgeMargin(15, 20, 0, 0);
			mBadgeView.setBadgeCount(WMApplication.getInstance().listCommon
					.size());
		}
	}
	

	@Override
	protected void onDestroy() {
		// Only the recorded instance clears the static field, so destroying a different
		// TradeBaseActivity leaves the record intact.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Called from OnPopupDismiss after the bar is restyled; it does nothing here, so subclasses
	 * override it to refresh their own adapter.
	 */
	public void AdapterNotify() {
		//子类单独复写
	}

	/**
	 * Two styles chosen by the shared list's size. With 3 items the confirm button is blue and
	 * clickable, the selected button is black and clickable, and the badge reads 3. With 0 items
	 * both buttons are non-clickable, the badge is hidden and the cart icon switches to its
	 * inactive image.
	 */
	public void stateChange() {
		if (WMApplication.getInstance().listCommon.size() > 0) {
			btnSure.setClickable(true);
			btnSure.setBackgroundColor(getResources().getColor(R.color.common_blue));
			mBadgeView.setVisibility(0);
			btnSelected.setBackgroundColor(getResources().getColor(
					R.color.common_black));
			tvSelected.setTextColor(getResources().getColor(R.color.common_white));
			shopping.setImageResource(R.mipmap.img_shoppingcart_activating);
			btnSelected.setClickable(true);
			mBadgeView.setTargetView(shopping);
			mBadgeView.setBadgeCount(WMApplication.getInstance().listCommon
					.size());

			mBadgeView.setBadgeGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			mBadgeView.setBadgeMargin(0, 0, 0, 10);
		} else {
			mBadgeView.setVisibility(View.GONE);
			btnSelected.setBackgroundColor(getResources().getColor(
					R.color.common_white));
			tvSelected.setTextColor(getResources().getColor(
					R.color.common_9999));
			btnSelected.setClickable(false);
			shopping.setImageResource(R.mipmap.img_shoppingcart_unactivating);
			btnSure.setClickable(false);
			btnSure.setBackgroundColor(getResources().getColor(R.color.common_line));
		}
	}

	@Override
	public void onInfoChange(int returnCode) {
		switch (returnCode) {
		case ConstantUtil.TRADE_CONDITION_FULL:
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.toast_more_ten),
					Toast.LENGTH_SHORT).show();
			break;
		case ConstantUtil.TRADE_CONDITION_ONLY_ONE:
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.toast_more_one),
					Toast.LENGTH_SHORT).show();
			break;
		case ConstantUtil.TRADE_CONDITION_HAS_DUPLICAT:
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.toast_trade_duplicate),
					Toast.LENGTH_SHORT).show();
			break;
		// Only the data-update code restyles the bar; the other known codes show toasts, and
		// unknown codes are ignored.
		case ConstantUtil.TRADE_CONDITION_DATA_UPDATE:
			stateChange();
			break;
		default:
			break;
		}
	}

	/**
	 * Set by the first onCreate while it is null and cleared by that same activity's onDestroy.
	 */
	public static TradeBaseActivity instance = null;

	/**
	 * Single funnel for selection events, so a subclass overriding onInfoChange sees every code
	 * raised by onListOnItemClick.
	 */
	public void onChange(int returnCode) {
		onInfoChange(returnCode);
	}

	/**
	 * A checked value of 0 means unchecked, and any other value counts as checked. Tapping an
	 * unchecked row in single-choice mode checks only that row in listCommon and replaces the
	 * shared list with it. In multi mode it appends the row unless ten are already selected. With
	 * 10 selected, an eleventh tap raises TRADE_CONDITION_FULL and changes nothing. Tapping a
	 * checked row unchecks it and removes it from the shared list, including in single-choice
	 * mode, which leaves the list empty.
	 */
	public void onListOnItemClick(List<CommonInfo> listCommon, int position,
			BaseAdapter adapter) {
		if (listCommon.get(position).getChecked() == 0) {
			if (WMApplication.getInstance().oneCheck) {// 走单选条件
				for (int i = 0; i < listCommon.size(); i++) {
					if (position == i) {
						listCommon.get(i).setChecked(1);
					} else {
						listCommon.get(i).setChecked(0);
					}
				}
				// Clearing before the add keeps exactly one item in the shared list in
				// single-choice mode.
				WMApplication.getInstance().listCommon.clear();
				WMApplication.getInstance().listCommon.add(listCommon
						.get(position));
			} else {
				if (WMApplication.getInstance().listCommon.size() >= 10) {
					// toast 超过10个
					onChange(ConstantUtil.TRADE_CONDITION_FULL);
					// Returning here skips notifyDataSetChanged, which is fine because no row
					// changed.
					return;
				}
				listCommon.get(position).setChecked(1);
				WMApplication.getInstance().listCommon.add(listCommon
						.get(position));
			}
			onChange(ConstantUtil.TRADE_CONDITION_DATA_UPDATE);
		} else {
			listCommon.get(position).setChecked(0);
			WMApplication.getInstance().listCommon.remove(listCommon
					.get(position));
			onChange(ConstantUtil.TRADE_CONDITION_DATA_UPDATE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Restyles the bar from the shared list after the popup closes, then lets the subclass refresh
	 * its adapter through AdapterNotify.
	 */
	@Override
	public void OnPopupDismiss() {
		Log.d("回调产生的。。。", "--");
		// 刷新界面
		stateChange();
		AdapterNotify();
	}

}
