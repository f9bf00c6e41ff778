/*
 * Loads one goods item by the "goodsId" extra and shows it, then loads and shows its technician in
 * a second task started from the first task's result. Until the goods has loaded, onClick ignores
 * every tap. The technician row opens the technician page. The favourite and buy buttons send a
 * user who is not logged in to the login page. Otherwise the favourite button adds the goods to
 * the favourites or removes it, and the buy button passes goods and technician fields on to the
 * order confirmation. A new intent reloads the page for its goodsId.
 */
package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StGoods;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.ui.order.OrderConfirmActivity;
import com.quarolix.manicure.ui.view.CircularImage;
import com.quarolix.manicure.ui.view.MyProgressDialog;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

/**
 * 服务详情
 *
 * Shows one goods item, then its technician. The favourite button and the buy button both need a
 * logged-in user.
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener{

	/**
	 * Points at the live activity; onCreate and onResume set it, and onClick passes it to
	 * switchToPage as the source page.
	 */
	private static GoodsDetailActivity instance;
	private TextView title,name,price,oldPrice,sale,haoShi,baoChi,desc,technicianName;
	private ImageView logo;
	private CircularImage technicianHead;
	private LinearLayout technicianLL;
	private Button favBtn,buyBtn;
	private MyProgressDialog progressDialog;
	/**
	 * Null until the first detail load succeeds; onClick and ChangeFavTask read it.
	 */
	private StGoods goods;
	/**
	 * Stays null if the technician load fails; buy then sends an empty technician name.
	 */
	private StStyuser technician;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		instance=this;
		initUI();
		initListener();
		initData();
	}

	/**
	 * switchToPage starts pages with CLEAR_TOP|SINGLE_TOP, so opening another goods from a page
	 * above this one (e.g. the technician's works) comes back here with a new goodsId.
	 */
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		setIntent(newIntent);
		initData();
	}

	private void initUI() {
		title=(TextView)findViewById(R.id.title);
		logo=(ImageView)findViewById(R.id.logo);
		name=(TextView)findViewById(R.id.name);
		price=(TextView)findViewById(R.id.price1);
		oldPrice=(TextView)findViewById(R.id.price2);
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		sale=(TextView)findViewById(R.id.sale);
		haoShi=(TextView)findViewById(R.id.time);
		baoChi=(TextView)findViewById(R.id.time_show);
		desc=(TextView)findViewById(R.id.content);
		technicianLL=(LinearLayout)findViewById(R.id.detail);
		technicianHead=(CircularImage)findViewById(R.id.ivAvatar);
		technicianName=(TextView)findViewById(R.id.goods_technician);
		favBtn=(Button)findViewById(R.id.fav);
		buyBtn=(Button)findViewById(R.id.buyBtn);
		progressDialog=new MyProgressDialog(this);
	}

	private void initListener() {
		title.setOnClickListener(new BackNavListener());
		technicianLL.setOnClickListener(this);
		favBtn.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
	}

	private void initData() {
		title.setText("服务详情");
		// Shows the name passed in at once, before the loaded detail overwrites it.
		name.setText(getIntent().getStringExtra("goodsName"));
		// Dismissed in GetGoodsDetailTask.onPostExecute on success and on failure alike.
		progressDialog.show();
		if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
			new GetGoodsDetailTask().execute(getIntent().getStringExtra("goodsId"));
		}else{
			new GetGoodsDetailTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR, getIntent().getStringExtra("goodsId"));
		}
	}

	/**
	 * isCollect is text: "1" means the goods is in the user's favourites.
	 */
	private boolean isCollected(){
		// Any other value, null included, counts as not collected.
		return "1".equals(goods.getIsCollect());
	}

	@Override
	public void onClick(View v) {
		if(goods==null){
			return;// 详情未加载
		}
		switch (v.getId()) {
		case R.id.detail:
			Intent intent=new Intent();
			intent.putExtra("technicianId", goods.getStUser());
			ZLHApplication.getApplication().switchToPage(instance, TechnicianDetailActivity.class, intent);
			break;
		case R.id.fav:
			if(Constant.LOGIN_USER==null){
				ZLHApplication.getApplication().switchToPage(instance, LoginActivity.class, null);
			}else{
				progressDialog.show();
				if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
					new ChangeFavTask().execute();
				}else{
					new ChangeFavTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
				}
			}
			break;
		case R.id.buyBtn:
			if(Constant.LOGIN_USER==null){
				ZLHApplication.getApplication().switchToPage(instance, LoginActivity.class, null);
			}else{
				Intent i=new Intent();
				i.putExtra("goodsId", goods.getId());
				i.putExtra("technicianId", goods.getStUser());
				i.putExtra("name", goods.getTitle());
				i.putExtra("technician", technician!=null?technician.getUserNm():"");
				// The shown price is the low price after a yuan sign, e.g. a low price of 88 gives
				// ￥88.
				i.putExtra("price", "￥"+goods.getPriceLow());
				i.putExtra("logo", goods.getImage());
				ZLHApplication.getApplication().switchToPage(instance, OrderConfirmActivity.class, i);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the goods detail, then its technician.
	 */
	class GetGoodsDetailTask extends AsyncTask<String, Void, StGoods>{

		@Override
		protected StGoods doInBackground(String... params) {
			// Sends the login name of a logged-in customer or technician, or an empty string when
			// nobody is logged in.
			String loginNm="";
			if(Constant.LOGIN_USER instanceof StCustomer){
				loginNm=((StCustomer)Constant.LOGIN_USER).getLoginNm();
			}else if(Constant.LOGIN_USER instanceof StStyuser){
				loginNm=((StStyuser)Constant.LOGIN_USER).getLoginNm();
			}
			return ServiceUtil.getGoodsDetail(params[0], loginNm);
		}

		@Override
		protected void onPostExecute(StGoods result) {
			progressDialog.dismiss();
			if(result==null){
				ToastUtil.showBottomToast("获取服务详情失败");
				return;
			}
			// Stored before the views are filled, so taps take effect from here on.
			goods=result;
			ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+result.getImage(),
					logo,
					ZLHApplication.application.getImgWrapOptions(),
					null);
			name.setText(result.getTitle());
			price.setText("￥"+result.getPriceLow());
			oldPrice.setText("￥"+result.getPrice());
			sale.setText(String.format(getString(R.string.goods_count), ""+result.getCout()));
			haoShi.setText(result.getHaoShi());
			baoChi.setText(result.getBaoChi());
			desc.setText(result.getDsc());
			favBtn.setText(isCollected()?"已收藏":"收藏");
			// The technician loads only after the goods, because its id comes from the goods'
			// stUser.
			if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
				new GetTechnicianDetailTask().execute(result.getStUser());
			}else{
				new GetTechnicianDetailTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR,
						result.getStUser());
			}
		}

	}

	class GetTechnicianDetailTask extends AsyncTask<String, Void, StStyuser>{

		@Override
		protected StStyuser doInBackground(String... params) {
			return ServiceUtil.getTechnicianDetail(params[0]);
		}

		@Override
		protected void onPostExecute(StStyuser result) {
			// On failure the technician row keeps what it showed before, and no message appears.
			if(result!=null){
				technician=result;
				ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+result.getImage(),
						technicianHead,
						ZLHApplication.application.getAvatarOptions(),
						null);
				technicianName.setText(result.getUserNm());
			}
		}

	}

	/**
	 * Adds the goods to the favourites or removes it, by its current isCollect; the button
	 * flips only when the server reports success.
	 */
	class ChangeFavTask extends AsyncTask<String, Void, Boolean>{

		/**
		 * Captured when the task is built on the main thread, so doInBackground and onPostExecute
		 * act on the same state even if isCollect changes in the meantime.
		 */
		private boolean collected=isCollected();

		@Override
		protected Boolean doInBackground(String... params) {
			String userId;
			if(Constant.LOGIN_USER instanceof StCustomer){
				userId=((StCustomer)Constant.LOGIN_USER).getId();
			}else{
				// Any logged-in user that is not a StCustomer is taken to be a StStyuser.
				userId=((StStyuser)Constant.LOGIN_USER).getId();
			}
			if(collected){
				return ServiceUtil.delFavGoods(userId, goods.getId());
			}else{
				return ServiceUtil.addFavGoods(userId, goods.getId());
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if(result){
				// Keeps the local state in step with the server so the next tap goes the other
				// way: if collected was true, a success sets isCollect to "0" and the button back
				// to the uncollected text.
				goods.setIsCollect(collected?"0":"1");
				favBtn.setText(collected?"收藏":"已收藏");
				ToastUtil.showBottomToast(collected?"已取消收藏":"收藏成功");
			}else{
				ToastUtil.showBottomToast("操作失败，请稍后重试");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points instance back at this activity when it returns to the front, since another
		// GoodsDetailActivity may have set it in the meantime.
		instance=this;
	}

}
