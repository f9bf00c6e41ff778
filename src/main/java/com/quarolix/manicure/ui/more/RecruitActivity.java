/*
 * Collects a craftsman job application and submits it: onCreate looks up the form fields, makes
 * the title a back control and sets the heading. The radio group's listener copies the checked
 * button's tag into hasExperienceVal. onClick checks that each text field is non-blank and at
 * least one interest box is ticked, and shows a top toast for the first check that fails. Only
 * after every check passes does SubmitRecruitTask build an StEmploy from the form and send it,
 * then return to MainActivity on success.
 */
package com.quarolix.manicure.ui.more;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StEmploy;
import com.quarolix.manicure.ui.MainActivity;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

public class RecruitActivity extends Activity implements View.OnClickListener {

	private static RecruitActivity instance;
	
	private TextView title;
	private EditText city;
	private EditText name;
	private EditText mobile;
	private EditText workYears;
	private RadioGroup hasExperience;
	private CheckBox intent1;
	private CheckBox intent2;
	private CheckBox intent3;
	private Button submitBtn;
	
	/**
	 * Stays null until a radio button in the group is checked.
	 */
	private String hasExperienceVal;
	/**
	 * Rebuilt from scratch on each submit, so selections from earlier attempts don't pile up.
	 */
	private String lookIn = "";
	
	public static RecruitActivity getInstance(){
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recruit);
		
		instance = this;
		
		this.initUI();
		this.initListener();
		this.initData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		
		title = (TextView) findViewById(R.id.title);
		city = (EditText) findViewById(R.id.city);
		name = (EditText) findViewById(R.id.name);
		mobile = (EditText) findViewById(R.id.mobile);
		workYears = (EditText) findViewById(R.id.work_years);
		hasExperience = (RadioGroup) findViewById(R.id.has_experience);
		intent1 = (CheckBox) findViewById(R.id.intent1);
		intent2 = (CheckBox) findViewById(R.id.intent2);
		intent3 = (CheckBox) findViewById(R.id.intent3);
		submitBtn = (Button) findViewById(R.id.submit_btn);
	
	}

	/**
	 * 初始化Listener
	 */
	private void initListener() {
		title.setOnClickListener(new BackNavListener());
		
		hasExperience.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        // The button is found through the group's checked id, and its layout tag supplies
		        // the stored value.
		        RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
		        hasExperienceVal = (String)rb.getTag();
		    }
		});
		
		submitBtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		title.setText("招聘手艺人");
		
	}

	@Override
	public void onClick(View view) {
		// Fields are trimmed, so input that is only whitespace counts as empty; the checks run in
		// order and stop at the first failure.
		if(TextUtils.isEmpty(city.getText().toString().trim())){
			ToastUtil.showTopToast("请填写所在城市");
		}else if(TextUtils.isEmpty(name.getText().toString().trim())){
			ToastUtil.showTopToast("请填写姓名");
		}else if(TextUtils.isEmpty(mobile.getText().toString().trim())){
			ToastUtil.showTopToast("请填联系电话");
		}else if(TextUtils.isEmpty(workYears.getText().toString().trim())){
			ToastUtil.showTopToast("请填写工作年限");
		}else if(!intent1.isChecked() && !intent2.isChecked() && !intent3.isChecked()){
			ToastUtil.showTopToast("请选择看中公司哪方面");
		}else{
		
			// executeOnExecutor exists only from Honeycomb on; older devices use execute()
			// instead.
			if(DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB){
	    		new SubmitRecruitTask().execute();
	    	}else{
	    		new SubmitRecruitTask().executeOnExecutor(
	    				ZLHApplication.FULL_TASK_EXECUTOR);
	    	}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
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
	
	
	/**
	 * doInBackground reads the form and posts it; onPostExecute reports the Boolean outcome with a
	 * toast.
	 */
	class SubmitRecruitTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			StEmploy e = new StEmploy();
			e.setCity(city.getText().toString().trim());
			e.setName(name.getText().toString().trim());
			e.setMobile(mobile.getText().toString().trim());
			e.setEAge(workYears.getText().toString().trim());
			e.setIsOpen(hasExperienceVal);
			// Each checked box adds its label plus a comma, and the last character is then cut.
			// onClick ensures at least one box is checked, so the string is never empty at the
			// cut. For example, boxes 1 and 3 checked with labels A and C give "A,C," and then
			// "A,C".
			lookIn = "";
			if(intent1.isChecked()){
				lookIn += intent1.getText().toString() + ",";
			}
			if(intent2.isChecked()){
				lookIn += intent2.getText().toString() + ",";
			}
			if(intent3.isChecked()){
				lookIn += intent3.getText().toString() + ",";
			}
			lookIn = lookIn.substring(0, lookIn.length() - 1);
			e.setLookIn(lookIn);
			return ServiceUtil.addAdvertisements(e);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){ //提交成功
				ToastUtil.showTopToast("提交成功,我们会尽快与您取得联系");
				
				// On success the user is sent to MainActivity; on failure this form stays open
				// with its input for another try.
				ZLHApplication.getApplication().switchToPage(RecruitActivity.instance, MainActivity.class, null);
			}else{  //提交失败
				ToastUtil.showTopToast("提交失败，请稍后重试");
			}

		}
	}
}
