/*
 * Shows the signed-in user's saved addresses and lets them add one, edit one or pick one. Each
 * onResume starts GetUserAddressListTask, which fetches the first page in the background and hands
 * the rows to the adapter. Row actions arrive as messages on the static handler. Message 1001
 * carries an address id for SetUserDefaultAddressTask, which reloads the list on success. Message
 * 1002 carries a row holder that either returns the address to an order screen or opens the edit
 * page.
 */
package com.quarolix.manicure.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.adapter.UserAddressListAdapter;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StAddress;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户地址
 *
 */
public class UserAddressListActivity extends Activity{

	/**
	 * Static reference used as the Context for the adapter and page switches. It is refreshed in
	 * onResume and cleared in onStop, so it is null while the screen is stopped.
	 */
	private static UserAddressListActivity instance;
	private static Handler handler;
	private Intent intent;
	private TextView title;
	private ListView addressLV;
	private UserAddressListAdapter adapter;
	/**
	 * Backing list given to the adapter; SetUserDefaultAddressTask searches it by id.
	 */
	private List<StAddress> adsData = new ArrayList<StAddress>();
	private TextView addBtn;
	
	public static Handler getHandler() {
		return handler;
	}
	
	public static UserAddressListActivity getInstance() {
		return instance;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		instance = this;
		intent = getIntent();
		initUI();
		initHandler();
		initListener();
		initData();
	}
	
	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		addressLV = (ListView) findViewById(R.id.address_lv);
		addBtn = (TextView) findViewById(R.id.tv_right);
		addBtn.setVisibility(View.VISIBLE);
	}
	
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// For what 1001, msg.obj must be the address id as a String.
				if (msg.what == 1001) {
					String adsId = (String) msg.obj;
					// executeOnExecutor only exists from Honeycomb (API 11) on, so older devices
					// fall back to plain execute().
					if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
						new SetUserDefaultAddressTask(adsId).execute();
					} else {
						new SetUserDefaultAddressTask(adsId).executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
					}
				} else if (msg.what == 1002) {
					UserAddressListAdapter.ViewHolder vh = (UserAddressListAdapter.ViewHolder) msg.obj;
					// When opened from an order ("from" equals "order"), the chosen address is
					// stored in Constant.ORDER_ADDRESS for that screen and this one closes.
					// Otherwise the row opens UserAddAddressActivity with its id and text for
					// editing.
					if (intent.getStringExtra("from") != null && intent.getStringExtra("from").equals("order")) {
						StAddress address = new StAddress();
						address.setId(vh.adsId);
						address.setTitle(vh.address);
						Constant.ORDER_ADDRESS = address;
						finish();
					} else {
						Intent intent = new Intent();
						intent.putExtra("id", vh.adsId);
						intent.putExtra("address", vh.address);
						ZLHApplication.getApplication().switchToPage(instance, UserAddAddressActivity.class, intent);
					}
				}
			};
		};
	}
	
	private void initListener() {
		title.setOnClickListener(new BackNavListener());
		addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null intent opens the add page empty, unlike the edit path, which passes an id
				// and an address.
				ZLHApplication.getApplication().switchToPage(instance, UserAddAddressActivity.class, null);
			}
		});
	}
	
	private void initData() {
		title.setText("常用地址");
		addBtn.setText("新增");
		adapter = new UserAddressListAdapter(instance, adsData);
		addressLV.setAdapter(adapter);
	}
	
	protected void onResume() {
		super.onResume();
		instance = this;
		// Reloading on every resume makes addresses added or edited in UserAddAddressActivity show
		// up on return.
		if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			new GetUserAddressListTask().execute();
		} else {
			new GetUserAddressListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
		}
	}
	
	protected void onStop() {
		super.onStop();
		instance = null;
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	class GetUserAddressListTask extends AsyncTask<String, Void, List<StAddress>> {
		protected List<StAddress> doInBackground(String... params) {
			List<StAddress> rsList = null;
			// Only the first page of Constant.PAGE_SIZE_10 rows is fetched. Any logged-in user
			// that is not a StCustomer is cast to StStyuser.
			if (Constant.LOGIN_USER != null) {
				if (Constant.LOGIN_USER instanceof StCustomer) {
					rsList = ServiceUtil.getAddress(1, Constant.PAGE_SIZE_10, ((StCustomer) Constant.LOGIN_USER).getId(), null);
				} else {
					rsList = ServiceUtil.getAddress(1, Constant.PAGE_SIZE_10, ((StStyuser) Constant.LOGIN_USER).getId(), null);
				}
			}
			return rsList;
		}
		
		protected void onPostExecute(List<StAddress> result) {
			// A null result leaves the current rows on screen.
			if (result != null) {
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	class SetUserDefaultAddressTask extends AsyncTask<String, Void, Boolean> {
		private String adsId;
		public SetUserDefaultAddressTask(String adsId) {
			this.adsId = adsId;
		}
		protected Boolean doInBackground(String... params) {
			boolean rs = false; 
			// One request is sent for each matching row, with its address text, an empty third
			// argument and the flag "1". If no row matches, false is returned and nothing reloads.
			for (StAddress address : adsData) {
				if (address.getId().equals(adsId)) {
					String userId = Constant.LOGIN_USER instanceof StCustomer ? ((StCustomer) Constant.LOGIN_USER).getId() : ((StStyuser) Constant.LOGIN_USER).getId();
					rs = ServiceUtil.addAddress(adsId, userId, "", address.getAddress(), "1");
				}
			}
			return rs;
		}
		protected void onPostExecute(Boolean result) {
			if (result) {
				new GetUserAddressListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
			}
		}
	}
	
	class DelUserAddressTask extends AsyncTask<String, Void, Boolean> {
		protected Boolean doInBackground(String... params) {
			return false;
		}
		protected void onPostExecute(Boolean result) {
			if (result) {
				if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
					new GetUserAddressListTask().execute();
				} else {
					new GetUserAddressListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
				}
			}
		}
	}
}
