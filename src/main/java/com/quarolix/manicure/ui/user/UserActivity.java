/*
 * Shows the user centre: the logged-in customer's or technician's name and avatar, links to
 * favourites, addresses and coupons, a service-line call button, and avatar replacement. A tap on
 * the head image leads through chooseImgWay either to cameraTake, whose shot startPhotoZoom sends
 * to the system cropper, or to selectPhoto, a gallery pick with crop extras. Both end in
 * onActivityResult under PHOTO_SELECT, which shows the temp file and starts UpdateUserAvatarTask
 * to upload it. With nobody logged in, taps on the name or image open LoginActivity and the three
 * item rows ignore taps.
 */
package com.quarolix.manicure.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.settingstore.AppPreferenceSetting;
import com.quarolix.manicure.ui.common.LoginActivity;
import com.quarolix.manicure.ui.common.LogoutDialogActivity;
import com.quarolix.manicure.ui.view.CircularImage;
import com.quarolix.manicure.ui.view.TipDialog;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.SdCardUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心
 */
public class UserActivity extends Activity implements OnClickListener{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity;
	 * dialogs and page switches use it as their Context.
	 */
	private static UserActivity instance;
	private TextView title;
	private ImageView telBtn;// 联系客服电话按钮
	private RelativeLayout item1;// 常用美甲
	private RelativeLayout item2;// 常用地址
	private RelativeLayout item3;// 优惠券
	private CircularImage head;
	private TextView username;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0.
	 */
	private long mExitTime;
	
	/**
	 * Request codes for onActivityResult; the cropper started after the camera also reports under
	 * PHOTO_SELECT.
	 */
	private static final int CAMERA_TAKE = 1;
	private static final int PHOTO_SELECT = 2;
	/**
	 * File URI of the temp avatar handed to the camera; startPhotoZoom later crops that same file
	 * in place.
	 */
	private Uri cameraPhotoUri = null;
	private String avatarName = null;
    private String avatarNameTemp = null;
    private boolean isNewAvatar = false;
	
	public static UserActivity getInstance(){
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user); 
		PushAgent.getInstance(this).onAppStart();
    	instance = this;
    	
    	this.initUI();
    	this.initListener();
    	this.initData();
	}
	
	private void initUI() {
		this.title = (TextView) findViewById(R.id.title);
		this.telBtn = (ImageView) findViewById(R.id.ico_tel);
		this.username = (TextView) findViewById(R.id.username);
		this.head = (CircularImage) findViewById(R.id.ivAvatar);
		this.item1 = (RelativeLayout) findViewById(R.id.item1);
		this.item2 = (RelativeLayout) findViewById(R.id.item2);
		this.item3 = (RelativeLayout) findViewById(R.id.item3);
	}
	
	private void initListener() {
		// 联系客户按钮设置点监听
		this.telBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				call();// 打电话
			}
		});
		
		// 用户名设置点监听
		this.username.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果未登录，跳转到登陆页面
				if(Constant.LOGIN_USER==null){
					// With nobody logged in the name works as a login link; for a logged-in user
					// the tap does nothing.
					ZLHApplication.getApplication().
    				switchToPage(instance,LoginActivity.class,null);
				}
			}
		});
		
		// 用户头像设置点监听
		this.head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果未登录，跳转到登陆页面
				if(Constant.LOGIN_USER==null){
					ZLHApplication.getApplication().
    				switchToPage(instance,LoginActivity.class,null);
				}else{
					// A logged-in user picks either a camera shot or a gallery image as the new
					// avatar.
					chooseImgWay();// 选择图片方式，自拍或者本地图库
				}
			}
		});
		
		this.item1.setOnClickListener(this);
		this.item2.setOnClickListener(this);
		this.item3.setOnClickListener(this);
	}
	
	private void initData() {
		this.title.setText("我的");
		
		// 初始化上次用户头像文件名称
		this.initAvatarName();
    	// 显示用户头像
		this.setAvatar(this.avatarName);
	}
	
	private void initAvatarName(){
		// Example: avatarName "tx.png" gives the temp name "tx.png.temp.png"; new pictures are
		// written to the temp file and the upload sends that file.
		this.avatarName = "tx.png";
		this.avatarNameTemp = this.avatarName + ".temp.png";
	}
	
	/**
	 * 拨打联系客服电话
	 */
	private void call(){
		// Dialing needs no login; the number comes from Constant.TEL.
		final TipDialog sureDialog = new TipDialog(instance,
												   "确认呼叫" + Constant.TEL + "?",
									   		   	       "确认","取消");
		sureDialog.show();
		sureDialog.setCancelable(true);
		sureDialog.setCanceledOnTouchOutside(true);
		
		sureDialog.findViewById(R.id.btnSure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sureDialog!=null) {
					sureDialog.dismiss();
				}
				// 拨打电话
				Intent it = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + Constant.TEL));
				startActivity(it);
			}
		});
		
	    sureDialog.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sureDialog!=null) {
					sureDialog.dismiss();
				}
			}
		});
	    
	}
	
	private void chooseImgWay(){
		final TipDialog imgDialog = new TipDialog(instance,
												  "选择图片",
									   		      "去拍照","去图库");
		imgDialog.show();
		imgDialog.setCancelable(true);
		imgDialog.setCanceledOnTouchOutside(true);
		
		// The confirm button ("去拍照") opens the camera and the cancel button ("去图库") opens the
		// gallery, so neither button simply closes the dialog; back or a touch outside does.
		imgDialog.findViewById(R.id.btnSure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraTake();
				if (imgDialog!=null) {
					imgDialog.dismiss();
				}
			}
		});
		
	    imgDialog.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhoto();
				if (imgDialog!=null) {
					imgDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 自拍更改头像
	 */
	private void cameraTake(){
		File outDir = new File(AppPreferenceSetting.getTxDIR());
        // The avatar directory is created first so the camera app has somewhere to write the file.
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
	    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // Kept in a field because onActivityResult does not get the path back from the camera and
	    // passes this URI on to startPhotoZoom.
	    cameraPhotoUri = Uri.fromFile(new File(AppPreferenceSetting.getTxDIR(), avatarNameTemp));
    	it.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
	    this.startActivityForResult(it, CAMERA_TAKE);
	}
	
	/**
	 * 本地图库选择更改头像
	 */
	private void selectPhoto(){
		File outDir = new File(AppPreferenceSetting.getTxDIR());
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		it.setType("image/*");
		// Requests a square 1:1, 96x96 JPEG crop into the temp file. Only gallery apps that
		// support these extras honour them; for the others onActivityResult reads the returned
		// image, so an earlier temp file is removed first.
		new File(AppPreferenceSetting.getTxDIR(), avatarNameTemp).delete();
		it.putExtra("output", Uri.fromFile(new File(AppPreferenceSetting.getTxDIR(), avatarNameTemp)));
		it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		it.putExtra("crop", "true");
		it.putExtra("aspectX", 1);
		it.putExtra("aspectY", 1);
		it.putExtra("outputX", 96);
		it.putExtra("outputY", 96);
		it.putExtra("return-data", true);
	    this.startActivityForResult(it,PHOTO_SELECT);
	}
	
	 @Override 
     public void onActivityResult(int requestCode,int resultCode, Intent data){
		// Canceled or failed results change nothing and start no upload.
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case CAMERA_TAKE:
				// The crop result comes back under PHOTO_SELECT, which shows and uploads the temp
				// file; the uncropped shot is not uploaded.
				this.startPhotoZoom(cameraPhotoUri);	  
				return;
			case PHOTO_SELECT:
				// 图库未按 output 写入临时文件时，读取返回的图片
				File temp = new File(SdCardUtil.getAvatarPath(this.avatarNameTemp));
				// Copies only when the gallery did not write the temp file itself and returned a
				// content URI; the bytes are streamed in 4096-byte chunks until read returns no
				// more data.
				if(!temp.exists() && data != null && data.getData() != null){
					try {
						InputStream in = getContentResolver().openInputStream(data.getData());
						OutputStream out = new FileOutputStream(temp);
						byte[] buf = new byte[4096];
						for(int n; (n = in.read(buf)) > 0; ){
							out.write(buf, 0, n);
						}
						in.close();
						out.close();
					} catch (IOException e) {
						// A copy failure is only logged; the code still goes on to show and upload
						// whatever is at the temp path.
						e.printStackTrace();
					}
				}
				this.isNewAvatar = true;
				// setAvatar shows the default icon if the temp file is still missing.
				this.setAvatar(this.avatarNameTemp);
				break;
			}
			
			// 更新用户头像
        	if(DeviceUtil.getSdkVersion()<Build.VERSION_CODES.HONEYCOMB){
        		// CAMERA_TAKE returns above, so a camera shot is uploaded only after its crop
        		// result arrives under PHOTO_SELECT.
        		new UpdateUserAvatarTask().execute();
        	}else{
        		new UpdateUserAvatarTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
        	}
		}
	 }
	
	 @Override
	public void onClick(View v) {
		 // Without a login the three item rows do nothing.
		 if(Constant.LOGIN_USER==null){
			 return;
		 }
		 
		 switch (v.getId()){
		 case R.id.item1:
			 ZLHApplication.getApplication().
			 switchToPage(instance,UserFavListActivity.class,null);//跳转到收藏页面
			 break;
		 case R.id.item2:
			 ZLHApplication.getApplication().
			 switchToPage(instance,UserAddressListActivity.class,null);//跳转到常用地址页面
			 break;
		 case R.id.item3:
			 ZLHApplication.getApplication().
			 switchToPage(instance,UserCardListActivity.class,null);//跳转到优惠券页面
			 break;
		 default:
			 break;
		 }
	 }
	
	/**
     * 调用Android系统提供的Image Croper进行裁剪功能
     */
    private void startPhotoZoom(Uri uri) {
        // With a null URI no cropper is started, so no crop result and no upload follow.
        if (uri != null) {
        	Intent it = new Intent("com.android.camera.action.CROP");
		    it.setDataAndType(uri, "image/*");
    		// Output goes back to the input URI, so the cropped image overwrites the camera shot
    		// in the temp file; the 96x96 square matches the gallery request.
    		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    		it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    		it.putExtra("crop", "true");
    		it.putExtra("aspectX", 1);
    		it.putExtra("aspectY", 1);
    		it.putExtra("outputX", 96);
    		it.putExtra("outputY", 96);
    		it.putExtra("return-data", true);
            // Reported under PHOTO_SELECT so the crop result takes the gallery path: show the temp
            // file, then upload it.
            startActivityForResult(it, PHOTO_SELECT);
        }
    }
	
    /**
     * 显示用户头像
     */
	private void setAvatar(String avatarName){
		if(TextUtils.isEmpty(avatarName)){
			 this.head.setImageResource(R.drawable.ico_user_head);
		 }else{
			if(new File(SdCardUtil.getAvatarPath(avatarName)).exists()){
				ZLHApplication.application.getImageLoader().
	    		displayImage("file://" + SdCardUtil.getAvatarPath(avatarName), 
	    				 this.head, 
	    				 ZLHApplication.application.getAvatarOptions(), 
	    				 null);
			}else{
				this.head.setImageResource(R.drawable.ico_user_head);
			}
		 }
	}
	
	
	/**
	 * 更新用户头像
	 */
	class UpdateUserAvatarTask extends AsyncTask<String, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Uploads the single temp avatar file, at the same path that onActivityResult checks
			// and fills.
			List<String> files = new ArrayList<String>();
			files.add(SdCardUtil.getAvatarPath(avatarNameTemp));// 上传临时头像文件
			
			return ServiceUtil.asyncFileUpload(files);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The outcome is shown only as a top toast.
			if(result){
				ToastUtil.showTopToast("头像修改成功");
			}else{
				ToastUtil.showTopToast("头像修改失败");
			}
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only while it still points at this activity, so a newer instance set
		// in its own onCreate is kept.
		if(instance==this){
			instance = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    
		// 用户已登录
		if(Constant.LOGIN_USER!=null){
			// Any logged-in user that is not a StCustomer is cast to StStyuser.
			if(Constant.LOGIN_USER instanceof StCustomer){
				this.username.setText(((StCustomer)Constant.LOGIN_USER).getLoginNm());// 用户名
				// 头像
				if(TextUtils.isEmpty(((StCustomer)Constant.LOGIN_USER).getImage())){
					ZLHApplication.application.getImageLoader().
					displayImage("drawable://" + R.drawable.ico_user_head, 
							 this.head, 
							 ZLHApplication.application.getImgWrapOptions(), 
							 null);
				}else{
					// The stored image is a relative path appended to Constant.ZLH_API_IP; an
					// empty one shows the bundled default head through the same loader.
					ZLHApplication.application.getImageLoader().
					displayImage(Constant.ZLH_API_IP + ((StCustomer)Constant.LOGIN_USER).getImage(), 
							 this.head, 
							 ZLHApplication.application.getImgWrapOptions(), 
							 null);
				}
			}else{
				this.username.setText(((StStyuser)Constant.LOGIN_USER).getLoginNm());// 用户名
				// 头像
				if(TextUtils.isEmpty(((StStyuser)Constant.LOGIN_USER).getImage())){
					ZLHApplication.application.getImageLoader().
					displayImage("drawable://" + R.drawable.ico_user_head, 
							 this.head, 
							 ZLHApplication.application.getImgWrapOptions(), 
							 null);
				}else{
					ZLHApplication.application.getImageLoader().
					displayImage(Constant.ZLH_API_IP + ((StStyuser)Constant.LOGIN_USER).getImage(), 
							 this.head, 
							 ZLHApplication.application.getImgWrapOptions(), 
							 null);
				}
			}
		}else{
			// With nobody logged in the name shows the login prompt and the avatar keeps whatever
			// initData displayed.
			this.username.setText("登录");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back is always consumed. The toast appears only when mExitTime is positive and more
			// than 2000 ms old; every other press, including any press while mExitTime is still 0,
			// opens LogoutDialogActivity.
			if((System.currentTimeMillis() - mExitTime) > 2000&&mExitTime>0){
				ToastUtil.showBottomToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
            } else {
            	// 显示退出对话框页面
				ZLHApplication.getApplication().
				switchToPage(instance,LogoutDialogActivity.class,null);
            }
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
