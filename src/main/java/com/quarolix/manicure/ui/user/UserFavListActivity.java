/*
 * Shows the signed-in user's favourite goods in a grid, opens a goods detail page on tap, and
 * deletes several favourites at once. The edit button's tag holds a Boolean edit flag. Entering
 * edit mode shows the delete button, clears Constant.FAV_SELECTED_IDS and updates the adapter's
 * selection state, and DelUserFavTask deletes the ids in that shared set. After a successful
 * delete the screen leaves edit mode and GetUserFavListTask reloads the grid. The list is loaded
 * once from initData rather than on each resume.
 */
package com.quarolix.manicure.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.adapter.GoodsListAdapter;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StGoods;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.ui.common.GoodsDetailActivity;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表
 *
 */
public class UserFavListActivity extends Activity{

	/**
	 * Static reference used as the Context for the adapter and page switches; it is set in
	 * onCreate and onResume.
	 */
	private static UserFavListActivity instance;
	private TextView title;
	private GridView goodsGV;
	private GoodsListAdapter adapter;
	private List<StGoods> goodsData = new ArrayList<StGoods>();
	private TextView editBtn;
	private Button delBtn;
	/**
	 * Page number sent to getFavGoods; it starts at 1.
	 */
	private int page = 1;
	
	public static UserFavListActivity getInstance() {
		return instance;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fav);
		instance = this;
		initUI();
		initListener();
		initData();
	}
	
	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		goodsGV = (GridView) findViewById(R.id.goods_gv);
		editBtn = (TextView) findViewById(R.id.tv_right);
		editBtn.setVisibility(View.VISIBLE);
		delBtn = (Button) findViewById(R.id.del_btn);
	}
	
	private void initListener() {
		title.setOnClickListener(new BackNavListener());
		goodsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The grid cell's tag must be a GoodsListAdapter.ViewHolder, whose goodsId is
				// passed as the "goodsId" extra.
				intent.putExtra("goodsId", ((GoodsListAdapter.ViewHolder) view.getTag()).goodsId);
				ZLHApplication.getApplication().switchToPage(instance, GoodsDetailActivity.class, intent);
			}
		});
		editBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The cast unboxes the tag, so initData must have set it to false before the first
				// click or this throws.
				if (!(boolean) editBtn.getTag()) {
					editBtn.setText("取消编辑");
					delBtn.setVisibility(View.VISIBLE);
					editBtn.setTag(true);
					Constant.FAV_SELECTED_IDS.clear();
				} else {
					editBtn.setText("编辑");
					delBtn.setVisibility(View.GONE);
					editBtn.setTag(false);
				}
				// adapter.controlSelectStatus runs both when entering and when leaving edit mode,
				// and then the grid is redrawn.
				adapter.controlSelectStatus();
				adapter.notifyDataSetChanged();
			}
		});
		delBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty selection only shows a toast and sends no request.
				if (Constant.FAV_SELECTED_IDS.size() == 0) {
					ToastUtil.showTopToast("至少选择一个商品");
				} else {
					if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
						new DelUserFavTask().execute();
					} else {
						new DelUserFavTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
					}
				}
			}
		});
	}
	
	private void initData() {
		title.setText("我的收藏");
		editBtn.setText("编辑");
		// The Boolean tag starts as false, meaning not editing; the edit click handler relies on
		// it being set.
		editBtn.setTag(false);
		adapter = new GoodsListAdapter(instance, goodsData);
		goodsGV.setAdapter(adapter);
		if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			new GetUserFavListTask().execute();
		} else {
			new GetUserFavListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
		}
	}
	
	protected void onResume() {
		super.onResume();
		instance = this;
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
	
	class GetUserFavListTask extends AsyncTask<String, Void, List<StGoods>> {
		protected List<StGoods> doInBackground(String... params) {
			List<StGoods> rsList = null;
			// With no one logged in, the result stays null and the grid is left unchanged.
			if (Constant.LOGIN_USER != null) {
				if (Constant.LOGIN_USER instanceof StCustomer) {
					rsList = ServiceUtil.getFavGoods(page, Constant.PAGE_SIZE_10, ((StCustomer) Constant.LOGIN_USER).getId());
				} else {
					rsList = ServiceUtil.getFavGoods(page, Constant.PAGE_SIZE_10, ((StStyuser) Constant.LOGIN_USER).getId());
				}
			}
			return rsList;
		}
		
		protected void onPostExecute(List<StGoods> result) {
			if (result != null) {
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	class DelUserFavTask extends AsyncTask<String, Void, Boolean> {
		protected Boolean doInBackground(String... params) {
			boolean rs = false;
			if (Constant.LOGIN_USER != null) {
				// One delete call is made per selected id. rs keeps only the last call's result,
				// so success is judged by the final id.
				for (String favId : Constant.FAV_SELECTED_IDS) {
					if (Constant.LOGIN_USER instanceof StCustomer) {
						rs = ServiceUtil.delFavGoods(((StCustomer) Constant.LOGIN_USER).getId(), favId);
					} else {
						rs = ServiceUtil.delFavGoods(((StStyuser) Constant.LOGIN_USER).getId(), favId);
					}
				}
			}
			return rs;
		}
		protected void onPostExecute(Boolean result) {
			// On success the UI leaves edit mode the same way the cancel branch does, then
			// reloads. The selected ids are not cleared here; entering edit mode clears them.
			if (result) {
				editBtn.setText("编辑");
				delBtn.setVisibility(View.GONE);
				editBtn.setTag(false);
				adapter.controlSelectStatus();
				if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
					new GetUserFavListTask().execute();
				} else {
					new GetUserFavListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
				}
			}
		}
	}
}
