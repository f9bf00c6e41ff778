/*
 * Shows a list of StOrder records as item_order rows, and picks each row's action buttons from the
 * logged-in user's type (StStyuser or StCustomer) and the order's numeric flag. A button click
 * goes to OrderStatusBtnClickListener. Some buttons open another page with extras read from the
 * row's ViewHolder. Others choose a new flag string and start ChangeOrderStatusTask, which calls
 * ServiceUtil.changOrderStatus off the UI thread. On success the task writes the flag into the
 * matching orders in items and redraws the list. Repay and add-pay also set
 * Constant.ADD_PAY_SELECT_GOODS_ING and Constant.ADD_PAY_BASE_ORDER for the pages they open.
 */
package com.quarolix.manicure.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StOrder;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.ui.MainActivity;
import com.quarolix.manicure.ui.common.GoodsDetailActivity;
import com.quarolix.manicure.ui.order.OrderActivity;
import com.quarolix.manicure.ui.order.OrderCommentActivity;
import com.quarolix.manicure.ui.order.OrderConfirmActivity;
import com.quarolix.manicure.ui.order.TechnicianOrderActivity;
import com.quarolix.manicure.util.BussinessUtil;
import com.quarolix.manicure.util.Constant;
import com.quarolix.manicure.util.DeviceUtil;
import com.quarolix.manicure.util.ServiceUtil;
import com.quarolix.manicure.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 订单列表adapter
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, and as the starting page when switchToPage navigates.
	 */
	private Activity context;

	/**
	 * Backs every position-based lookup; the list passed to the constructor is kept, not copied.
	 */
	private List<StOrder> items;

	private boolean editStatus;

	public OrderListAdapter(Activity context, List<StOrder> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public StOrder getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Refills the existing list in place, so any other holder of the list sees the new contents; a
	 * null list is simply replaced. It does not call notifyDataSetChanged, so the caller must do
	 * that.
	 */
	public void setItems(List<StOrder> newItems) {
		if (items != null) {
			items.clear();
			items.addAll(newItems);
		} else {
			items = newItems;
		}
	}

	/**
	 * Appends after the current orders, as for paging; the caller must still call
	 * notifyDataSetChanged.
	 */
	public void addItems(List<StOrder> newItems) {
		if (items != null) {
			items.addAll(newItems);
		} else {
			items = newItems;
		}
	}

	/**
	 * Each call flips editStatus, so two calls restore the original value.
	 */
	public void controlSelectStatus() {
		editStatus = !editStatus;
	}

	/**
	 * Turns the millisecond timestamps held as strings into year-month-day hour:minute text for
	 * the two time fields.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Reassigned on every getView call; each listener is handed the value current at bind time, so
	 * it keeps that row's holder.
	 */
	ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			// Views are looked up once per new row and cached in the tag, so recycled rows skip
			// findViewById.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order, null);
			holder = new ViewHolder();
			holder.orderIdTV = (TextView) convertView
					.findViewById(R.id.order_id);
			holder.orderStatusTV = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.logoIV = (ImageView) convertView
					.findViewById(R.id.order_logo);
			holder.goodsNameTV = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goodsTechnicianTV = (TextView) convertView
					.findViewById(R.id.goods_technician);
			holder.orderYYtimeTV = (TextView) convertView
					.findViewById(R.id.order_yy_time);
			holder.orderConfirmtimeTV = (TextView) convertView
					.findViewById(R.id.order_confirm_time);
			holder.orderAddressTV = (TextView) convertView
					.findViewById(R.id.order_service_address);
			holder.orderUserLL = (LinearLayout) convertView
					.findViewById(R.id.order_user_ll);
			holder.orderUserTV = (TextView) convertView
					.findViewById(R.id.order_user);
			holder.orderPriceTV = (TextView) convertView
					.findViewById(R.id.order_real_price);
			holder.orderCardTV = (TextView) convertView
					.findViewById(R.id.order_card);
			holder.orderPlusTV = (TextView) convertView
					.findViewById(R.id.order_plus);
			holder.userOrderGroup = (LinearLayout) convertView
					.findViewById(R.id.user_order_action_btns);
			holder.technicianOrderGroup = (LinearLayout) convertView
					.findViewById(R.id.technician_order_action_btns);
			holder.delBtn = (Button) convertView.findViewById(R.id.del_btn);
			holder.commentBtn = (Button) convertView
					.findViewById(R.id.comment_btn);
			holder.rebuyBtn = (Button) convertView.findViewById(R.id.rebuy_btn);
			holder.rePayBtn = (Button) convertView.findViewById(R.id.repay_btn);
			holder.refundBtn = (Button) convertView
					.findViewById(R.id.refund_btn);
			holder.finishBtn = (Button) convertView
					.findViewById(R.id.finish_btn);
			holder.refuseBtn = (Button) convertView
					.findViewById(R.id.refuse_btn);
			holder.confirmBtn = (Button) convertView
					.findViewById(R.id.confirm_btn);
			holder.addPayBtn = (Button) convertView
					.findViewById(R.id.add_pay_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image path from the order is appended to the API host to make a full URL.
		ZLHApplication.application
				.getImageLoader()
				.displayImage(
						Constant.ZLH_API_IP + getItem(position).getImageUrl(),
						holder.logoIV,
						ZLHApplication.application.getImgWrapOptions(),
						null);
		holder.orderIdTV.setText(getItem(position).getId());
		holder.orderStatusTV.setText(BussinessUtil.getOrderStatus(getItem(
				position).getFlag()));
		holder.goodsNameTV.setText(getItem(position).getShopName());
		holder.goodsTechnicianTV.setText(getItem(position).getStUserName());
		// Both times are parsed in one try. If appointTime is "abc", the NumberFormatException
		// skips adTime too, and both fields show their raw strings. If only adTime fails, the
		// already formatted appoint time is replaced by its raw string.
		try {
			holder.orderYYtimeTV
					.setText(sdf.format(new Date(Long.parseLong(getItem(
							position).getAppointTime()))));
			holder.orderConfirmtimeTV
					.setText(sdf.format(new Date(Long.parseLong(getItem(
							position).getAdTime()))));
		} catch (NumberFormatException e) {
			holder.orderYYtimeTV.setText(getItem(position).getAppointTime());
			holder.orderConfirmtimeTV.setText(getItem(position).getAdTime());
		}
		holder.orderAddressTV.setText(getItem(position).getAddress());
		holder.orderPriceTV.setText("￥" + getItem(position).getPricePay());
		holder.orderCardTV.setText("￥" + getItem(position).getPriceReduce());
		holder.orderPlusTV.setText("￥" + getItem(position).getPriceAdd());

		// Order ids are copied onto the holder so the click listeners read them when the button is
		// pressed. A recycled holder carries the ids of the row it was last bound to.
		holder.orderId = getItem(position).getId();
		holder.baseOrderId = getItem(position).getParentOrderId();
		holder.logo = getItem(position).getImageUrl();
		holder.goodsId = getItem(position).getShopId();
		holder.technicianId = getItem(position).getStUser();
		holder.imgUrl = getItem(position).getImageUrl();
		holder.stDiscountUserId = getItem(position).getStDiscountUserId();

		// The flag must be a decimal integer string here; a non-numeric value throws
		// NumberFormatException, which is not caught.
		int status = Integer.parseInt(getItem(position).getFlag());
		// Final so the anonymous listener below can capture the login name.
		final String tel;

		if (Constant.LOGIN_USER != null
				&& Constant.LOGIN_USER instanceof StStyuser) {
			tel = getItem(position).getLoginNm();
			holder.orderUserLL.setVisibility(View.VISIBLE);
			holder.orderUserTV.setText(tel);
			holder.orderUserTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the login name with what left at 0; nothing is sent while
					// TechnicianOrderActivity has no handler.
					if (TechnicianOrderActivity.getHandler() != null) {
						Message msg = Message.obtain();
						msg.obj = tel;
						TechnicianOrderActivity.getHandler().sendMessage(msg);
					}
				}
			});
			holder.technicianOrderGroup.setVisibility(View.VISIBLE);
			holder.userOrderGroup.setVisibility(View.GONE);

			// 技师的订单列表中 可进行的操作只有确认订单和拒绝订单
			if (status == 6) {

				// Refuse and confirm share one listener type; onClick tells them apart by view id
				// and sends flag "12" or "9".
				holder.refuseBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				holder.confirmBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));

				holder.refuseBtn.setVisibility(View.VISIBLE);
				holder.confirmBtn.setVisibility(View.VISIBLE);
			} else {
				// Explicitly hidden so a recycled row from a status-6 order does not keep its
				// buttons.
				holder.refuseBtn.setVisibility(View.GONE);
				holder.confirmBtn.setVisibility(View.GONE);
			}
		} else if (Constant.LOGIN_USER != null
				&& Constant.LOGIN_USER instanceof StCustomer) {
			holder.orderUserLL.setVisibility(View.GONE);
			holder.technicianOrderGroup.setVisibility(View.GONE);
			holder.userOrderGroup.setVisibility(View.VISIBLE);
			// Every button in the customer group is hidden first, so the switch below only has to
			// show the ones the current status allows.
			for (int i = 0; i < holder.userOrderGroup.getChildCount(); i++) {
				holder.userOrderGroup.getChildAt(i).setVisibility(View.GONE);
			}
			// Status to buttons: 0 and 21 show rebuy, 3 and 10 show repay, 9 shows refund, finish
			// and add-pay, 11 shows finish, 12 shows refund, 18 shows comment, and any other value
			// shows none. When LOGIN_USER is null or of another type, neither branch runs and a
			// recycled row keeps its earlier visibility.
			switch (status) {
			case 0:
				holder.rebuyBtn.setVisibility(View.VISIBLE);
				holder.rebuyBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				break;
			case 9:
				holder.refundBtn.setVisibility(View.VISIBLE);
				holder.finishBtn.setVisibility(View.VISIBLE);
				holder.addPayBtn.setVisibility(View.VISIBLE);
				holder.refundBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				holder.finishBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				holder.addPayBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				break;
			case 10:
				holder.rePayBtn.setVisibility(View.VISIBLE);
				holder.rePayBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				break;
			case 3:
				holder.rePayBtn.setVisibility(View.VISIBLE);
				holder.rePayBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				break;
			case 11:
				holder.finishBtn.setVisibility(View.VISIBLE);
				holder.finishBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				break;
			case 12:
				holder.refundBtn.setVisibility(View.VISIBLE);
				holder.refundBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				break;
			case 21:
				holder.rebuyBtn.setVisibility(View.VISIBLE);
				holder.rebuyBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				break;
			case 18:
				holder.commentBtn.setVisibility(View.VISIBLE);
				holder.commentBtn
						.setOnClickListener(new OrderStatusBtnClickListener(
								holder, this, getItem(position).getId(),
								position));
				break;
			default:

				break;
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's views plus the order fields the click listener needs, because the listener
	 * has only the holder and position to work from.
	 */
	public static class ViewHolder {
		TextView orderIdTV;
		TextView orderStatusTV;
		ImageView logoIV;
		TextView goodsNameTV;
		TextView goodsTechnicianTV;
		TextView orderYYtimeTV;
		TextView orderConfirmtimeTV;
		TextView orderAddressTV;
		LinearLayout orderUserLL;
		TextView orderUserTV;
		TextView orderPriceTV;
		TextView orderCardTV;
		TextView orderPlusTV;
		LinearLayout userOrderGroup;
		LinearLayout technicianOrderGroup;
		Button delBtn;
		Button commentBtn;
		Button rebuyBtn;
		Button rePayBtn;
		Button refundBtn;
		Button finishBtn;
		Button refuseBtn;
		Button confirmBtn;
		Button addPayBtn;

		public String orderId;
		public String baseOrderId;
		public String goodsId;
		public String technicianId;
		public String logo;
		public String stDiscountUserId;
		public String imgUrl;
	}

	/**
	 * The order id and position are fixed when the row is bound. The flag starts null and is set
	 * only by the status-changing buttons. Navigation buttons leave it empty, so they never start
	 * a status task.
	 */
	class OrderStatusBtnClickListener implements View.OnClickListener {
		private String orderId;
		private ViewHolder holder;
		private OrderListAdapter adapter;
		private String flag;
		private int position;

		public OrderStatusBtnClickListener(ViewHolder holder,
				OrderListAdapter adapter, String orderId, int position) {
			this.adapter = adapter;
			this.orderId = orderId;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Serves only as a carrier for extras handed to switchToPage.
			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.del_btn:
				flag = "0";
				break;
			case R.id.comment_btn:
				// Name, technician and price are taken from the row's TextViews, so the price
				// extra includes the "￥" prefix.
				i.putExtra("orderId", holder.orderId);
				i.putExtra("technicianId", holder.technicianId);
				i.putExtra("goodsId", holder.goodsId);
				i.putExtra("name", holder.goodsNameTV.getText().toString());
				i.putExtra("technician",
						holder.goodsTechnicianTV.getText().toString());
				i.putExtra("price", holder.orderPriceTV.getText().toString());
				i.putExtra("logo", holder.logo);
				ZLHApplication.getApplication().switchToPage(context,
						OrderCommentActivity.class, i);
				break;
			case R.id.rebuy_btn:
				i.putExtra("goodsId", holder.goodsId);
				i.putExtra("goodsName", holder.goodsNameTV.getText().toString());
				ZLHApplication.getApplication().switchToPage(context,
						GoodsDetailActivity.class, i);
				break;
			// Opens the order confirm page in repay mode with the row's ids, texts and image.
			case R.id.repay_btn:
				i.putExtra("baseOrderId", holder.baseOrderId);
				i.putExtra("orderId", holder.orderId);
				i.putExtra("goodsId", holder.goodsId);
				i.putExtra("technicianId", holder.technicianId);
				i.putExtra("name", holder.goodsNameTV.getText().toString());
				i.putExtra("technician",
						holder.goodsTechnicianTV.getText().toString());
				i.putExtra("price", holder.orderPriceTV.getText().toString());
				i.putExtra("pricePlus", holder.orderPlusTV.getText().toString());
				i.putExtra("logo", holder.imgUrl);
				i.putExtra("action", "repay");

				// An order with a parent order is treated as an add-on payment. With no orderId,
				// the row's order itself becomes the base. Otherwise a new base is built from the
				// parent id and the row's price, with pricePay set to the row's priceAdd.
				if (!TextUtils.isEmpty(holder.baseOrderId)) {
					Constant.ADD_PAY_SELECT_GOODS_ING = true;

					if (TextUtils.isEmpty(holder.orderId)) {
						Constant.ADD_PAY_BASE_ORDER = getItem(position);
					} else {
						StOrder order = new StOrder();
						order.setId(getItem(position).getParentOrderId());
						order.setPrice(getItem(position).getPrice());
						order.setPricePay(getItem(position).getPriceAdd());
						Constant.ADD_PAY_BASE_ORDER = order;
					}
				}
				ZLHApplication.getApplication().switchToPage(context,
						OrderConfirmActivity.class, i);
				break;
			case R.id.refund_btn:
				flag = "15";
				break;
			case R.id.finish_btn:
				flag = "18";
				break;
			case R.id.add_pay_btn:
				// Marks add-pay selection as active and keeps this order as its base, then asks
				// MainActivity's handler, if one exists, for what 1003 with obj 0 before switching
				// to its tab 0.
				Constant.ADD_PAY_SELECT_GOODS_ING = true;
				Constant.ADD_PAY_BASE_ORDER = getItem(position);
				if (MainActivity.getHandler() != null) {
					Message msg = Message.obtain();
					msg.what = 1003;
					msg.obj = 0;
					MainActivity.getHandler().sendMessage(msg);
				}
				i.putExtra("tabIndex", 0);
				ZLHApplication.getApplication().switchToPage(context,
						MainActivity.class, i);
				break;
			case R.id.refuse_btn:
				flag = "12";
				break;
			case R.id.confirm_btn:
				flag = "9";
				break;

			default:
				break;
			}

			// Only refund, finish, refuse, confirm and delete set a flag, so only they start a
			// status task. Below Honeycomb, execute is used; from Honeycomb on, the task runs on
			// the application's FULL_TASK_EXECUTOR.
			if (!TextUtils.isEmpty(flag)) {
				if (DeviceUtil.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
					new ChangeOrderStatusTask(adapter, orderId, flag)
							.execute();
				} else {
					new ChangeOrderStatusTask(adapter, orderId, flag)
							.executeOnExecutor(ZLHApplication.FULL_TASK_EXECUTOR);
				}
			}
		}

	}

	/**
	 * The order id and flag come through the constructor, so the params passed to execute are not
	 * read.
	 */
	class ChangeOrderStatusTask extends AsyncTask<String, Void, Boolean> {

		private String orderId;
		private OrderListAdapter adapter;
		private String flag;

		public ChangeOrderStatusTask(OrderListAdapter adapter,
				String orderId, String flag) {
			this.adapter = adapter;
			this.orderId = orderId;
			this.flag = flag;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs on a background thread; the Boolean result comes back to onPostExecute on the
			// UI thread.
			return ServiceUtil.changOrderStatus(orderId, flag);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				ToastUtil.showBottomToast("操作成功");
				// Every loaded order with the same id gets the new flag, so getView shows the new
				// status and button set on the next redraw.
				for (StOrder order : adapter.items) {
					if (orderId.equals(order.getId())) {
						order.setFlag(flag);
					}
				}
			} else {
				ToastUtil.showBottomToast("操作失败");
			}
			// Redraws the rows from the current items; on success the changed order has its new flag.
			adapter.notifyDataSetChanged();
		}

	}

}
