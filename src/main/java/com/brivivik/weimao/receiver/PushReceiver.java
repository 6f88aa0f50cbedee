/*
 * Handles push broadcasts: action 10001 carries a JSON payload that becomes a system notification
 * opening a screen chosen by its "type", and action 10002 carries a client id that is saved to
 * preferences and, when the user is authenticated, submitted on a background task. The context of
 * the current broadcast is kept in a field so that PushTask's constructor can build its submitter
 * from it, which means a task must be created after that field is set in the same onReceive call.
 */
package com.brivivik.weimao.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.PersonalCenterActivity;
import com.brivivik.weimao.activity.TradeRankingHubActivity;
import com.brivivik.weimao.activity.TradeResultActivity;
import com.brivivik.weimao.net.SubmitPushClientid;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.brivivik.weimao.util.UserToken;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
		 /**
		  * Reassigned at the start of every onReceive; PushTask reads it only in its constructor.
		  */
		 Context context;
		 String newClientid = "";
		 @Override
		public void onReceive(Context context, Intent intent) {
			this.context = context;
			Bundle bundle = intent.getExtras();
	        // 10001 delivers a message payload and 10002 delivers the client id; any other action
	        // is ignored.
	        switch (bundle.getInt("action")) {
	            case 10001:
	                //当收到了消息的时候
	                byte[] payload = bundle.getByteArray("payload");
	                if (payload != null) {
	                    // Decoded with the platform default charset, then logged as-is.
	                    String data = new String(payload);
	                    Log.d("data", data);
	                    Notification.Builder builder = null;
	                    Intent resultIntent = null;
	                    String message = "";
	                    String title = "";
	                    try {
							// Expected shape is an object with string "type" and "title" plus an
							// object "content"; if any of them is missing a JSONException jumps to
							// the catch below and no notification is posted.
							JSONObject jsonObject = new JSONObject(data);
							String type = jsonObject.getString("type");
							title = jsonObject.getString("title");
							JSONObject content = jsonObject.getJSONObject("content");
							// Type "0201" opens TradeResultActivity and "0202" opens
							// TradeRankingHubActivity, both with extras type="order" and the
							// orderid from content; "0203" opens PersonalCenterActivity with no
							// extras.
							if(type.equals("0201")){
								String orderid = content.getString("orderid");
								resultIntent = new Intent(context,TradeResultActivity.class);
								// NEW_TASK is required because a receiver's context is not an
								// Activity; CLEAR_TOP drops activities stacked above an existing
								// instance of the target.
								resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Bundle ensureOrder = new Bundle();
								ensureOrder.putString("type", "order");
								ensureOrder.putString("orderid", orderid);
								Log.d("orderid", orderid);
								resultIntent.putExtras(ensureOrder);
							}else if(type.equals("0202")){
								String orderid = content.getString("orderid");
								resultIntent = new Intent(context,TradeRankingHubActivity.class);
								resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Bundle ensureOrder = new Bundle();
								ensureOrder.putString("type", "order");
								ensureOrder.putString("orderid", orderid);
								resultIntent.putExtras(ensureOrder);
							}else if(type.equals("0203")){
								resultIntent = new Intent(context,PersonalCenterActivity.class);
								resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}
							NotificationManager mNotificationManager =(NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
							// The notification id is also the request code, so each notification
							// keeps its own PendingIntent and extras.
							int notifyId = (int)System.currentTimeMillis();
							// FLAG_UPDATE_CURRENT replaces the extras only of a PendingIntent with
							// the same request code, which here is unique per notification.
							PendingIntent notificationPI = PendingIntent.getActivity(context,notifyId,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT); 
							Notification notify=null;
							// Before Honeycomb Notification.Builder is unavailable, so the
							// notification is built by setting its public fields directly.
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
							{
								notify = new Notification();
								notify.flags |= Notification.FLAG_SHOW_LIGHTS; 
								notify.flags |= Notification.FLAG_AUTO_CANCEL; 
								notify.defaults |= Notification.DEFAULT_SOUND; 
								notify.when = System.currentTimeMillis();
								
								notify.icon = R.mipmap.ic_launcher;
								notify.setLatestEventInfo(context, title, message, notificationPI); 
							}
							else
							{
								builder = new Notification.Builder(context); 
								builder.setContentIntent(notificationPI) 
				            	.setSmallIcon(R.mipmap.ic_launcher) 
				            	.setWhen(System.currentTimeMillis()) 
				            	.setAutoCancel(true) 
				            	.setContentTitle(title); 
				            	builder.setDefaults(Notification.DEFAULT_ALL);
				            	// The custom layout shows the icon, title and content text in
				            	// place of the standard notification view.
				            	RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.comon_notify); 
				            	rv.setImageViewResource(R.id.notify_icon, R.mipmap.ic_launcher); 
				            	rv.setTextViewText(R.id.notify_title, title); 
				            	rv.setTextViewText(R.id.notify_content, message); 
				            	// With an empty message the content row is set GONE so it takes no
				            	// space under the title.
				            	if(message.equals("")){rv.setViewVisibility(R.id.notify_content, View.GONE);} 
				            	builder.setContent(rv); 
				            	notify = builder.getNotification();
							}
							mNotificationManager.notify(notifyId, notify);
	                    } catch (Exception e) {
							e.printStackTrace();
						}
	                } 
	                break;

	            case 10002:
	                //获得clientId
	                newClientid = bundle.getString("clientid");
	                SharePreferencesUtils.getInstance(context).getClinetID(context);
	                SharePreferencesUtils.getInstance(context).setClinetID(context, newClientid);
	                // Only authenticated users have the id sent to the server; otherwise it is
	                // just saved.
	                if(UserToken.isAuthed())
	                	new PushTask().execute(new String[]{newClientid});
	            	break;
	            
	            default:
	                break;
	        }
		}
		/**
		 * Runs the client-id submission off the main thread; the id is passed as the single
		 * execute argument and read back as params[0].
		 */
		class PushTask extends AsyncTask<String, Integer, String> {

			
			SubmitPushClientid push;
			
			PushTask()
			{
				push = new SubmitPushClientid(context);
			}

			@Override
			protected String doInBackground(String... params) {
		
				if(push != null)
				{
					push.dosubmit(params[0]);
				}
				
				return null;
			}

	}

}
