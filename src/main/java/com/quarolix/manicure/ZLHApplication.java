/*
 * Application object that, on creation, publishes itself in a static field, starts a cached thread
 * pool and stores the TxDIR directory when none is saved. It then opens the database, configures
 * the shared image loader and, outside debug builds, installs a crash handler. Views reach it
 * through getApplication() to get lazily built image display options and the loader instance.
 * switchToPage starts another activity so that an existing instance is reused, and overrides the
 * transition animation.
 */
package com.quarolix.manicure;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quarolix.manicure.settingstore.AppPreferenceSetting;
import com.quarolix.manicure.util.CrashHandler;
import com.quarolix.manicure.util.DBUtil;
import com.quarolix.manicure.util.SdCardUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZLHApplication extends Application {

	/**
	 * Set in onCreate, and static callers such as initImageLoader and the adapters read it, so it
	 * is null until the application has been created.
	 */
	public static ZLHApplication application = null;

	public static ExecutorService FULL_TASK_EXECUTOR  = null;

	private DisplayImageOptions imgOptions = null;

	private DisplayImageOptions imgWrapOptions = null;

	private DisplayImageOptions avatarOptions = null;

	private ImageLoader imageLoader = null;

	private SimpleImageLoadingListener imageLoadingListener = null;

	private Map<String, Handler> handlerMap = null;

	private Map<String, Handler> detailHandlerMap = null;

	
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// Shared pool for background work: a cached pool creates threads on demand and reuses idle
		// ones, with no upper bound on their number.
		FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
		initData();

		// The database is opened once per process here.
		DBUtil.getInstance().OpenDB();
		// Runs after the static application field is set at the top of onCreate, because the
		// configuration builder takes that field as its context.
		initImageLoader();
		catchCrash(BuildConfig.DEBUG);
	}

    /**
     * @desc：获取应用对象
     */
	public static ZLHApplication getApplication() {
		return application;
	}
	
	/**
	 * Static, yet it reads the application field, so it only works once onCreate has assigned it.
	 * The priority is NORM_PRIORITY 5 minus 2, so 3, and LIFO order makes the most recently
	 * requested images load first.
	 */
	public static void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		ImageLoader.getInstance().init(config);
	}
	
	private void catchCrash(boolean isDebug) {
		// The handler is installed only outside debug builds; with DEBUG fixed to true in
		// BuildConfig, this branch is skipped.
		if(!isDebug) {
			CrashHandler crashHandler = CrashHandler.getInstance();    
			crashHandler.init(getApplicationContext());
		}
		
	}
	
	private void initData() {

		// Writes the directory only when external storage reports a path and no directory was
		// saved before, so a stored value is never replaced.
		if(!TextUtils.isEmpty(SdCardUtil.getExternalStoragePath()) && AppPreferenceSetting.getTxDIR() == null) {
			AppPreferenceSetting.setTxDIR(SdCardUtil.getSavedDir("/appuser/txs"));
		}
		
	}
	
	public DisplayImageOptions getImgOptions() {
		// Built once and reused afterwards. The default image covers loading, empty URI and
		// failure, corners are rounded with radius 20, and images are cached on disk but not in
		// memory, decoded as RGB_565 at two bytes per pixel.
		if(imgOptions == null)
			imgOptions = new DisplayImageOptions.Builder().showImageOnLoading(
					R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
					.showImageOnFail(R.drawable.default_img).cacheInMemory(false)
					.cacheOnDisc(true).considerExifParams(true).resetViewBeforeLoading(true)
					.displayer(new RoundedBitmapDisplayer(20)).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imgOptions;
	}

	public DisplayImageOptions getImgWrapOptions() {
		// Uses the same placeholders as getImgOptions but without rounded corners or a forced
		// scale type, and it caches in memory as well; both adapters use these options.
		if(imgWrapOptions == null)
			imgWrapOptions = new DisplayImageOptions.Builder().showImageOnLoading(
					R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
					.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).resetViewBeforeLoading(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		return imgWrapOptions;
	}

	public DisplayImageOptions getAvatarOptions() {
		// No placeholder images are set here; like getImgOptions, it caches on disk only and
		// stretches to the exact view size.
		if(avatarOptions == null)
			avatarOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc(true)
					.considerExifParams(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		return avatarOptions;
	}

	/**
	 * Lazily caches the library singleton, whose init has already run from onCreate.
	 */
	public ImageLoader getImageLoader() {
		if(imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}

	/**
	 * A null intent is replaced by a new one, so callers pass an intent only to carry extras.
	 * CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target forward and
	 * finishes the activities above it, instead of stacking a new copy.
	 */
	public void  switchToPage(Activity activity, Class<?> activityClass, Intent intent) {
		if(intent == null)
			intent = new Intent();
		intent.setClass(application, activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);

		int flag = 0;
		switch(flag) {
		case 0:
			activity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
			break;
		case 1:
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
}
