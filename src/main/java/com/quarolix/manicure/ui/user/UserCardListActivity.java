/*
 * Lists the signed-in user's discount cards and, when opened with a "priceAll" extra, lets a tap
 * pick one for an order. Each onResume runs GetUserCardListTask, which fetches the first page for
 * the StCustomer or StStyuser id, passes priceAll through to the service and replaces the
 * adapter's rows. A tap copies the row holder's id, name and reduction into Constant.ORDER_CARD
 * and finishes, so the order screen reads the choice from that shared field. The static handler
 * ignores every message.
 */
package com.quarolix.manicure.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.adapter.UserCardListAdapter;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StDiscountUser;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 *
 */
public class UserCardListActivity extends Activity {

	/**
	 * Static reference used as the adapter's Context. It is set in onCreate and onResume and is
	 * never cleared in this class.
	 */
	private static UserCardListActivity instance;
	private static Handler handler;
	private Intent intent;
	private TextView title;
	private ListView cardLV;
	private UserCardListAdapter adapter;
	/**
	 * Empty list given to the adapter before the first fetch completes.
	 */
	private List<StDiscountUser> cardData = new ArrayList<StDiscountUser>();
	
	public static Handler getHandler() {
		return handler;
	}
	
	public static UserCardListActivity getInstance() {
		return instance;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		instance = this;
		intent = getIntent();
		initUI();
		initHandler();
		initListener();
		initData();
	}
	
	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		cardLV = (ListView) findViewById(R.id.card_lv);
	}
	
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
			};
		};
	}
	
	private void initListener() {
		title.setOnClickListener(new BackNavListener());
		cardLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a non-empty "priceAll" extra, taps do nothing, so the screen is then
				// view-only.
				if (!TextUtils.isEmpty(intent.getStringExtra("priceAll"))) {
					// The row view's tag must be a UserCardListAdapter.ViewHolder. The card built
					// from it carries only id, name and price reduction.
					UserCardListAdapter.ViewHolder vh = (UserCardListAdapter.ViewHolder) view.getTag();
					StDiscountUser card = new StDiscountUser();
					card.setId(vh.cardId);
					card.setName(vh.cardName);
					card.setPriceReduce(vh.priceReduce);
					Constant.ORDER_CARD = card;
					finish();
				}
			}
		});
	}
	
	private void initData() {
		title.setText("优惠券");
		adapter = new UserCardListAdapter(instance, cardData);
		cardLV.setAdapter(adapter);
	}
	
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the cards whenever the screen returns to the front.
		instance = this;
		if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			new GetUserCardListTask().execute();
		} else {
			new GetUserCardListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
		}
	}
	
	protected void onStop() {
		super.onStop();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	class GetUserCardListTask extends AsyncTask<String, Void, List<StDiscountUser>> {
		protected List<StDiscountUser> doInBackground(String... params) {
			List<StDiscountUser> rsList = null;
			String priceAll = null;
			// priceAll stays null when the extra is absent and is passed to getCards as is.
			if (intent != null) {
				priceAll = intent.getStringExtra("priceAll");
			}
			// With nobody signed in nothing is loaded and the list stays as it was.
			if (Constant.LOGIN_USER instanceof StCustomer) {
				rsList = ServiceUtil.getCards(1, Constant.PAGE_SIZE_10, ((StCustomer) Constant.LOGIN_USER).getId(), priceAll);
			} else if (Constant.LOGIN_USER != null) {
				rsList = ServiceUtil.getCards(1, Constant.PAGE_SIZE_10, ((StStyuser) Constant.LOGIN_USER).getId(), priceAll);
			}
			return rsList;
		}
		protected void onPostExecute(List<StDiscountUser> result) {
			// A null result keeps the previous rows.
			if (result != null) {
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
}
