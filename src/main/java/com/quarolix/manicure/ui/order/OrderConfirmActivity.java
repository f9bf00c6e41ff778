/*
 * Drives the order confirmation screen. It reads the goods, technician and price passed in the
 * launching Intent, and lets the user pick an appointment time, address, discount card, payment
 * channel and an extra amount. It then submits the order and hands the returned charge to a
 * payment activity. The payable amount pricePay is recomputed from price, pricePlus and
 * priceReduce in onResume and whenever the extra-price field changes; in add-pay mode the base
 * order's paid amount is subtracted. State is shared with other screens through static Constant
 * fields (login user, chosen card and address, add-pay base order) and the static instance.
 * MakeOrderTask submits off the UI thread, and onActivityResult turns the payment outcome into a
 * result code for PayResultActivity.
 */
package com.quarolix.manicure.ui.order;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.unionpay.UPPayAssistEx;
import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.listener.BackNavListener;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StOrder;
import com.quarolix.manicure.pojo.StOrderPayResponse;
import com.quarolix.manicure.pojo.StPayCharge;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.ui.MainActivity;
import com.quarolix.manicure.ui.common.PayResultActivity;
import com.quarolix.manicure.ui.user.UserAddressListActivity;
import com.quarolix.manicure.ui.user.UserCardListActivity;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;
import com.quarolix.timepicker.timepicker.TimePicker;

import datetime.DateTime;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class OrderConfirmActivity extends Activity implements View.OnClickListener, TimePicker.TimePickerListener {

    /**
     * Channel sent with the order; replaced by the checked radio button's String tag whenever the
     * pay-type group changes.
     */
    private String payType="alipay"; //支付方式
    private RadioGroup payTypeRG;
    private TextView title;
    private ScrollView scrollView;
    private TextView orderName;
    private TextView orderTechnician;
    private TextView orderPrice;
    private TextView realPrice;
    private EditText otherPrice;
    private TextView yyTimeTile;
    private TextView addressShow;
    private TextView timeShow;
    private Button confirmTimebtn;
    private TimePicker timPicker;
    private Button submitBtn;
    private ImageView orderLogo;
    private RelativeLayout cardRL;
    private RelativeLayout addressRL;
    private TextView cardTitle;

    //跳转传递参数
    private String action;
    private String goodsId;
    private String orderId;
    private String technicianId;
    /**
     * True when this screen was opened while Constant.ADD_PAY_SELECT_GOODS_ING was set, meaning an
     * extra payment on top of Constant.ADD_PAY_BASE_ORDER; it switches both the price arithmetic
     * and the service call used.
     */
    private boolean addPayStaus;
    private String baseOrderId;


    /**
     * Goods price parsed from the "price" extra and rounded to two decimals; submission is refused
     * while it is 0.
     */
    private double price;
    private double priceReduce;
    private double pricePlus;
    /**
     * Amount actually charged; it stays 0 until onResume or the extra-price watcher computes it,
     * and onClick refuses 0.
     */
    private double pricePay;
    private String cardId;

    private String payTime;
    /**
     * Appointment time in milliseconds from the picker; 0 means nothing has been picked yet.
     */
    private long yyTime;
    private String yyAds;
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
    private Intent intent;
    /**
     * Last created instance, used as the context for page switches; onDestroy clears it only if it
     * still points at this object.
     */
    private static OrderConfirmActivity instance;

    public static OrderConfirmActivity getInstance() {
        return instance;
    }
    /**
     * While true, the scroll view's touch listener consumes touches so the page does not scroll
     * under the open time picker.
     */
    private boolean scroll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Set before initUI and initListener so that click handlers using instance as a
        // page-switch context never see null.
        instance=this;
        intent= getIntent();
        initUI();
        initListener();
        initData();
    }

    private void initUI() {
        title= (TextView) findViewById(R.id.title);
        scrollView= (ScrollView) findViewById(R.id.scroll_view);
        orderName= (TextView) findViewById(R.id.order_name);
        orderTechnician= (TextView) findViewById(R.id.order_technician);
        orderPrice= (TextView) findViewById(R.id.order_price);
        realPrice= (TextView) findViewById(R.id.real_price);
        cardTitle= (TextView) findViewById(R.id.card_show);
        otherPrice= (EditText) findViewById(R.id.other_price);
        yyTimeTile= (TextView) findViewById(R.id.time_tv);
        timeShow= (TextView) findViewById(R.id.time_show);
        confirmTimebtn= (Button) findViewById(R.id.confirm_time_btn);
        orderLogo= (ImageView) findViewById(R.id.order_logo);
        timPicker= (TimePicker) findViewById(R.id.time_picker);
        submitBtn= (Button) findViewById(R.id.submit_btn);
        cardRL= (RelativeLayout) findViewById(R.id.card_rl);
        // This only holds briefly: initListener later calls setOnClickListener on cardRL, which
        // makes the view clickable again, so outside add-pay mode the card row stays clickable.
        cardRL.setClickable(false);
        addressShow= (TextView) findViewById(R.id.address_show);
        addressRL= (RelativeLayout) findViewById(R.id.address_rl);
        payTypeRG= (RadioGroup) findViewById(R.id.pay_type);
    }

    //读取跳转传入的订单参数
    private void  initData(){
        if(intent!=null) {

            goodsId=intent.getStringExtra("goodsId");
            if (!TextUtils.isEmpty(intent.getStringExtra("pricePlus"))) {
                // substring(1) drops the first character, since these price texts carry a leading
                // ￥; "￥12.5" becomes 12.5.
                pricePlus=Double.parseDouble(intent.getStringExtra("pricePlus").substring(1));
                otherPrice.setText(intent.getStringExtra("pricePlus").substring(1));
            }
            technicianId=intent.getStringExtra("technicianId");
            orderName.setText(intent.getStringExtra("name"));
            orderTechnician.setText(intent.getStringExtra("technician"));
            action=intent.getStringExtra("action");
            // The "price" extra is required here; a missing extra or a non-numeric body after the
            // first character throws and the screen fails to start.
            price=Double.parseDouble(intent.getStringExtra("price").substring(1));
            BigDecimal b=new BigDecimal(price);
            // BigDecimal with ROUND_HALF_UP to two places, e.g. 12.125 becomes 12.13.
            price=b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            if(Constant.ADD_PAY_SELECT_GOODS_ING){
               addPayStaus=true;
                // Flag is consumed here so a later, unrelated opening of this screen is not
                // treated as an add-pay flow.
                Constant.ADD_PAY_SELECT_GOODS_ING=false;
                baseOrderId=Constant.ADD_PAY_BASE_ORDER.getId();
                orderId=intent.getStringExtra("orderId");
                if(TextUtils.isEmpty(orderId)){
                    // No order id yet, so only the difference is shown: a 120.00 goods price
                    // against a base order that paid 80.00 shows ￥40.00.
                    double newPay=price-Constant.ADD_PAY_BASE_ORDER.getPricePay();
                    orderPrice.setText("￥"+String.format("%.2f",newPay));
                    realPrice.setText("￥"+String.format("%.2f",newPay));
                }else{
                    orderPrice.setText("￥"+String.format("%.2f",price));
                    realPrice.setText("￥"+String.format("%.2f",price));
                }
            }else{
                orderPrice.setText(intent.getStringExtra("price"));
                realPrice.setText(intent.getStringExtra("price"));
                orderId=intent.getStringExtra("orderId");
            }
            // Logo path from the extras is appended to the API host and loaded asynchronously with
            // the application's image options.
            ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP+intent.getStringExtra("logo"),orderLogo, ZLHApplication.application.getImgWrapOptions(), null);
        }
    }


    @Override
    public void onClick(View v) {
        Intent i=new Intent();
        switch (v.getId()) {
            // Checks run in this order and the first failing one shows a toast and stops; only
            // when all pass is the order task started.
            case R.id.submit_btn:
                if(TextUtils.isEmpty(payType)){
                    ToastUtil.showTopToast("请选择支付方式");
                    return;
                }
                if(yyTime==0){
                    ToastUtil.showTopToast("请选择预约时间");
                    return;
                }
                if(TextUtils.isEmpty(yyAds)){
                    ToastUtil.showTopToast("请选择预约地址");
                    return;
                }
                if(price==0){
                    ToastUtil.showTopToast("商品价格不能为空");
                    return;
                }
                if(pricePay==0){
                    ToastUtil.showTopToast("支付价格不能为0");
                    return;
                }
                if(Constant.LOGIN_USER==null){
                    ToastUtil.showTopToast("请先登录");
                    return;
                }

                // Stylist accounts are rejected here, which lets MakeOrderTask cast LOGIN_USER to
                // StCustomer.
                if(Constant.LOGIN_USER!=null&& Constant.LOGIN_USER instanceof StStyuser){
                    ToastUtil.showTopToast("不支持造型师下单");
                    return;
                }
                // Below Honeycomb execute() is used; newer platforms run on the application's
                // shared executor.
                if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
                    new MakeOrderTask().execute();
                } else {
                    new MakeOrderTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
                }
              break;
            case R.id.card_rl:
                // Passes the full goods price without its leading ￥ to the card list screen.
                i.putExtra("priceAll",intent.getStringExtra("price").substring(1));
                ZLHApplication.getApplication().switchToPage(instance, UserCardListActivity.class,i);
                break;
            case R.id.time_tv:
                // Opens the picker only when hidden; confirm_time_btn hides it again and unlocks
                // scrolling.
                if(timPicker.getVisibility()== View.GONE){
                    timPicker.setVisibility(View.VISIBLE);
                    confirmTimebtn.setVisibility(View.VISIBLE);
                    scroll=true;
                }
                break;
            case R.id.confirm_time_btn:
                timPicker.setVisibility(View.GONE);
                confirmTimebtn.setVisibility(View.GONE);
                scroll=false;
                break;
            case R.id.address_rl:
                i.putExtra("from","order");
               ZLHApplication.getApplication().switchToPage(instance, UserAddressListActivity.class,i);
                break;
        }


    }
    @Override
    public void onPick(DateTime time) {
        // Shows the first 16 characters of the picked time's text and keeps its millisecond value
        // for submission.
        timeShow.setText(time.toString().substring(0,16));
        yyTime=time.getTimeInMillis();
    }

    /**
     * Builds the order from the screen's fields on a background thread and posts it through
     * ServiceUtil, returning the raw response text, or null/empty on failure.
     */
    class MakeOrderTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String rs=null;
            StOrder order=new StOrder();
            order.setCustomerId(((StCustomer) Constant.LOGIN_USER).getId());
            order.setShopId(goodsId);
            order.setAddress(yyAds);
            order.setAppointTime(yyTime + "");
            order.setStUser(technicianId);
            order.setPriceReduce(priceReduce);
            order.setPricePay(pricePay);
            order.setStDiscountUserId(cardId);
            order.setChannel(payType);
            // In add-pay mode, a new extra order records the new goods price, while an existing
            // one keeps the base order's price; both record the base order's paid amount as
            // priceAdd.
            if(addPayStaus){
                order.setId(orderId);
                if(TextUtils.isEmpty(orderId)){
                    order.setPrice(price);
                    order.setPriceAdd(Constant.ADD_PAY_BASE_ORDER.getPricePay());
                }else{
                    order.setPrice(Constant.ADD_PAY_BASE_ORDER.getPrice());
                    order.setPriceAdd(Constant.ADD_PAY_BASE_ORDER.getPricePay());
                }
                rs= ServiceUtil.makeAddOrderPay(baseOrderId, order);
            }else{
                // A regular order has no added amount; a non-empty orderId resubmits payment for
                // an existing order.
                order.setId(orderId);
                order.setPriceAdd(0.0);
                order.setPrice(price);
                rs= ServiceUtil.makeOrderPay(order);
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String result) {
            if(!TextUtils.isEmpty(result)){
                StOrderPayResponse rs=new Gson().fromJson(result,StOrderPayResponse.class);
                // The charge is a JSON string nested inside the response and is parsed a second
                // time.
                StPayCharge charge=new Gson().fromJson(rs.getCharge(),StPayCharge.class);
                orderId=charge.getOrderNo();
                // Appending "000" turns the created value into milliseconds, e.g. 1500 becomes
                // 1500000, which is then formatted for the result page.
                payTime=sdf.format(new Date(Long.parseLong(charge.getCreated()+"000")));
                String packageName = getPackageName();
                ComponentName componentName = new ComponentName(packageName,
                        packageName + ".wxapi.WXPayEntryActivity");
                // The Intent that launched this screen is retargeted at the package's
                // WXPayEntryActivity and carries the charge; request code 1 is what
                // onActivityResult checks.
                intent.setComponent(componentName);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", rs.getCharge());
                startActivityForResult(intent, 1);
            }else{
                ToastUtil.showTopToast("订单提交失败");
            }
        }
    }


    private void initListener(){
        title.setOnClickListener(new BackNavListener());
        submitBtn.setOnClickListener(this);
        confirmTimebtn.setOnClickListener(this);
        yyTimeTile.setOnClickListener(this);
        timPicker.setTimePickerListener(this);
        // Returning scroll from onTouch blocks scrolling only while the time picker is shown.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scroll;
            }
        });
        cardRL.setOnClickListener(this);
        addressRL.setOnClickListener(this);
        payTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId=group.getCheckedRadioButtonId();
                // Each radio button is expected to carry its channel name as a String tag.
                payType=(String)((RadioButton)OrderConfirmActivity.this.findViewById(radioButtonId)).getTag();
            }
        });

        otherPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Recomputes the payable amount on every edit; empty text counts as 0, and text that
            // is not a number is caught and answered with a toast.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    pricePlus=TextUtils.isEmpty(s)?0:Double.parseDouble(s.toString());
                    if(pricePlus<0){
                        // Resetting the text re-enters this watcher with 0, which then recomputes
                        // the price.
                        otherPrice.setText("0");
                    }else{
                        // Example: price 100, extra 10 and card reduction 20 give 90; in add-pay
                        // mode, with 50 already paid on the base order, 40 remains.
                        pricePay=price+pricePlus-priceReduce;
                        if(addPayStaus){
                            pricePay=pricePay-Constant.ADD_PAY_BASE_ORDER.getPricePay();
                        }
                        // Unlike onResume, this value is not rounded to two decimals before
                        // display.
                        realPrice.setText("￥"+pricePay);
                    }

                } catch (Exception ex) {
                    ToastUtil.showBottomToast("请输入合法的价格");
                }
            }
        });
    }


    @Override
    /**
     * onActivityResult 获得支付结果
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent i=new Intent();
        //支付页面返回处理
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "invalid" - 安装银联支付插件
                 * 其他      - 支付失败
                 */
                if(result.equals("success")){
                    System.out.println("支付成功");
                    i.putExtra("result",1);
                    i.putExtra("orderId", orderId);
                    i.putExtra("time", payTime);
                    //做优惠 减免价格
                    if(Constant.ORDER_CARD!=null) {
                        // The amount shown on the result page is rebuilt from the card reduction
                        // and the extra price rather than taken from the payment response.
                        pricePay=price-Constant.ORDER_CARD.getPriceReduce()+pricePlus;
                    }else{
                        pricePay=price+pricePlus;
                    }
                    //加价订单 减去原订单已付金额，支付成功后清除加价状态
                    if(addPayStaus){
                        pricePay=pricePay-Constant.ADD_PAY_BASE_ORDER.getPricePay();
                        // Add-pay mode ends after a successful payment, so later recomputations
                        // charge the full amount.
                        addPayStaus=false;
                    }
                    i.putExtra("price", pricePay+"元");
                }else if(result.equals("invalid")){
                    System.out.println("银联支付");
                    // For "invalid" the payment plugin install is started and no result code is
                    // put, yet the result page below is still opened.
                    UPPayAssistEx.installUPPayPlugin(this);

                } else{
                    System.out.println("支付失败");
                    i.putExtra("result",-1);
                }
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            } else if (resultCode == Activity.RESULT_CANCELED) {
                i.putExtra("result",-2);
                System.out.println("取消支付");
            } else if (resultCode == 2) {
                i.putExtra("result",-3);
                System.out.println("支付遇到其他问题");
            }
            ZLHApplication.getApplication().switchToPage(instance, PayResultActivity.class,i);
        }

    }
    class SubmitCommentTask extends AsyncTask<String,Void,Boolean>{
        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }
        @Override
        protected void onPostExecute(Boolean rs) {
            if(rs){
                ToastUtil.showTopToast("评论成功,感谢您的配合");
                ZLHApplication.getApplication().switchToPage(instance, MainActivity.class,null);
            }else{
                ToastUtil.showTopToast("评论失败，请稍后重试");

            }
        }
    }
    @Override
    protected void onResume(){
         // Runs on first show and on return from the card and address screens, applying whatever
         // those left in Constant.ORDER_CARD and Constant.ORDER_ADDRESS.
         super.onResume();
         if(Constant.ORDER_CARD!=null){
            cardId=Constant.ORDER_CARD.getId();
            cardTitle.setText(Constant.ORDER_CARD.getName());
            priceReduce=Constant.ORDER_CARD.getPriceReduce();
            // Same formula as the text watcher: price minus card reduction plus extra price.
            pricePay=price- Constant.ORDER_CARD.getPriceReduce()+pricePlus;
         }else{
             pricePay=price+pricePlus;
         }
         if(addPayStaus){
             pricePay=pricePay-Constant.ADD_PAY_BASE_ORDER.getPricePay();
            // In add-pay mode a card can be chosen only when not repaying and the base order has
            // no discount card attached.
            if(!TextUtils.isEmpty(action)&&action.equals("repay")){
               cardRL.setClickable(false);
            }else if(TextUtils.isEmpty(Constant.ADD_PAY_BASE_ORDER.getStDiscountUserId())){
              cardRL.setClickable(true);
            }else{
                cardRL.setClickable(false);
            }
         }
         BigDecimal b=new BigDecimal(pricePay);
         // Two-decimal ROUND_HALF_UP, as with price in initData.
         pricePay=b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
         realPrice.setText("￥"+pricePay);
         if(Constant.ORDER_ADDRESS!=null){
             addressShow.setText(Constant.ORDER_ADDRESS.getTitle());
             // The address title is both shown and submitted as the appointment address.
             yyAds=Constant.ORDER_ADDRESS.getTitle();
         }
         // An existing order id, passed in or set from a previous charge, turns the button into a
         // repay action.
         if(!TextUtils.isEmpty(orderId)){
               submitBtn.setText("再次支付");
         }else{
             submitBtn.setText("支付");
         }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy(){
         super.onDestroy();
         // Card and address selections are static, so they are cleared here to keep them from
         // leaking into the next order.
         Constant.ORDER_CARD=null;
         Constant.ORDER_ADDRESS=null;
         if(instance==this){
             instance=null;
         }
    }

    @Override
    protected void onPause(){
        super.onPause();
    }
 
}
