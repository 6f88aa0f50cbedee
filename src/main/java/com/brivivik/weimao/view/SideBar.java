/*
 * Draws the letters in rows of equal height and maps a vertical touch position to a row.
 * onTouchEvent updates the highlighted row, calls the listener and shows the overlay text, and
 * onDraw repaints with that highlight.
 */
package com.brivivik.weimao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A–Z（及 #）索引条：触摸字母时回调监听，并在 setTextView 给的浮层里显示该字母。
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	/**
	 * -1 means no letter is highlighted. It is set back to -1 when the finger lifts or the gesture
	 * is cancelled.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight(), width = getWidth();
		// The 27 rows share the height equally. For example, height 540 gives 20-pixel rows, and
		// the text size is 80% of a row but no larger than 12sp.
		float single = (float) height / LETTERS.length;
		paint.setTextSize(Math.min(single * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2;
			// ascent is negative, so subtracting the average of ascent and descent puts the text's
			// visual center on the row's center.
			canvas.drawText(LETTERS[i], x, single * i + single / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Row index from the touch height: y 100 of 540 gives 100/540*27 = 5, the letter F. Rows
		// outside 0 to 26 are ignored, and an unchanged row fires nothing.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		// Redraws after every event and returns true, so the later move and up events of the
		// gesture keep arriving here.
		invalidate();
		return true;
	}
}
