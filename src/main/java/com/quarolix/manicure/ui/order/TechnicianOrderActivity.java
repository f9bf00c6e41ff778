/*
 * Lists a technician's orders in a paged pull-to-refresh list, loading each page off the UI thread
 * with GetOrderListTask and filtering it by the status codes chosen through two tabs. Tab clicks
 * and pull-down reset page to 1, drop the adapter and bump loadId, so the next result replaces the
 * list. Pull-up only advances page, so its result is appended to the current adapter. Each task
 * captures loadId when created and discards its result if a reload has happened since. The static
 * handler takes a phone number in msg.obj and opens a confirmation dialog before dialing.
 */
package com.quarolix.manicure.ui.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolix.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.adapter.OrderListAdapter;
import com.quarolix.manicure.pojo.StOrder;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.ui.view.TipDialog;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 美甲师 订单列表
 */
@SuppressLint("ResourceAsColor")
public class TechnicianOrderActivity extends Activity implements OnClickListener{
	/**
	 * Set in onCreate; getInstance exposes it, and both the call dialog and the adapter built in
	 * onPostExecute use it as their Context.
	 */
	private static TechnicianOrderActivity instance;
	/**
	 * Created in initData; handleMessage casts msg.obj to String, so senders must post the phone
	 * number as a String.
	 */
	private static Handler handler;// 订单列表点击客户时发来客户电话
	private TextView title;
	private TextView orderUnFinished;// 未完成订单
	private TextView orderFinished;// 已完成订单
	private ImageView orderUnFinishedLine;// 未完成订单小横线
	private ImageView orderFinishedLine;// 已完成订单小横线
	
	private List<StOrder> orderData = new ArrayList<StOrder>();
	private OrderListAdapter adapter;
    /**
     * Null until a tab is clicked, so the first load started from initData passes null as the
     * status filter.
     */
    private String status;// 订单状态
	private PullToRefreshListView orderLV;
	/**
	 * One-based page number requested from getOrders; set back to 1 on every reload and raised by
	 * 1 on each pull-up.
	 */
	private int page = 1;
	private boolean isRefreshing ;// 是否刷新中
	/**
	 * Example: a task created while loadId is 2 is still running when the user switches tabs,
	 * which makes it 3; that task's result then fails the id check and is dropped.
	 */
	private int loadId;// 列表重新加载的次数，旧的加载结果不再显示
	
	public static TechnicianOrderActivity getInstance(){
		return instance;
	}
	
	public static Handler getHandler(){
		return handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technician_order_list); 
    	instance = this;
    	
    	initUI();
    	initListener();
    	initData();
	}
	
	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		orderUnFinished = (TextView) findViewById(R.id.order_unfinished);
		orderFinished = (TextView) findViewById(R.id.order_finished);
		orderUnFinishedLine = (ImageView) findViewById(R.id.order_unfinished_line);
		orderFinishedLine = (ImageView) findViewById(R.id.order_finished_line);
		orderLV = (PullToRefreshListView) findViewById(R.id.order_lv);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page), the two callbacks
		// set in initListener.
		orderLV.setMode(Mode.BOTH);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		title.setText("订单");
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				call((String) msg.obj);
			}
		};
        
		// 加载订单数据
        if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
        	// executeOnExecutor exists only from HONEYCOMB (API 11), so older devices fall back to
        	// execute(); newer ones run on the application's FULL_TASK_EXECUTOR. The same switch
        	// is used at every task start below.
        	new GetOrderListTask().execute();
        }else{
        	new GetOrderListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
        }
    	
	}
	
	@Override
	public void onClick(View v) {
		// Both tabs are cleared first so that only the clicked one ends up highlighted.
		this.setOrderUIDefault();// 订单列表顶部栏的UI状态初始化
		Resources rs = getResources();
		switch (v.getId()) {
		case R.id.order_unfinished:
            // The comma-separated codes are passed unchanged as the status argument of getOrders;
            // the finished tab uses the single code 21.
            this.status = "0,3,6,9,12,15,18";// 未完成订单状态码
			this.orderUnFinished.setTextColor(rs.getColor(R.color.rk_c1));// 文字着色
			this.orderUnFinishedLine.setVisibility(View.VISIBLE);// 选中状态线条
			break;
		case R.id.order_finished:
            this.status = "21";// 已完成订单状态码
			this.orderFinished.setTextColor(rs.getColor(R.color.rk_c1));// 文字着色
			this.orderFinishedLine.setVisibility(View.VISIBLE);// 选中状态线条
			break;
		// Any other view id keeps the previous status but still triggers a reload.
		default:
			break;
		}
		
		// 加载订单数据
        this.page = 1;
        // Clearing the adapter makes onPostExecute build a new one, so the list is replaced
        // instead of appended to; the loadId bump makes results of tasks already in flight be
        // ignored.
        this.adapter = null;
        this.loadId++;
        if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
        	new GetOrderListTask().execute();
        }else{
        	new GetOrderListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
        }
	}
	
	/**
	 * 确认后呼叫客户
	 */
	private void call(final String tel){
		final TipDialog sureDialog = new TipDialog(instance, "确认呼叫" + tel + "?", "确认", "取消");
		sureDialog.show();
		sureDialog.setCancelable(true);
		sureDialog.setCanceledOnTouchOutside(true);
		// The buttons are looked up after show(), once the dialog's layout is in place.
		sureDialog.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sureDialog.dismiss();
				// ACTION_CALL places the call directly instead of opening the dialer with the
				// number filled in.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));// 调用系统的拨号服务
			}
		});
		sureDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sureDialog.dismiss();
			}
		});
	}
	
	/**
	 * 订单列表顶部栏的UI状态初始化
	 */
	private void setOrderUIDefault(){
		Resources rs = getResources();
		
		this.orderUnFinished.setTextColor(rs.getColor(R.color.black));
		this.orderFinished.setTextColor(rs.getColor(R.color.black));
		this.orderUnFinishedLine.setVisibility(View.INVISIBLE);
		this.orderFinishedLine.setVisibility(View.INVISIBLE);
	}
	
	private void initListener() {
		this.orderUnFinished.setOnClickListener(this);
		this.orderFinished.setOnClickListener(this);
		this.orderLV.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;// 当前页码初始页
                adapter = null;// 设置空适配器
                // Same reset as a tab click: back to page 1, a new adapter, and any in-flight
                // result dropped.
                loadId++;
                
        		// 加载订单数据
                if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
                	new GetOrderListTask().execute();
                }else{
                	new GetOrderListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
                }
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Adapter and loadId are left alone, so this page is appended and an earlier task
				// of the same load still counts.
				page = page + 1;// 当前页码递增
				
        		// 加载订单数据
                if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
                	new GetOrderListTask().execute();
                }else{
                	new GetOrderListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
                }
			}
		});
	}
	
	class GetOrderListTask extends AsyncTask<String, Void, List<StOrder>>{
		
		/**
		 * Captured when the task object is constructed on the UI thread, before it runs;
		 * onPostExecute compares it with the current loadId.
		 */
		private final int id = loadId;
		
		@Override
		protected List<StOrder> doInBackground(String... params) {
			
			// Assumes the logged-in user is an StStyuser. The page size is fixed at
			// Constant.PAGE_SIZE_10. page and status are read when the task runs, not when it was
			// created.
			return ServiceUtil.getOrders(null, 
										 ((StStyuser)Constant.LOGIN_USER).getId(), 
										 page, 
										 Constant.PAGE_SIZE_10,
										 status);
		}
		
		@Override
		protected void onPostExecute(List<StOrder> data) {
			// 列表已重新加载，丢弃旧的结果
			if(id!=loadId){
				return;
			}
			// Stale results return above, so only the current load ends the pull indicator.
			orderLV.onRefreshComplete();
			
			// A null result leaves the list as it was.
			if(data!=null){
				if(adapter==null){
					// Example: pull-down sets adapter to null, so page 1 becomes a new adapter; a
					// later pull-up brings page 2, which goes to addItems on that adapter.
					adapter = new OrderListAdapter(getInstance(), data);
					orderLV.setAdapter(adapter);
				}else{
					// Appends this page's items to the existing adapter and redraws it.
					adapter.addItems(data);
					adapter.notifyDataSetChanged();
				}
			}
			
			isRefreshing = false;// 刷新结束
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
