/*
 * Lists the logged-in customer's orders in a pull-to-refresh list with three filter tabs, and
 * offers a phone call that must be confirmed before it dials. Every load runs as a
 * GetOrderListTask. The task reads the shared page and status fields. On the UI thread it then
 * either builds a new OrderListAdapter or appends to the existing one. Tab clicks and pull-down
 * reset page to 1, null the adapter and bump loadId, while pull-up only advances page. Other
 * classes can reach the activity and its Handler through static getters; sending that Handler a
 * message whose obj is a number opens the call dialog.
 */
package com.quarolix.manicure.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quarolix.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.adapter.OrderListAdapter;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StOrder;
import com.quarolix.manicure.ui.common.LogoutDialogActivity;
import com.quarolix.manicure.ui.view.TipDialog;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends Activity implements View.OnClickListener{

    /**
     * Set in onCreate to the most recently created activity; used as the Context for the call
     * dialog and the adapter.
     */
    private static OrderActivity instance;

    /**
     * Created in initData; static so code outside the activity can trigger call(), with the phone
     * number passed in Message.obj as a String.
     */
    private static Handler handler;

    /**
     * Status filter sent to ServiceUtil.getOrders: null for the all tab, "18" or "9" for the other
     * two; it starts null, so the first load asks for all orders.
     */
    private String status;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until that toast
     * has been shown.
     */
    private long mExitTime;

    /**
     * The confirm listener reads this field when tapped, not when the dialog was built.
     */
    private String telNumber;

    private TextView title;

    private ImageView telBtn;

    private TextView orderAll;

    private TextView orderIng;

    private TextView orderComment;

    private ImageView orderAllLine;

    private ImageView orderIngLine;

    private ImageView orderCommentLine;

    private PullToRefreshListView orderLV;

    private List<StOrder> orderData = new ArrayList<StOrder>();

    private OrderListAdapter adapter;

    /**
     * 1-based page for the next load; pull-up increments it, so after two pull-ups the next
     * request is page 3.
     */
    private int page = 1;

    private boolean isRefreshing;

    private int loadId;// 列表重新加载的次数，旧的加载结果不再显示

    public static Handler getHandler() {
        return handler;
    }

    public static OrderActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        PushAgent.getInstance(this).onAppStart();
        instance = this;
        initUI();
        initListener();
        initData();
    }

    private void initUI() {
        title = (TextView) findViewById(R.id.title);
        telBtn = (ImageView) findViewById(R.id.ico_tel);
        orderAll = (TextView) findViewById(R.id.order_all);
        orderIng = (TextView) findViewById(R.id.order_ing);
        orderComment = (TextView) findViewById(R.id.order_comment);
        orderAllLine = (ImageView) findViewById(R.id.order_all_line);
        orderIngLine = (ImageView) findViewById(R.id.order_ing_line);
        orderCommentLine = (ImageView) findViewById(R.id.order_comment_line);

        orderLV = (PullToRefreshListView) findViewById(R.id.order_lv);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page), both handled in
        // initListener.
        orderLV.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {
        title.setText("订单");
        // Created on the main thread without a Looper argument, so handleMessage runs there and
        // call() can show the dialog.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String tel = (String) msg.obj;
                call(tel);
            }
        };

        // executeOnExecutor exists only from Honeycomb (API 11), so older devices fall back to
        // execute(); the same check guards every task start in this class.
        if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB){
            new GetOrderListTask().execute();
        }else{
            new GetOrderListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
        }
    }

    /**
     * Every tab click and the phone icon reset paging to page 1 and drop the adapter, so the next
     * result replaces the list instead of being appended, and loads started before are ignored.
     * The phone icon therefore also reloads the current tab.
     */
    @Override
    public void onClick(View view) {
        page = 1;
        adapter = null;
        loadId++;
        setOrderUIDefault();
        Resources rs = getResources();
        // For the phone icon no tab is highlighted again after setOrderUIDefault, so all three
        // show as unselected while status keeps its previous value.
        switch(view.getId()){
            case R.id.order_all:
                orderAll.setTextColor(rs.getColor(R.color.rk_c1));
                orderAllLine.setVisibility(View.VISIBLE);
                status = null;
                break;
            case R.id.order_comment:
                orderComment.setTextColor(rs.getColor(R.color.rk_c1));
                orderCommentLine.setVisibility(View.VISIBLE);
                status = "18";
                break;
            case R.id.order_ing:
                orderIng.setTextColor(rs.getColor(R.color.rk_c1));
                orderIngLine.setVisibility(View.VISIBLE);
                status = "9";
                break;
            case R.id.ico_tel:
                call(null);
                break;
        }

        if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB){
            new GetOrderListTask().execute();
        }else{
            new GetOrderListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
        }
    }

    private void call(String tel){
        // A null or empty tel falls back to Constant.TEL, so the phone icon, which passes null,
        // dials that default.
        if (TextUtils.isEmpty(tel))
            telNumber = Constant.TEL;
        else
            telNumber = tel;
        final TipDialog sureDialog =  new TipDialog(instance, "确认呼叫"+ telNumber +"?","确认","取消");
        sureDialog.show();
        sureDialog.setCancelable(true);
        sureDialog.setCanceledOnTouchOutside(true);
        sureDialog.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sureDialog != null)
                    sureDialog.dismiss();
                // ACTION_CALL places the call directly without showing the dialer first, and it
                // needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telNumber));
                startActivity(intent);// 调用系统的拨号服务
            }
        });
        sureDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (sureDialog != null)
                    sureDialog.dismiss();
            }
        });
    }

    private void setOrderUIDefault() {
        Resources rs = getResources();
        orderAll.setTextColor(rs.getColor(R.color.black));
        orderIng.setTextColor(rs.getColor(R.color.black));
        orderComment.setTextColor(rs.getColor(R.color.black));
        orderAllLine.setVisibility(View.INVISIBLE);
        orderIngLine.setVisibility(View.INVISIBLE);
        orderCommentLine.setVisibility(View.INVISIBLE);
    }


    private void initListener() {
        telBtn.setOnClickListener(this);
        orderAll.setOnClickListener(this);
        orderIng.setOnClickListener(this);
        orderComment.setOnClickListener(this);
        orderLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down starts over at page 1 and discards the adapter, so onPostExecute
                // builds a new one from the fresh result; loads started before are ignored.
                page = 1;
                adapter = null;
                loadId++;
                if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB){
                    new GetOrderListTask().execute();
                }else{
                    new GetOrderListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Only the page advances: loadId and the adapter are kept, so the result is
                // appended to the current list and the task still counts as current.
                page++;
                if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB){
                    new GetOrderListTask().execute();
                }else{
                    new GetOrderListTask().executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is consumed in both branches. The toast branch needs mExitTime above 0 and more
        // than 2000 ms elapsed since then. Otherwise, including while mExitTime is still 0, the
        // press opens LogoutDialogActivity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if((System.currentTimeMillis()-mExitTime)>2000 && mExitTime > 0){
                ToastUtil.showBottomToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            }else {
                ZLHApplication.getApplication().switchToPage(instance, LogoutDialogActivity.class, null);
            }
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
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

    class GetOrderListTask extends AsyncTask<String, Void, List<StOrder>> {

        /**
         * Copied from loadId when the task is constructed on the UI thread, whereas page and
         * status are read later in doInBackground. For example, a pull-up task created with loadId
         * 2 is dropped if a tab click raises loadId to 3 before the task finishes.
         */
        private final int id = loadId;

        @Override
        protected List<StOrder> doInBackground(String... strings) {
            // Fetches up to Constant.PAGE_SIZE_10 orders for the logged-in customer; LOGIN_USER
            // must be an StCustomer, or the cast throws ClassCastException.
            return ServiceUtil.getOrders(((StCustomer)Constant.LOGIN_USER).getId(), null, page, Constant.PAGE_SIZE_10, status);
        }

        @Override
        protected void onPostExecute(List<StOrder> result) {
            if (id != loadId){
                return;
            }
            // The refresh indicator is stopped before the result is used, so it also clears when
            // the request fails.
            orderLV.onRefreshComplete();
            // A failed load counts as an empty page: with no adapter it shows an empty list,
            // otherwise nothing is appended.
            if (result == null){
                result = new ArrayList<StOrder>();
            }
            if (adapter == null){
                adapter = new OrderListAdapter(instance, result);
                orderLV.setAdapter(adapter);
            }else{
                adapter.addItems(result);
                adapter.notifyDataSetChanged();
            }
            isRefreshing = false;
        }
    }
}
