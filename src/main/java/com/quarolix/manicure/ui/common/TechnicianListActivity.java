/*
 * Shows a pull-to-refresh list of technicians, loaded one page at a time from
 * ServiceUtil.getTechnician. A load starts on every onResume and on each pull gesture. Each
 * GetTechnicianListTask marks itself as the newest in onPreExecute, and only the newest may apply
 * its result, end the refresh animation and clear isRefreshing. Pull gestures are ignored while
 * isRefreshing is set, and the page field is shared by gestures and onResume loads. Tapping a row
 * opens TechnicianDetailActivity with that row's technicianId.
 */
package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolix.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.adapter.TechnicianListAdapter;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class TechnicianListActivity extends Activity{
	
	/**
	 * Set in onCreate and onResume and cleared in onPause, onStop and onDestroy, so getInstance
	 * returns null whenever the screen is not in the foreground.
	 */
	private static TechnicianListActivity instance;
	private TextView title;
	private PullToRefreshListView technicianLV;
	private List<StStyuser> technicianData=new ArrayList<StStyuser>();
	private TechnicianListAdapter adapter;
	/**
	 * 1-based page number sent with each request: a pull-down resets it to 1, a pull-up raises it,
	 * and onResume reloads whatever page it holds.
	 */
	private int page=1;
	/**
	 * Static handler created in initHandler and cleared in onDestroy; its handleMessage is empty,
	 * so messages posted to it have no effect.
	 */
	private static Handler handler;
	/**
	 * First argument to getTechnician, fixed at 1 in this class.
	 */
	private int order=1;
	/**
	 * Set by a pull gesture and cleared only when the newest task finishes, so a second pull
	 * cannot start while one is loading.
	 */
	private boolean isRefreshing;
	/**
	 * Most recently started task, used to drop results from older tasks.
	 */
	private GetTechnicianListTask listTask;
	
	public static Handler getHandler() {
		return handler;
	}

	public static TechnicianListActivity getInstance(){
		return instance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technician_list);
		instance=this;
		initUI();
		initHandler();
		initListener();
		initData();
	}
	
	private void initUI() {
		title=(TextView)findViewById(R.id.title);
		technicianLV=(PullToRefreshListView)findViewById(R.id.technician_lv);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		technicianLV.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	private void initHandler(){
		handler=new Handler(){
			public void handleMessage(Message msg) {
			}
		};
	}

	private void initListener() {
		title.setOnClickListener(new BackNavListener());
		technicianLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isRefreshing){
					isRefreshing=true;
					page=1;
					if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
						new GetTechnicianListTask().execute();
					}else{
						new GetTechnicianListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isRefreshing){
					isRefreshing=true;
					// Page is advanced before the request; if it returns null the page number
					// goes back.
					page++;
					if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
						new GetTechnicianListTask().execute();
					}else{
						new GetTechnicianListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
					}
				}
			}
		});
		technicianLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				TechnicianListAdapter.ViewHolder vh=(TechnicianListAdapter.ViewHolder)view.getTag();
				Intent i=new Intent();
				i.putExtra("technicianId", vh.technicianId);
				ZLHApplication.getApplication().switchToPage(instance, TechnicianDetailActivity.class,i);
			}
		});
	}
	
	private void initData() {
		title.setText("造型师");
		adapter=new TechnicianListAdapter(instance,technicianData);
		technicianLV.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		instance=this;
		// A load starts on every resume, not only the first, using the current page; it does not
		// set isRefreshing.
		if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
			new GetTechnicianListTask().execute();
		}else{
			new GetTechnicianListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		instance=null;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
		handler=null;
	}
	@Override
	protected void onPause() {
		super.onPause();
		instance=null;
	}
	
	class GetTechnicianListTask extends AsyncTask<String, Void, List<StStyuser>>{

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread in start order, so listTask always names the
			// latest task started.
			listTask=this;
		}

		@Override
		protected List<StStyuser> doInBackground(String... params) {
			return ServiceUtil.getTechnician(order, page, Constant.PAGE_SIZE_10);
		}

		@Override
		protected void onPostExecute(List<StStyuser> result) {
			// Only the newest load is shown; an older one still running is dropped.
			if(listTask!=this){
				return;
			}
			// Called before the result is checked, so the pull indicator also stops after a failed
			// load.
			technicianLV.onRefreshComplete();
			if(result!=null){
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
			}else if(isRefreshing&&page>1){
				// A failed pull-up gives its page back; a pull-down is on page 1.
				page--;
			}
			// Cleared even after a failure, so the next pull can start.
			isRefreshing=false;
		}
	}

}
