/*
 * Builds a popup for the home-page advertisement, using the image and link held in WMApplication's
 * HomeAdvertising object. The constructor inflates the layout, wires the click and dismiss
 * handlers, starts the image load and sizes the window, so callers only construct it, optionally
 * register a dismiss listener and then call show(). Tapping the image opens the ad link in
 * CommonWebActivity when one exists and otherwise closes the dialog. Tapping the close icon, the
 * outer layout or outside the window closes it. A failed image load also closes it. Every
 * dismissal is forwarded to the registered OnMyDismissListener.
 */
package com.brivivik.weimao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.activity.CommonWebActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 首页广告弹出框
 * 
 */
public class HomeADDialog{
	/**
	 * Created once in the constructor; show(), the click handlers and the image callbacks all act
	 * on this same instance.
	 */
	Dialog dialog;
	// 监听所有diaolog显示状态
	OnMyDismissListener onMyDismissListener;
	// 监听button点击
	OnButnClickListener onRightClickListener;

	public HomeADDialog(final Activity activity) {
		final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_homead, null);
		// 默认style:dialog
		dialog = new Dialog(activity,R.style.dialog);
		// 设置内容主体view
		dialog.setContentView(view);
		//监听dialog消失
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The listener field is read when the dismiss happens, not when this handler is
				// built, so a listener registered after construction still receives the call;
				// while it is null, dismissals are not reported.
				if(onMyDismissListener!=null){
					onMyDismissListener.onDismiss(dialog);
				}
			}
		});
		
		// These fields are declared below the constructor, which is allowed in Java because their
		// position in the class does not affect when they can be assigned.
		adImage = (ImageView)view.findViewById(R.id.dialog_image);
		loading = view.findViewById(R.id.common_loading);
		ImageView img =(ImageView)view.findViewById(R.id.x);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		relativeLayout = (RelativeLayout)view.findViewById(R.id.dialog_main);
		
		// delayBeforeLoading 图片下载前的延迟时间
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.ad)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.ad)// 设置图片加载/解码过程中错误时候显示的图片
				.delayBeforeLoading(1000).cacheOnDisc().build();
		// The load is requested in the constructor, before show(), and waits 1000 ms before
		// fetching. An empty or unusable URI shows R.mipmap.ad instead, and the downloaded file is
		// cached on disk.
		ImageLoader.getInstance().displayImage(
				WMApplication.getInstance().HomeAdvertising.getImage(),
				adImage
				,options
				,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loading.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On a failed load the dialog is dismissed, so the ad closes instead of
						// staying open with only the fallback image.
						dialog.dismiss();
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						loading.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
		
		adImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a non-empty link, the web page opens and the dialog stays open behind it;
				// with an empty link, the tap only closes the dialog.
				if(!WMApplication.getInstance().HomeAdvertising.getUrl().equals("")){
					// 创建Intent意图
					Intent intent = new Intent(activity, CommonWebActivity.class);
					// 携带数据
					intent.putExtra("url", WMApplication.getInstance().HomeAdvertising.getUrl());
					// The Intent is given FLAG_ACTIVITY_NEW_TASK before it is started.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 启动页面
					activity.startActivity(intent);
				}else{
					dialog.dismiss();
				}
			}
		});
		// Taps on the surrounding layout close the dialog; taps on the image go to the image's own
		// listener above.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//拿到Window对象
		Window dialogWindow = dialog.getWindow();
		// The window size comes from the default display's pixel size: on a 1080x1920 screen the
		// width is (int)(1080*0.9)=972 and the height is (int)(1920*0.75)=1440.
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		//拿到LayoutParams对象
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
		//更改高宽
		p.height =(int)( d.getHeight() * 0.75 );
		p.width = (int)(d.getWidth() * 0.9);
		//最后设置进去
		dialogWindow.setAttributes(p);
		// Touching outside the window or pressing back also dismisses, which goes through the same
		// dismiss listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}
	
	/**
	 * 广告主体view
	 */
	private RelativeLayout relativeLayout;
	private ImageView adImage;
	View loading;
	
	/**
	 * 监听回调
	 */

	public HomeADDialog setOnMyDismissListener(
			OnMyDismissListener onMyDismissListener) {
		this.onMyDismissListener = onMyDismissListener;
		// Returns this so calls chain, e.g. new
		// HomeADDialog(activity).setOnMyDismissListener(l).show().
		return this;
		}

	/**
	 * 显示dialog
	 */
	public void show() {
		// The isShowing check means a second show() call on an open dialog does nothing.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	public  interface OnButnClickListener{

		/**
		 * 右侧按钮监听
		 */
		public void onClick(boolean isRegister);
	}
	public  interface OnMyDismissListener{
		/**
		 * 监听消失
		 * @param dialog
		 */
		public void onDismiss(DialogInterface dialog);
	}
}
