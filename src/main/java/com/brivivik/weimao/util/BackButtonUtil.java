/*
 * Wires a back control in an activity's title bar and swaps its icon and label. One constructor
 * makes the view visible and on click calls WMApplication.checkFinish with the activity; the other
 * installs a caller-supplied listener. The setters look up R.id.image_back and R.id.back_text in
 * the given activity, so its layout must contain both views or findViewById returns null and the
 * call fails.
 */
package com.brivivik.weimao.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;

public class BackButtonUtil {
	/**
	 * Replaced by every setter, so clicks from the first constructor use the most recently passed
	 * activity.
	 */
	Activity mDelegate = null;

	public BackButtonUtil(Activity delegate, int resId) {

		mDelegate = delegate;
		// resId must exist in the activity's current layout; a null result would fail on the next
		// line.
		View back = mDelegate.findViewById(resId);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WMApplication.getInstance().checkFinish(mDelegate);
			}
		});
	}

	public BackButtonUtil(Activity delegate, int resId,View.OnClickListener listener) {

		mDelegate = delegate;
		View back = mDelegate.findViewById(resId);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(listener);
	}
	
	public void setDeleteIcon(Activity delegate) {
		mDelegate = delegate;
		ImageView image = (ImageView) mDelegate.findViewById(R.id.image_back);
		image.setImageResource(R.mipmap.common_titlebar_delete);
		// Hides the label so only the icon shows.
		TextView text = (TextView)mDelegate.findViewById(R.id.back_text);
		text.setVisibility(View.GONE);
	}
	
	public void setLoginDeleteIcon(Activity delegate) {
		mDelegate = delegate;
		ImageView image = (ImageView) mDelegate.findViewById(R.id.image_back);
		image.setImageResource(R.mipmap.login_close);
		TextView text = (TextView)mDelegate.findViewById(R.id.back_text);
		text.setVisibility(View.GONE);
	}
	
	/**
	 * Restores the standard back icon and makes the label visible, undoing either delete-icon
	 * setter.
	 */
	public void setBackText(Activity delegate, String txt) {
		mDelegate = delegate;
		ImageView image = (ImageView) mDelegate.findViewById(R.id.image_back);
		image.setImageResource(R.mipmap.common_back);
		TextView text = (TextView) mDelegate.findViewById(R.id.back_text);
		text.setVisibility(View.VISIBLE);
		text.setText(txt);
	}
}
