/*
 * Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview.OptionsPickerView), which no registry
 * serves: a dialog with one NumberPicker over the items (their toString()); "确定" calls the app's
 * OnOptionsSelectListener with the chosen index (option2 and options3 are 0: one level only).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private Context context;
	private ArrayList<T> items = new ArrayList<T>();
	private int selected = 0;
	private boolean cyclic = true, cancelable = true;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		this.context = context;
	}

	public void setPicker(ArrayList<T> optionsItems) {
		items = optionsItems != null ? optionsItems : new ArrayList<T>();
	}

	public void setSelectOptions(int option1) {
		selected = option1;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (items.isEmpty()) {
			return;
		}
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = String.valueOf(items.get(i));
		}
		LinearLayout row = new LinearLayout(context);
		final NumberPicker picker = PickerDialog.picker(context, row, 0, names.length - 1,
				Math.max(0, Math.min(names.length - 1, selected)), names, cyclic);
		PickerDialog.show(context, row, cancelable, new Runnable() {
			@Override
			public void run() {
				selected = picker.getValue();
				if (listener != null) {
					listener.onOptionsSelect(selected, 0, 0);
				}
			}
		});
	}
}
