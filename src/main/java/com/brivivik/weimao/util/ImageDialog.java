/*
 * Shows one image resource in a dialog with the dialog style, scaled to the width with its aspect
 * ratio kept. Tapping the image or outside it closes the dialog.
 */
package com.brivivik.weimao.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivivik.weimao.R;

/**
 * 示例图片弹出框：全屏显示一张图片，点击图片关闭
 */
public class ImageDialog {

	Dialog dialog;

	public ImageDialog(Activity activity, int imageRes) {
		ImageView image = new ImageView(activity);
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageResource(imageRes);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dialog is assigned below, before any click can happen, so it is set by the time
				// this runs.
				dialog.dismiss();
			}
		});
		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(image, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
	}

	public void show() {
		dialog.show();
	}
}
