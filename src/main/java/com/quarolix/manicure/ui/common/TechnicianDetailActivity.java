/*
 * Shows one technician's profile and their works for the id passed in the starting Intent's
 * "technicianId" extra. onCreate binds views, wires click handlers and then starts
 * GetTechnicianDetailTask. That task's onPostExecute fills the profile fields, builds the photo
 * strip and only then starts GetWorksTask, so works load only after the profile lookup returns
 * non-null. GetWorksTask hands the goods list to the grid adapter and then stretches the grid to
 * its full height. Clicks on a work, the comments row and the photo strip each open another page
 * through ZLHApplication.switchToPage, passing the static instance as the source.
 */
package com.quarolix.manicure.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.adapter.GoodsListAdapter;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StGoods;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.ui.view.CircularImage;
import com.quarolix.manicure.util.DensityUtil;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.ServiceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TechnicianDetailActivity extends Activity implements View.OnClickListener{

	/**
	 * Static handle to this screen, set in onCreate and again in onResume; click handlers and both
	 * tasks pass it on as the Context or source page.
	 */
	private static TechnicianDetailActivity instance;
	private TextView name,desc,avgPrice,totalOrder,zy,ss,gt,title;
	private RelativeLayout showMoreCommentsRL;
	private LinearLayout picLL;
	private RatingBar level;
	private CircularImage headShow;
	private GridView worksGV;
	private Intent intent;
	/**
	 * Read from the launch Intent; it stays null when there is no Intent or no such extra, and
	 * both tasks send it to ServiceUtil as it is.
	 */
	private String technicianId;
	private GoodsListAdapter adapter;
	/**
	 * Backing list handed to GoodsListAdapter when the adapter is created; later results reach the
	 * adapter through setItems.
	 */
	private List<StGoods> worksData=new ArrayList<StGoods>();
	/**
	 * Photo paths from the last profile result; null until that result arrives, and the photo
	 * strip click does nothing while it is null or empty.
	 */
	private List<String> pics;

	public static TechnicianDetailActivity getInstance(){
		return instance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technician_detail);
		instance=this;
		intent=getIntent();
		if(intent!=null)
		technicianId=intent.getStringExtra("technicianId");
		// initUI must run first, because initListener and initData use the views it looks up.
		initUI();
		initListener();
		initData();
	}
	
	private void initUI() {
		title=(TextView)findViewById(R.id.title);
		headShow=(CircularImage)findViewById(R.id.ivAvatar);
		worksGV=(GridView)findViewById(R.id.works_gv);
		worksGV.setFocusable(false);
		showMoreCommentsRL=(RelativeLayout)findViewById(R.id.showMoreCommentsRL);
		picLL=(LinearLayout)findViewById(R.id.picLL);
		name=(TextView)findViewById(R.id.name);
		desc=(TextView)findViewById(R.id.technician_desc);
		level=(RatingBar)findViewById(R.id.technician_level);
		avgPrice=(TextView)findViewById(R.id.avg_price);
		totalOrder=(TextView)findViewById(R.id.order_count);
		zy=(TextView)findViewById(R.id.zy);
		gt=(TextView)findViewById(R.id.gt);
		ss=(TextView)findViewById(R.id.ss);
	}

	private void initListener() {
		title.setOnClickListener(new BackNavListener());
		worksGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked cell's tag holds a GoodsListAdapter.ViewHolder, and its goodsId is
				// sent to the goods detail page.
				GoodsListAdapter.ViewHolder vh=(GoodsListAdapter.ViewHolder)view.getTag();
				Intent intent=new Intent();
				intent.putExtra("goodsId", vh.goodsId);
				ZLHApplication.getApplication().switchToPage(instance, GoodsDetailActivity.class, intent);
			}
		});
		showMoreCommentsRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.putExtra("technicianId", technicianId);
				ZLHApplication.getApplication().switchToPage(instance, CommentListActivity.class, intent);
			}
		});
		picLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pics!=null&&pics.size()>0){
					// The list is added to this activity's own launch Intent, which is then passed
					// on to the photo viewer.
					intent.putExtra("pics", (Serializable)pics);
					ZLHApplication.getApplication().switchToPage(instance, PhotoViewActivity.class, intent);
				}
			}
		});
	}
	
	private void initData() {
		title.setText("造型师详情");
		// The adapter is attached before any task runs, so the grid starts empty and is filled
		// later by GetWorksTask.
		adapter=new GoodsListAdapter(instance,worksData);
		worksGV.setAdapter(adapter);
		// executeOnExecutor exists only from Honeycomb (API 11), so older devices fall back to
		// execute(); newer ones run on the app's shared FULL_TASK_EXECUTOR.
		if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
			new GetTechnicianDetailTask().execute();
		}else{
			new GetTechnicianDetailTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
		}
	}
	
	class GetTechnicianDetailTask extends AsyncTask<String, Void, StStyuser>{

		@Override
		protected StStyuser doInBackground(String... params) {
			// Runs off the main thread; the AsyncTask params are unused, and the id comes from the
			// technicianId field.
			return ServiceUtil.getTechnicianDetail(technicianId);
		}

		@Override
		protected void onPostExecute(StStyuser result) {
			// A failed lookup returns null and leaves the screen empty.
			if(result==null){
				return;
			}
			// Each image path is appended to Constant.ZLH_API_IP to form the address handed to the
			// image loader.
			ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+result.getImage(),
					headShow,
					ZLHApplication.application.getAvatarOptions(),
					null);
			name.setText(result.getUserNm());
			level.setRating(result.getEvLevel());
			avgPrice.setText("平均价￥"+result.getPriceAvg());
			totalOrder.setText("接单数"+result.getCout());
			desc.setText(result.getDsc());
			zy.setText(result.getZhuanYe());
			gt.setText(result.getGouTong());
			ss.setText(result.getShouShi());
			// One params object is shared by all four photo slots. Width 0 with weight 1 splits
			// picLL into equal columns, each 80dp tall with 1dp margins on the left and right.
			LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(0,DensityUtil.dip2px(instance, 80),1f);
			llp.setMargins(DensityUtil.dip2px(instance, 1), 0,DensityUtil.dip2px(instance,1), 0);
			pics=result.getImages();
			// When images is non-null, exactly four slots are added, and any slot past the list's
			// size stays INVISIBLE so it keeps its width. With 2 paths, slots 1 and 2 show images
			// while slots 3 and 4 stay blank but still take a quarter each; paths after the fourth
			// are not shown.
			if(pics!=null){
				ImageView iv1=new ImageView(instance);
				iv1.setScaleType(ImageView.ScaleType.CENTER);
				iv1.setLayoutParams(llp);
				if(pics.size()>0){
					ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+pics.get(0),
							iv1,
							ZLHApplication.application.getImgWrapOptions(),
							null);
					iv1.setVisibility(ImageView.VISIBLE);
				}else{
					iv1.setVisibility(ImageView.INVISIBLE);
				}
				picLL.addView(iv1);
				ImageView iv2=new ImageView(instance);
				iv2.setScaleType(ImageView.ScaleType.CENTER);
				iv2.setLayoutParams(llp);
				if(pics.size()>1){
					ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+pics.get(1),
							iv2,
							ZLHApplication.application.getImgWrapOptions(),
							null);
					iv2.setVisibility(ImageView.VISIBLE);
				}else{
					iv2.setVisibility(ImageView.INVISIBLE);
				}
				picLL.addView(iv2);
				ImageView iv3=new ImageView(instance);
				iv3.setScaleType(ImageView.ScaleType.CENTER);
				iv3.setLayoutParams(llp);
				if(pics.size()>2){
					ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+pics.get(2),
							iv3,
							ZLHApplication.application.getImgWrapOptions(),
							null);
					iv3.setVisibility(ImageView.VISIBLE);
				}else{
					iv3.setVisibility(ImageView.INVISIBLE);
				}
				picLL.addView(iv3);
				ImageView iv4=new ImageView(instance);
				iv4.setScaleType(ImageView.ScaleType.CENTER);
				iv4.setLayoutParams(llp);
				if(pics.size()>3){
					ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+pics.get(3),
							iv4,
							ZLHApplication.application.getImgWrapOptions(),
							null);
					iv4.setVisibility(ImageView.VISIBLE);
				}else{
					iv4.setVisibility(ImageView.INVISIBLE);
				}
				picLL.addView(iv4);
			}
			// Works are requested only here, after a non-null profile, with the same API-level
			// choice of executor as initData.
			if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
				new GetWorksTask().execute();
			}else{
				new GetWorksTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
			}
		}
		
	}
	
	class GetWorksTask extends AsyncTask<String, Void, List<StGoods>>{

		@Override
		protected List<StGoods> doInBackground(String... params) {
			// Asks ServiceUtil for goods with a "stUser=" filter built from technicianId; the
			// other arguments are fixed values.
			return ServiceUtil.getGoods(null,
					1,
					1,
					20,
					"stUser="+technicianId);
		}

		@Override
		protected void onPostExecute(List<StGoods> result) {
			// A null result leaves the grid as it was; otherwise the adapter gets the new list and
			// the grid is resized to fit it.
			if(result!=null){
			adapter.setItems(result);
			adapter.notifyDataSetChanged();
			// Must follow notifyDataSetChanged so the height is measured from the new item count.
			setGridViewHeightBasedOnChildren(worksGV);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls through to default.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Sizes the grid to show every row at once, assuming two columns. For 5 items rowCount is 3,
	 * so the height is three measured item heights plus 2 vertical spacings plus top and bottom
	 * padding.
	 */
	@SuppressLint("NewApi")
	public void setGridViewHeightBasedOnChildren(GridView gridView) {  
        // 获取GridView对应的Adapter  
        ListAdapter listAdapter = gridView.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;  
        int count=listAdapter.getCount();
		// 两列显示，行数向上取整
		int rowCount;
        if(count%2==0)rowCount=count/2;
        else rowCount=count/2+1;
        for (int i = 0; i < rowCount; i++) {  
            // Measures the first rowCount items and takes their heights as the rows' heights.
            View listItem = listAdapter.getView(i, null, gridView);  
            // measure(0, 0) passes MeasureSpec UNSPECIFIED for both sizes, so each item reports
            // its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 累加每行的高度  
        }  
        ViewGroup.LayoutParams params = gridView.getLayoutParams();  
        params.height = totalHeight + gridView.getVerticalSpacing()*(rowCount-1)+gridView.getPaddingTop()+gridView.getPaddingBottom();  
        // params.height最后得到整个GridView完整显示需要的高度  
        gridView.setLayoutParams(params);  
    }  
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores instance when the screen comes back to the front.
		instance=this;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

}
