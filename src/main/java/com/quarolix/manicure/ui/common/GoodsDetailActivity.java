package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Shows one goods item, then its technician, loaded in two chained background tasks. The
 * favourite button and the buy button both need a logged-in user.
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener{

	private static GoodsDetailActivity instance;
	private TextView title,name,price,oldPrice,sale,haoShi,baoChi,desc,technicianName;
	private ImageView logo;
	private CircularImage technicianHead;
	private LinearLayout technicianLL;
	private Button favBtn,buyBtn;
	private MyProgressDialog progressDialog;
	private Intent intent;
	private String goodsId;
	private String goodsName;
	private StGoods goods;
	private StStyuser technician;
	/**
	 * Guards against a second tap on the favourite button while a change is still running.
	 */
	private boolean isFavChanging;

	public static GoodsDetailActivity getInstance(){
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		instance=this;
		intent=getIntent();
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
		intent=newIntent;
		initData();
	}

	private void initUI() {
		title=(TextView)findViewById(R.id.title);
		logo=(ImageView)findViewById(R.id.logo);
		name=(TextView)findViewById(R.id.name);
		price=(TextView)findViewById(R.id.price1);
		oldPrice=(TextView)findViewById(R.id.price2);
		// The original price is drawn struck through, as in the goods grid.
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
		goods=null;
		technician=null;
		if(intent!=null){
			goodsId=intent.getStringExtra("goodsId");
			goodsName=intent.getStringExtra("goodsName");
		}
		// The name passed in is shown until the detail arrives.
		name.setText(goodsName);
		technicianName.setText("");
		showCollect(false);
		progressDialog.show();
		if(DeviceUtil.getSdkVersion()<11){
			new GetGoodsDetailTask().execute(goodsId);
		}else{
			new GetGoodsDetailTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR, goodsId);
		}
	}

	/**
	 * 当前登录用户名，未登录时为空串
	 */
	private String getLoginName(){
		String loginNm=null;
		if(Constant.LOGIN_USER instanceof StCustomer){
			loginNm=((StCustomer)Constant.LOGIN_USER).getLoginNm();
		}else if(Constant.LOGIN_USER instanceof StStyuser){
			loginNm=((StStyuser)Constant.LOGIN_USER).getLoginNm();
		}
		return loginNm==null?"":loginNm;
	}

	/**
	 * 当前登录用户id
	 */
	private String getLoginUserId(){
		if(Constant.LOGIN_USER instanceof StCustomer){
			return ((StCustomer)Constant.LOGIN_USER).getId();
		}else{
			return ((StStyuser)Constant.LOGIN_USER).getId();
		}
	}

	/**
	 * isCollect is text: "1" means the goods is in the user's favourites.
	 */
	private boolean isCollected(){
		return goods!=null&&"1".equals(goods.getIsCollect());
	}

	private void showCollect(boolean collected){
		favBtn.setText(collected?"已收藏":"收藏");
	}

	private String priceText(Double value){
		return "￥"+(value==null?0.0:value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail:
			if(goods!=null&&!TextUtils.isEmpty(goods.getStUser())){
				Intent i=new Intent();
				i.putExtra("technicianId", goods.getStUser());
				ZLHApplication.getApplication().switchToPage(instance, TechnicianDetailActivity.class, i);
			}
			break;
		case R.id.fav:
			if(Constant.LOGIN_USER==null){
				ZLHApplication.getApplication().switchToPage(instance, LoginActivity.class, null);
				return;
			}
			if(goods==null||isFavChanging){
				return;
			}
			isFavChanging=true;
			progressDialog.show();
			if(DeviceUtil.getSdkVersion()<11){
				new ChangeFavTask().execute();
			}else{
				new ChangeFavTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
			}
			break;
		case R.id.buyBtn:
			if(Constant.LOGIN_USER==null){
				ZLHApplication.getApplication().switchToPage(instance, LoginActivity.class, null);
				return;
			}
			if(goods==null){
				return;
			}
			// In add-pay mode (Constant.ADD_PAY_SELECT_GOODS_ING) the confirm page reads the
			// base order from Constant itself; the extras are the same.
			Intent i=new Intent();
			i.putExtra("goodsId", goods.getId());
			i.putExtra("technicianId", goods.getStUser());
			i.putExtra("name", goods.getTitle());
			i.putExtra("technician", technician!=null?technician.getUserNm():"");
			i.putExtra("price", priceText(goods.getPriceLow()));
			i.putExtra("logo", goods.getImage());
			ZLHApplication.getApplication().switchToPage(instance, OrderConfirmActivity.class, i);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the goods detail; the technician is loaded only after it is shown.
	 */
	class GetGoodsDetailTask extends AsyncTask<String, Void, StGoods>{

		private String id;

		@Override
		protected StGoods doInBackground(String... params) {
			id=params[0];
			return ServiceUtil.getGoodsDetail(id, getLoginName());
		}

		@Override
		protected void onPostExecute(StGoods result) {
			// A load started for an earlier goodsId (before onNewIntent) is dropped.
			if(!TextUtils.equals(id, goodsId)){
				return;
			}
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			if(result==null){
				ToastUtil.showBottomToast("获取服务详情失败");
				return;
			}
			goods=result;
			ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+result.getImage(),
					logo,
					ZLHApplication.application.getImgWrapOptions(),
					null);
			name.setText(result.getTitle());
			price.setText(priceText(result.getPriceLow()));
			oldPrice.setText(priceText(result.getPrice()));
			sale.setText(String.format(getString(R.string.goods_count), ""
					+(result.getCout()==null?0:result.getCout())));
			haoShi.setText(result.getHaoShi()==null?"":result.getHaoShi());
			baoChi.setText(result.getBaoChi()==null?"":result.getBaoChi());
			desc.setText(result.getDsc()==null?"":result.getDsc());
			showCollect(isCollected());
			if(!TextUtils.isEmpty(result.getStUser())){
				if(DeviceUtil.getSdkVersion()<11){
					new GetTechnicianDetailTask().execute(result.getStUser());
				}else{
					new GetTechnicianDetailTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR,
							result.getStUser());
				}
			}
		}

	}

	class GetTechnicianDetailTask extends AsyncTask<String, Void, StStyuser>{

		private String id;

		@Override
		protected StStyuser doInBackground(String... params) {
			id=params[0];
			return ServiceUtil.getTechnicianDetail(id);
		}

		@Override
		protected void onPostExecute(StStyuser result) {
			if(result==null||goods==null||!TextUtils.equals(id, goods.getStUser())){
				return;
			}
			technician=result;
			ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+result.getImage(),
					technicianHead,
					ZLHApplication.application.getAvatarOptions(),
					null);
			technicianName.setText(result.getUserNm());
		}

	}

	/**
	 * Adds the goods to the favourites or removes it, by its current isCollect; the button
	 * flips only when the server reports success.
	 */
	class ChangeFavTask extends AsyncTask<String, Void, Boolean>{

		private boolean collected;
		private String userId;
		private StGoods target;

		@Override
		protected void onPreExecute() {
			collected=isCollected();
			userId=getLoginUserId();
			target=goods;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if(collected){
				return ServiceUtil.delFavGoods(userId, target.getId());
			}else{
				return ServiceUtil.addFavGoods(userId, target.getId());
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			isFavChanging=false;
			if(result){
				target.setIsCollect(collected?"0":"1");
				// The page may show another goods by now (onNewIntent); only its own button flips.
				if(target==goods){
					showCollect(!collected);
				}
				ToastUtil.showBottomToast(collected?"已取消收藏":"收藏成功");
			}else{
				ToastUtil.showBottomToast("操作失败，请稍后重试");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		instance=this;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// A dialog still showing when the page goes would leak its window.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

}
