/*
 * Shows one page at a time of goods for a category in a pull-to-refresh grid, with sort tabs and
 * subcategory chips above it. At creation the category name and id come from the intent, and
 * GetGoodsCategoryTask fetches subcategories; its onPostExecute builds the chips and then starts
 * the first GetGoodsListTask. Every later load (pull down, pull up, a sort tab or a chip tap)
 * first writes page, loadAction and order or categoryId into shared fields, then starts a
 * GetGoodsListTask that reads those fields. The goodsTask field lets only the newest task update
 * the adapter, replacing or appending items. Tapping a cell opens GoodsDetailActivity with that
 * item's id and name.
 */
package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolix.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.adapter.GoodsListAdapter;
import com.quarolix.manicure.adapter.GoodsListAdapter.ViewHolder;
import com.quarolix.manicure.pojo.StGoods;
import com.quarolix.manicure.pojo.StGoodsCategory;
import com.quarolix.manicure.ui.view.FlowLayout;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表
 * 
 */
public class GoodsListActivity extends Activity implements OnClickListener {

	/**
	 * The last created or resumed instance is kept in this static field; it is reassigned in
	 * onCreate and onResume and cleared in onDestroy.
	 */
	private static GoodsListActivity instance; // 自身Activity实例
	private Intent intent; // Intent
	private TextView title; // 标题
	private FlowLayout categoryGroup; // 类型列表
	private TextView orderDefault; // 默认排序
	private TextView orderSale; // 销量排序
	private TextView orderPrice; // 价格排序
	private ImageView orderDefaultLine; // 默认排序底部状态
	private ImageView orderSaleLine; // 销量排序底部状态
	private ImageView orderPriceLine; // 价格排序底部状态
	/**
	 * Set to Mode.BOTH in initUI, so both the pull-down and pull-up callbacks in initListener can
	 * fire.
	 */
	private PullToRefreshGridView goodsGV; // 产品列表
	private String categoryId; // 分类号
	/**
	 * A null value means the first load, started from GetGoodsCategoryTask; "down_refresh"
	 * replaces the list and "load_more" appends to it. The value is read when a result arrives,
	 * not when its task starts.
	 */
	private String loadAction; // 加载动作
	private GoodsListAdapter adapter; // Adapter
	/**
	 * Passed as is to ServiceUtil.getGoods: 0 for the default tab, 1 for the sales tab, and 2 or 4
	 * for the price tab with its descending or ascending icon.
	 */
	private int order; // 排序状态
	/**
	 * Values: -1 means price order not chosen yet; at -1 or 0 the next tap sorts by price high to
	 * low (order 2), at 1 low to high (order 4).
	 */
	private int orderPriceFlag = -1; // 产品价格排序参数
	private List<StGoods> goodsData = new ArrayList<StGoods>(); // 数据
	/**
	 * A 1-based page number sent with page size Constant.PAGE_SIZE_10; every kind of load except
	 * pull-up resets it to 1.
	 */
	private int page = 1; // 页码
	/**
	 * Only the pull-to-refresh callbacks check this flag; every load sets it when it starts. Sort
	 * and category taps start a load without checking it, and then only the newest load is shown.
	 */
	private boolean isRefreshing; // 是否刷新中 
	/**
	 * Set in onPreExecute, so it always points at the task started last.
	 */
	private GetGoodsListTask goodsTask; // 最新的加载任务

	/**
	 * 获取单例
	 * 
	 * @return GoodsListActivity
	 */
	public static GoodsListActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		// Must be set before initData, because the adapter is built with instance as its context
		// and the item click also passes it on.
		instance = this;
		intent = getIntent();
		initUI();
		initListener();
		initData();
	}

	/**
	 * 初始化UI
	 * 
	 * @return void
	 */
	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		categoryGroup = (FlowLayout) findViewById(R.id.category_group);
		orderDefault = (TextView) findViewById(R.id.order_default);
		orderSale = (TextView) findViewById(R.id.order_sale);
		orderPrice = (TextView) findViewById(R.id.order_price);
		orderDefaultLine = (ImageView) findViewById(R.id.order_default_line);
		orderSaleLine = (ImageView) findViewById(R.id.order_sale_line);
		orderPriceLine = (ImageView) findViewById(R.id.order_price_line);
		goodsGV = (PullToRefreshGridView) findViewById(R.id.goods_gv);
		//设置模式
		goodsGV.setMode(Mode.BOTH);
	}

	/**
	 * 初始化监听
	 * 
	 * @return void
	 */
	private void initListener() {
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// 按默认排序
		orderDefault.setOnClickListener(this);
		// 按销量排序
		orderSale.setOnClickListener(this);
		// 按价格排序
		orderPrice.setOnClickListener(this);
		// 监听列表刷新事件
		goodsGV.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (!isRefreshing) {
					isRefreshing = true;
					// Pull-down starts again from page 1 and keeps the current order and
					// categoryId.
					page = 1;
					loadAction = "down_refresh";
					// 检查当前SDK版本
					if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
						// Before Honeycomb plain execute() is used, because executeOnExecutor only
						// exists from that API level on; later levels send the task to
						// ZLHApplication.FULL_TASK_EXECUTOR.
						new GetGoodsListTask()
								.execute();
					} else {
						new GetGoodsListTask()
								.executeOnExecutor(
										ZLHApplication.FULL_TASK_EXECUTOR);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (!isRefreshing) {
					isRefreshing = true;
					// The page number goes up before the request is made; a null result takes it
					// back.
					page++;
					loadAction = "load_more";
					// 检查当前SDK版本
					if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
						new GetGoodsListTask()
								.execute();
					} else {
						new GetGoodsListTask()
								.executeOnExecutor(
										ZLHApplication.FULL_TASK_EXECUTOR);
					}
				}
			}
		});
		goodsGV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag set by GoodsListAdapter is used here, not the position.
				ViewHolder vh = (ViewHolder) view.getTag();
				// A new Intent that only carries the extras; switchToPage is given the target
				// class separately.
				Intent intent = new Intent();
				intent.putExtra("goodsId", vh.goodsId);
				intent.putExtra("goodsName", vh.goodsName);
				ZLHApplication.getApplication().switchToPage(instance,
						GoodsDetailActivity.class, intent);
			}

		});
	}

	/**
	 * 初始化数据
	 * 
	 * @return void
	 */
	private void initData() {
		adapter = new GoodsListAdapter(instance, goodsData);
		goodsGV.setAdapter(adapter);
		System.out.println("adapter初始完毕");
		// The "category" extra becomes the title, and "categoryId" is the parent id for the
		// category request and the list until chips replace it.
		if (intent != null) {
			String categoryName = intent.getStringExtra("category");
			title.setText(categoryName);
			categoryId = intent.getStringExtra("categoryId");
		}
		// 检查当前SDK版本
		if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			// Only the category request starts here; the first goods load begins in its
			// onPostExecute, so the chips are in place before the list.
			new GetGoodsCategoryTask().execute();
		} else {
			new GetGoodsCategoryTask()
					.executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
		}
	}

	@Override
	public void onClick(View v) {
		// All three tabs are reset first, and the case below then highlights only the tapped tab.
		setOrderUIDefault();
		Resources rs = getResources();
		switch (v.getId()) {
		case R.id.order_default:
			// Choosing default or sales sets orderPriceFlag back to -1, so the next price tap
			// starts again at descending order 2.
			orderPriceFlag = -1;
			orderDefault.setTextColor(rs.getColor(R.color.rk_c1));
			orderDefaultLine.setVisibility(View.VISIBLE);
			order = 0;
			page = 1;
			loadAction = "down_refresh";
			// 检查当前SDK版本
			if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
				new GetGoodsListTask()
						.execute();
			} else {
				new GetGoodsListTask()
						.executeOnExecutor(
								ZLHApplication.FULL_TASK_EXECUTOR);
			}
			break;
		case R.id.order_sale:
			orderPriceFlag = -1;
			orderSale.setTextColor(rs.getColor(R.color.rk_c1));
			orderSaleLine.setVisibility(View.VISIBLE);
			order = 1;
			page = 1;
			loadAction = "down_refresh";
			// 检查当前SDK版本
			if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
				new GetGoodsListTask()
						.execute();
			} else {
				new GetGoodsListTask()
						.executeOnExecutor(
								ZLHApplication.FULL_TASK_EXECUTOR);
			}
			break;
		case R.id.order_price:
			orderPrice.setTextColor(rs.getColor(R.color.rk_c1));
			orderPriceLine.setVisibility(View.VISIBLE);
			// The price toggle: the first tap sorts by order 2 (descending icon), then taps
			// alternate between order 4 (ascending icon) and order 2.
			if (orderPriceFlag != 1) {
				order = 2;
				orderPriceFlag = 1;
				orderPrice.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_order_desc, 0, 0, 0);
			} else if (orderPriceFlag == 1) {
				order = 4;
				orderPriceFlag = 0;
				orderPrice.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_order_asc, 0, 0, 0);
			}
			page = 1;
			loadAction = "down_refresh";
			// 检查当前SDK版本
			if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
				new GetGoodsListTask()
						.execute();
			} else {
				new GetGoodsListTask()
						.executeOnExecutor(
								ZLHApplication.FULL_TASK_EXECUTOR);
			}
			break;
		}
	}

	/**
	 * 初始化菜单UI
	 * 
	 * @return void
	 */
	private void setOrderUIDefault() {
		Resources rs = getResources();
		orderDefault.setTextColor(rs.getColor(R.color.black));
		orderSale.setTextColor(rs.getColor(R.color.black));
		orderPrice.setTextColor(rs.getColor(R.color.black));
		orderDefaultLine.setVisibility(View.INVISIBLE);
		orderSaleLine.setVisibility(View.INVISIBLE);
		orderPriceLine.setVisibility(View.INVISIBLE);
	}

	/**
	 * 添加产品分类子布局
	 * 
	 * @param categorys
	 * @return void
	 */
	private void initCategoryLayout(List<StGoodsCategory> categorys) {
		// A null or empty list adds no chips and leaves categoryId as it is.
		if (categorys != null && categorys.size() > 0) {
			// 添加文字布局
			for (int i = 0; i < categorys.size(); i++) {
				TextView categoryTV = new TextView(this);
				categoryTV.setGravity(Gravity.CENTER);
				categoryTV.setTextSize(14);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each margin is 20 pixels, because setMargins takes pixel values.
				lp.setMargins(20, 20, 20, 20);
				categoryTV.setLayoutParams(lp);
				// The first chip is drawn as selected, to match categoryId being set to its id
				// after the loop.
				if (i == 0) {
					categoryTV.setTextColor(getResources().getColor(R.color.white));
					categoryTV.setBackgroundResource(R.drawable.hover_around_border);
				} else {
					categoryTV.setTextColor(getResources().getColor(R.color.black));
					categoryTV.setBackgroundResource(R.drawable.default_around_border);
				}
				categoryTV.setText(categorys.get(i).getCName());
				// The tag holds the category id that CategorySelectClickListener reads back.
				categoryTV.setTag(categorys.get(i).getCId());
				categoryTV
						.setOnClickListener(new CategorySelectClickListener());
				categoryGroup.addView(categoryTV);
			}
			// The intent's id is replaced by the first subcategory's id, so the first list load
			// shows that subcategory and not the parent.
			categoryId = categorys.get(0).getCId();
		}
	}

	/**
	 * 点击类型按钮改变UI
	 */
	class CategorySelectClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			setCategoryDefaultUI();
			v.setBackgroundResource(R.drawable.hover_around_border);
			((TextView) v).setTextColor(getResources().getColor(R.color.white));
			// The sort order stays as it is; only the category and the page change.
			categoryId = (String) v.getTag();
			page = 1;
			loadAction = "down_refresh";
			// 检查当前SDK版本
			if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
				new GetGoodsListTask()
						.execute();
			} else {
				new GetGoodsListTask()
						.executeOnExecutor(
								ZLHApplication.FULL_TASK_EXECUTOR);
			}
		}
	}

	/**
	 * 初始化类型按钮UI
	 * 
	 * @return void
	 */
	private void setCategoryDefaultUI() {
		// Every child is cast to TextView, as initCategoryLayout adds them.
		for (int i = 0; i < categoryGroup.getChildCount(); i++) {
			categoryGroup.getChildAt(i).setBackgroundResource(R.drawable.default_around_border);
			((TextView) categoryGroup.getChildAt(i)).setTextColor(getResources()
					.getColor(R.color.black));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After destruction getInstance returns null.
		instance = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 异步请求类型
	 */
	class GetGoodsCategoryTask extends
			AsyncTask<String, Void, List<StGoodsCategory>> {

		@Override
		protected List<StGoodsCategory> doInBackground(String... params) {
			// categoryId is still the value from the intent here, because initCategoryLayout runs
			// only in onPostExecute.
			List<StGoodsCategory> categoryList = ServiceUtil.getGoodsCategory(categoryId);
			System.out.println("数据加载完成");
			return categoryList;
		}

		@Override
		protected void onPostExecute(List<StGoodsCategory> result) {
			if (result != null && result.size() > 0) {
				initCategoryLayout(result);
				categoryGroup.setVisibility(View.VISIBLE);
			} else {
				categoryGroup.setVisibility(View.GONE);
			}
			// 检查当前SDK版本
			if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
				// The goods load starts whether or not any categories came back; with none it uses
				// the intent's categoryId.
				new GetGoodsListTask()
						.execute();
			} else {
				new GetGoodsListTask()
						.executeOnExecutor(
								ZLHApplication.FULL_TASK_EXECUTOR);
			}
		}

	}

	/**
	 * 异步请求产品列表
	 */
	class GetGoodsListTask extends AsyncTask<String, Void, List<StGoods>> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread when the task starts, so a task started later
			// replaces this one in goodsTask.
			goodsTask = this;
			isRefreshing = true;
		}

		@Override
		protected List<StGoods> doInBackground(String... params) {
			// categoryId, order and page are read here on the background thread; the last argument
			// is always null.
			List<StGoods> goodsList = ServiceUtil
					.getGoods(categoryId, order, page, Constant.PAGE_SIZE_10, null);
			System.out.println("数据加载完成");
			return goodsList;
		}

		@Override
		protected void onPostExecute(List<StGoods> result) {
			// A load that a newer one has replaced is dropped.
			if (goodsTask != this) {
				return;
			}
			// This also stops the refresh indicator for loads started by a tab or chip tap, not
			// only for pulls.
			goodsGV.onRefreshComplete();
			if (result != null) {
				System.out.println("刷新界面");
				// loadAction is null only for the load started by GetGoodsCategoryTask, and that
				// load replaces the items like a pull-down.
				if (loadAction == null) {
					adapter.setItems(result);
				} else if (loadAction.equals("load_more")) {
					adapter.addItems(result);
				} else if (loadAction.equals("down_refresh")) {
					adapter.setItems(result);
				}
				adapter.notifyDataSetChanged();
			} else if ("load_more".equals(loadAction)) {
				page--;
			}
			// Only the newest task reaches this line, so pull gestures are accepted again once it
			// finishes.
			isRefreshing = false;
		}

	}

}
