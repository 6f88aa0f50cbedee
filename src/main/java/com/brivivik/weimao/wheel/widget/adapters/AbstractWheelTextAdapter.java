/*
 * Builds text wheel rows. getItem inflates itemResourceId only when no convertView is given, looks
 * up itemTextResourceId inside the row and fills it from getItemText, so subclasses supply the
 * count and the text. Out-of-range indices return null, and WheelView skips those rows.
 * getEmptyItem returns the given view or a plain View, and registered observers are held in
 * observers.
 */
package com.brivivik.weimao.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are text: each item is the layout itemResource, and getItemText fills
 * the TextView itemTextResource in it (set it with setItemTextResource before the wheel shows).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** Returns the text of the item at index */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// The caller's view is reused as is, so a recycled view must come from the same layout for
		// the text lookup to succeed.
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(itemTextResourceId);
		// If the id is not found, the row is returned with its text untouched.
		if (text != null) {
			CharSequence t = getItemText(index);
			// Null text becomes empty, so a recycled row does not keep its previous text.
			text.setText(t == null ? "" : t);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
