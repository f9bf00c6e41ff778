package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quarolix.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StEvalua;
import com.quarolix.manicure.ui.view.CircularImage;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 造型师评价列表
 *
 * Paged comments of one technician: pull-down reloads page 1, pull-up appends the next page of 10.
 */
public class CommentListActivity extends Activity{

	private static CommentListActivity instance;
	private TextView title;
	private PullToRefreshListView commentsLV;
	private List<StEvalua> commentsData=new ArrayList<StEvalua>();
	private CommentListAdapter adapter;
	private Intent intent;
	private String technicianId;
	private int page=1;
	/**
	 * Guards against a second pull starting a load while one is still running; reset only in
	 * onPostExecute.
	 */
	private boolean isRefreshing;

	public static CommentListActivity getInstance(){
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		instance=this;
		intent=getIntent();
		if(intent!=null)
		technicianId=intent.getStringExtra("technicianId");
		initUI();
		initListener();
		initData();
	}

	private void initUI() {
		title=(TextView)findViewById(R.id.title);
		commentsLV=(PullToRefreshListView)findViewById(R.id.comments_list);
		commentsLV.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initListener() {
		title.setOnClickListener(new BackNavListener());
		commentsLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isRefreshing){
					isRefreshing=true;
					// Pull-down restarts from the first page.
					page=1;
					loadComments();
				}else{
					commentsLV.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isRefreshing){
					isRefreshing=true;
					page++;
					loadComments();
				}else{
					commentsLV.onRefreshComplete();
				}
			}
		});
	}

	private void initData() {
		title.setText("用户评价");
		adapter=new CommentListAdapter(instance,commentsData);
		commentsLV.setAdapter(adapter);
		isRefreshing=true;
		loadComments();
	}

	private void loadComments() {
		if(DeviceUtil.getSdkVersion()<11){
			new GetCommentListTask().execute();
		}else{
			new GetCommentListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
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
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	class GetCommentListTask extends AsyncTask<String, Void, List<StEvalua>>{

		private int loadPage;

		@Override
		protected void onPreExecute() {
			loadPage=page;
		}

		@Override
		protected List<StEvalua> doInBackground(String... params) {
			return ServiceUtil.getComment(technicianId, loadPage, Constant.PAGE_SIZE_10);
		}

		@Override
		protected void onPostExecute(List<StEvalua> result) {
			commentsLV.onRefreshComplete();
			if(result==null){
				// A failed next page is asked for again on the next pull-up.
				if(loadPage>1){
					page=loadPage-1;
				}
				ToastUtil.showBottomToast("获取评价失败");
			}else if(loadPage==1){
				commentsData.clear();
				commentsData.addAll(result);
				adapter.notifyDataSetChanged();
			}else if(result.size()==0){
				page=loadPage-1;
				ToastUtil.showBottomToast("没有更多评价了");
			}else{
				commentsData.addAll(result);
				adapter.notifyDataSetChanged();
			}
			// Cleared even on failure so the user can pull again.
			isRefreshing=false;
		}
	}

	/**
	 * One row per comment: avatar, name, time, rating and text.
	 */
	static class CommentListAdapter extends BaseAdapter{

		private Context context;
		private List<StEvalua> items;
		private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");

		public CommentListAdapter(Context context, List<StEvalua> items) {
			this.context=context;
			this.items=items;
		}

		@Override
		public int getCount() {
			return items==null?0:items.size();
		}

		@Override
		public StEvalua getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_comments, parent, false);
				viewHolder=new ViewHolder();
				viewHolder.headIV=(CircularImage)convertView.findViewById(R.id.ivAvatar);
				viewHolder.nameTV=(TextView)convertView.findViewById(R.id.name);
				viewHolder.timeTV=(TextView)convertView.findViewById(R.id.time);
				viewHolder.levelRB=(RatingBar)convertView.findViewById(R.id.order_level);
				viewHolder.contentTV=(TextView)convertView.findViewById(R.id.content);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			StEvalua item=getItem(position);
			// A commenter without a picture gets the default head.
			if(TextUtils.isEmpty(item.getImage())){
				ZLHApplication.application.getImageLoader().displayImage("drawable://"+R.drawable.ico_user_head,
						viewHolder.headIV,
						ZLHApplication.application.getAvatarOptions(),
						null);
			}else{
				ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+item.getImage(),
						viewHolder.headIV,
						ZLHApplication.application.getAvatarOptions(),
						null);
			}
			viewHolder.nameTV.setText(showName(item));
			viewHolder.timeTV.setText(showTime(item.getAdTime()));
			viewHolder.levelRB.setRating(item.getEvLevel()==null?0f:item.getEvLevel().floatValue());
			viewHolder.contentTV.setText(item.getContent());
			return convertView;
		}

		/**
		 * The nickname, else the login name.
		 */
		private String showName(StEvalua item){
			if(!TextUtils.isEmpty(item.getUserNm())){
				return item.getUserNm();
			}
			return item.getLoginNm()==null?"":item.getLoginNm();
		}

		/**
		 * adTime is epoch milliseconds as text; anything else is shown as it came.
		 */
		private String showTime(String adTime){
			if(TextUtils.isEmpty(adTime)){
				return "";
			}
			try {
				return sdf.format(new Date(Long.parseLong(adTime)));
			} catch (NumberFormatException e) {
				return adTime;
			}
		}

		static class ViewHolder{
			CircularImage headIV;
			TextView nameTV;
			TextView timeTV;
			RatingBar levelRB;
			TextView contentTV;
		}
	}

}
