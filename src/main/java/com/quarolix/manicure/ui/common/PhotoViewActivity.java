/*
 * Shows a swipeable gallery of image paths passed in the launching Intent under the "pics" extra,
 * one zoomable PhotoView per page, with a "current/total" counter. onCreate reads the list before
 * building the pager, because the adapter and the counter both call pics.size(), so the list must
 * be present and non-null. Each page loads its image through the application's shared image
 * loader. The page-change listener keeps the counter in step with the selected page.
 */
package com.quarolix.manicure.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.ui.view.HackyViewPager;
import com.quarolix.manicure.util.Constant;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends Activity {

	private PhotoViewActivity instance;
	private Context context;
	/**
	 * Static, so getHandler() returns the handler installed by the most recently created instance;
	 * its handleMessage ignores every message.
	 */
	private static Handler handler;
	private Intent intent;
	
	private MenuItem menuLockItem;
	
	private TextView title;
	private ViewPager mViewPager;
	private TextView pageShow;
	
	private List<String> pics;

	public static Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		instance = this;
		intent=getIntent();
		// Read before initUI sets the adapter, since the adapter's getCount and initData both read
		// pics.
		pics=(List<String>) intent.getSerializableExtra("pics");
		initUI();
		initHandler();
		initData();
		initLitener();
	}
	
	@Override
	public void onResume(){
		Log.i("PhotoViewActivity", "PhotoViewActivity onResume");
		instance = this;
		super.onResume();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		pageShow=(TextView) findViewById(R.id.page_show);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new SamplePagerAdapter());
		
	}
	
	private void initHandler(){
		handler = new Handler() {
		
				@Override
				public void handleMessage(Message msg) {

				}
			};
	}

	private void initData() {

		context=this;
		
		title.setText("相册");
		// The pager starts at position 0, so the counter begins at 1; with three pics it reads
		// "1/3".
		pageShow.setText("1/"+pics.size());
		
	}

	private void initLitener() {
		
		title.setOnClickListener(new BackNavListener());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so selecting position 2 of 3 shows "3/3".
				pageShow.setText((position+1)+"/"+pics.size());
			}
			
		});
		
		
	}

	
	
	@Override
	public void onPause() {
		Log.i("PhotoViewActivity", "PhotoViewActivity onPause");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.i("PhotoViewActivity", "PhotoViewActivity onStop");
	    super.onStop();
	}
	
	@Override
	public void onDestroy(){
		Log.i("PhotoViewActivity", "PhotoViewActivity onDestroy");
		super.onDestroy();
	}
	
	
	/**
	 * 获取customer数据
	 * 
	 */
	class GetPhotoTask extends AsyncTask<String, Void, StCustomer> {

		@Override
		protected StCustomer doInBackground(String... params) {
			return new StCustomer();
		}

		@Override
		protected void onPostExecute(StCustomer result) {

		}
	}
	
	
    /**
     * Builds each page on demand from pics. instantiateItem returns the PhotoView itself as the
     * page key, so isViewFromObject compares by identity and destroyItem casts the key back to a
     * View to remove it.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            
            // Each list entry is appended to the API host constant to form the full image address,
            // and the image loads with the avatar display options and no listener.
            ZLHApplication.application.getImageLoader().displayImage(
    				Constant.ZLH_API_IP+pics.get(position), photoView,
    				ZLHApplication.application
    						.getAvatarOptions(), null);

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

    }

}
