/*
 * Shared base for the order-list tabs, holding the views, the adapter, the GetCustomOrder request
 * and the CustomInfo list that subclasses wire up in onCreateView. OrderTask runs order.getOrder
 * off the main thread and then, on the main thread, merges the reply into list, sets pull-to-load
 * from the end-of-data flag, and switches between the list, an empty message and a retry view.
 * refreshTag is set by onRefresh or dataRefrsh and decides whether the list is cleared before the
 * merge, so a reload replaces the rows and a load-more appends to them.
 */
package com.brivivik.weimao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.CustomOrderAdapter;
import com.brivivik.weimao.model.CustomInfo;
import com.brivivik.weimao.net.GetCustomOrder;
import com.brivivik.weimao.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public  class CustomOrderFragment extends BaseFragment implements XListView.IXListViewListener{
	 
View loading = null;
View error = null;
TextView tverror = null;

XListView listView = null;
public CustomOrderAdapter adapter;
public GetCustomOrder order;
boolean refreshTag = false;
boolean loadTag = true;
public List<CustomInfo> list = new ArrayList<CustomInfo>();
@Nullable
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		@Nullable Bundle savedInstanceState) {
	// Subclasses replace this, and the plain Fragment version returns no view.
	return super.onCreateView(inflater, container, savedInstanceState);
}

 
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // A successful login reloads through onRefresh, which in this class only sets flags. The
	  // subclass overrides also start the request.
	  if (resultCode == Activity.RESULT_OK){
		 switch (requestCode){
			 case REQESRT_LOGIN:
				 this.onRefresh();
				break;
		 }
	    
	  }
	super.onActivityResult(requestCode, resultCode, data);
}
@Override
public void onDestroyView() {

	super.onDestroyView();

	
}

@Override
public void onAttach(Activity activity) {
	super.onAttach(activity);
}

@Override
public void onDestroy() {
	super.onDestroy();
}
 
@Override
public void onRefresh() {
    // No request starts here; the subclass overrides run OrderTask and then call this to set the
    // flags.
    refreshTag = true;
	loadTag = false;
}

@Override
public void onLoadMore() {
	loadTag = true;
	refreshTag = false;
 
}

public class OrderTask extends AsyncTask<String, Integer, String> {
	/**
	 * Written in the background and read in onPostExecute, where null means the request failed.
	 */
	JSONObject jsonObject = null;
	@Override
	protected String doInBackground(String... params) {
		   // Callers must pass two strings, the list offset first and then a second value that is
		   // forwarded unchanged.
		   jsonObject = order.getOrder(params[0], params[1]);
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		
		loading.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (jsonObject != null) {
		  	
            // When the task was started by a refresh, the rows are replaced; otherwise the reply
            // is appended for load-more.
            if (refreshTag)
            	list.clear();
            
			order.resolveData(jsonObject, list);
			if (order.isEoF())
				listView.setPullLoadEnable(false);
			else
			    listView.setPullLoadEnable(true);
			
			adapter.setList(list);
			Log.d("list.size", "" + list.size() );
			adapter.notifyDataSetChanged();
			// An empty result after the merge shows a message that cannot be clicked, so it does
			// not trigger a retry.
			if (adapter.getList().size() == 0) {
				error.setVisibility(View.VISIBLE);
				tverror.setText("您还没有此类订单");
				error.setClickable(false);
				listView.setVisibility(View.GONE);
			} else
		      	error.setVisibility(View.GONE);
		} else { //获取数据失败
		    // A failure with no rows shows a clickable error, which the subclasses turn into a
		    // retry. When rows already exist they are kept and only a toast is shown, and only
		    // while the fragment is attached.
		    if (list.size() == 0) {
		    	error.setVisibility(View.VISIBLE);
			    tverror.setText(R.string.toast_net_error);
		    	error.setClickable(true);
		    	listView.setVisibility(View.GONE);
		    } else if (getActivity() != null){
		    	Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.toast_neterror), Toast.LENGTH_SHORT).show();

		    }

		}
		
		// Both indicators stop whatever the outcome, since either pull gesture may have started
		// this task.
		listView.stopRefresh();
		listView.stopLoadMore();
	 	super.onPostExecute(s);
	}
	
} 

/**
 * This only sets the flags; the subclass overrides also start the request.
 */
public void dataRefrsh() {
	refreshTag = true;
	loadTag = false;
}
 

}
