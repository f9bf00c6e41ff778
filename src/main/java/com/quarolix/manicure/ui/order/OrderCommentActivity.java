/*
 * Collects a star rating and a text review for one order and submits them. The order ids and
 * display fields (name, technician, price, logo path) come from the launching Intent's extras and
 * are read once in initData. Tapping submit checks the rating and the text, disables the button,
 * and runs SubmitCommentTask. That task builds an StEvalua and sends it with
 * ServiceUtil.addComment. Its result decides between returning to MainActivity and enabling the
 * button again.
 */
package com.quarolix.manicure.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StEvalua;
import com.quarolix.manicure.ui.MainActivity;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

public class OrderCommentActivity extends Activity implements View.OnClickListener{

    private static OrderCommentActivity instance;

    private Intent intent;

    private String orderId;

    private String technicianId;

    private String goodsId;

    private TextView title;

    private EditText orderComment;

    private TextView orderName;

    private TextView orderTechnician;

    private TextView orderPrice;

    private ImageView orderLogo;

    private Button submitBtn;

    private RatingBar orderLevel;

    public static OrderCommentActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        instance = this;
        intent = getIntent();
        initUI();
        initListener();
        initData();
    }

    private void initUI() {
        title = (TextView) findViewById(R.id.title);
        orderName = (TextView) findViewById(R.id.order_name);
        orderTechnician = (TextView) findViewById(R.id.order_technician);
        orderPrice = (TextView) findViewById(R.id.order_price);
        orderLogo = (ImageView) findViewById(R.id.order_logo);
        orderLevel = (RatingBar) findViewById(R.id.order_level);
        orderComment = (EditText) findViewById(R.id.order_comment);
        submitBtn = (Button) findViewById(R.id.submit_btn);
    }

    private void initData() {
        if (intent != null){
            // A missing extra leaves its id null, and the id is then sent as-is in the StEvalua.
            orderId = getIntent().getStringExtra("orderId");
            technicianId = getIntent().getStringExtra("technicianId");
            goodsId = getIntent().getStringExtra("goodsId");
            orderName.setText(intent.getStringExtra("name"));
            orderTechnician.setText(intent.getStringExtra("technician"));
            orderPrice.setText(intent.getStringExtra("price"));
            // The logo extra is a path appended to Constant.ZLH_API_IP to form the image URL.
            ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP + intent.getStringExtra("logo"), orderLogo, ZLHApplication.application.getImgWrapOptions(), null);
        }
    }

    /**
     * Only submitBtn uses this listener (the title has its own BackNavListener), so every call
     * here is a submit attempt.
     */
    @Override
    public void onClick(View view) {
        // A rating of 0 means no star was chosen; the text check trims first, so input made only
        // of whitespace is rejected.
        if (orderLevel.getRating() == 0.0f){
            ToastUtil.showBottomToast("请先评价");
        }else if (TextUtils.isEmpty(orderComment.getText().toString().trim())){
            ToastUtil.showBottomToast("请先填写评价内容");
        }else{
            // Made non-clickable before the task starts, so a second tap cannot send a duplicate
            // review while the first is still in flight; onPostExecute restores it.
            submitBtn.setClickable(false);
            if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB){
                new SubmitCommentTask().execute();
            }else{
                new SubmitCommentTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
            }
        }
    }

    private void initListener() {
        title.setOnClickListener(new BackNavListener());
        submitBtn.setOnClickListener(this);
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

    class SubmitCommentTask extends AsyncTask<String, Void, Boolean>{

        @Override
        protected Boolean doInBackground(String... strings) {
            StEvalua comment = new StEvalua();
            // Submit time as milliseconds since the epoch, converted to a decimal string.
            comment.setAdTime(System.currentTimeMillis()+"");
            comment.setContent(orderComment.getText().toString().trim());
            comment.setOrderId(orderId);
            comment.setCustomId(((StCustomer) Constant.LOGIN_USER).getId());
            // RatingBar returns a float, so 3.5 stars is sent as the double 3.5.
            comment.setEvLevel((double) orderLevel.getRating());
            // technicianId and goodsId fill the stuserId and shopId fields.
            comment.setStuserId(technicianId);
            comment.setShopId(goodsId);
            return ServiceUtil.addComment(comment);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the app returns to MainActivity; on failure the button is enabled again so
            // the user can retry.
            if (result){
                ToastUtil.showTopToast("评论成功,感谢您的配合");
                ZLHApplication.getApplication().switchToPage(instance, MainActivity.class, null);
                submitBtn.setClickable(true);
            }else{
                ToastUtil.showTopToast("评论失败，请稍后重试");
                submitBtn.setClickable(true);
            }
        }
    }
}
