/*
 * Shows one technician's evaluations, using the id from the "technicianId" extra, in a
 * pull-to-refresh list that allows both pulls. Each load runs GetCommentListTask, which fetches
 * the page named by the shared page field on a background thread. The result replaces the rows
 * when page is 1 and is appended otherwise. The adapter draws from the same list object. A failed
 * load, or an empty later page, leaves the rows as they were.
 */
package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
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

	private TextView title;
	private PullToRefreshListView commentsLV;
	private List<StEvalua> commentsData=new ArrayList<StEvalua>();
	private CommentListAdapter adapter;
	private String technicianId;
	/**
	 * 1-based number of the page the next load asks for; the pull handlers set it before loading,
	 * and an empty later page steps it back.
	 */
	private int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		technicianId=getIntent().getStringExtra("technicianId");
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
				page=1;// 下拉从第一页重新加载
				loadComments();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moves on to the next page; if that page comes back empty, onPostExecute undoes
				// the step.
				page++;
				loadComments();
			}
		});
	}

	private void initData() {
		title.setText("用户评价");
		adapter=new CommentListAdapter(this,commentsData);
		commentsLV.setAdapter(adapter);
		// The first load runs with page 1 and fills the empty list.
		loadComments();
	}

	private void loadComments() {
		// Below Honeycomb, execute already runs tasks in parallel; from Honeycomb on it runs them
		// one at a time, so the app's executor is passed explicitly.
		if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
			new GetCommentListTask().execute();
		}else{
			new GetCommentListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
		}
	}

	class GetCommentListTask extends AsyncTask<String, Void, List<StEvalua>>{

		@Override
		protected List<StEvalua> doInBackground(String... params) {
			// page is read on the background thread when the task runs, not when the task was
			// created.
			return ServiceUtil.getComment(technicianId, page, Constant.PAGE_SIZE_10);
		}

		@Override
		protected void onPostExecute(List<StEvalua> result) {
			// Runs first so that the header or footer hides on every outcome, failure included.
			commentsLV.onRefreshComplete();
			if(result==null){
				ToastUtil.showBottomToast("获取评价失败");
			}else if(page>1&&result.size()==0){
				page--;// 下次上拉仍取这一页
				ToastUtil.showBottomToast("没有更多评价了");
			}else{
				// Page 1 means the first load or a pull-down, so the old rows are dropped before
				// the new ones are added.
				if(page==1){
					commentsData.clear();
				}
				commentsData.addAll(result);
				// commentsData is the same list object the adapter holds, so a notify is all the
				// adapter needs.
				adapter.notifyDataSetChanged();
			}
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
			return items.size();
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
			// Inflated against the parent with attachToRoot false, so the list's layout params
			// apply and the list adds the row itself.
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
			// Falls back to the login name when the user name is null or empty.
			viewHolder.nameTV.setText(TextUtils.isEmpty(item.getUserNm())?item.getLoginNm():item.getUserNm());
			// adTime holds epoch milliseconds as text and is shown as year-month-day hour:minute.
			viewHolder.timeTV.setText(sdf.format(new Date(Long.parseLong(item.getAdTime()))));
			viewHolder.levelRB.setRating(item.getEvLevel().floatValue());
			viewHolder.contentTV.setText(item.getContent());
			return convertView;
		}

		/**
		 * Keeps a row's child views, so findViewById runs only once per inflated row and reused
		 * rows skip it.
		 */
		static class ViewHolder{
			CircularImage headIV;
			TextView nameTV;
			TextView timeTV;
			RatingBar levelRB;
			TextView contentTV;
		}
	}

}
