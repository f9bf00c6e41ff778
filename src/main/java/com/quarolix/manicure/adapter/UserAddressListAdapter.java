/*
 * Shows StAddress records as item_address rows, each with its address text and a checkbox that is
 * checked when the address's flag is "1". A tap on the checkbox sends the address id to
 * UserAddressListActivity's handler as message 1001. A tap on the text sends the row's ViewHolder
 * as message 1002, so the page can read adsId and address from it. Both messages are sent only
 * while that handler exists.
 */
package com.quarolix.manicure.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.pojo.StAddress;
import com.quarolix.manicure.ui.user.UserAddressListActivity;

import java.util.List;

/**
 * 用户地址列表adapter
 * 
 */
public class UserAddressListAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Kept, not copied, so setItems changes the caller's list.
	 */
	private List<StAddress> items;

	public UserAddressListAdapter(Context context, List<StAddress> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public StAddress getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Refills the existing list in place, or adopts newItems when there is none; the caller must
	 * still call notifyDataSetChanged.
	 */
	public void setItems(List<StAddress> newItems) {
		if (items != null) {
			items.clear();
			items.addAll(newItems);
		} else {
			items = newItems;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_address, null);
			holder = new ViewHolder();
			holder.addressTV = (TextView) convertView
					.findViewById(R.id.address);
			holder.selectCB = (CheckBox) convertView
					.findViewById(R.id.select_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.addressTV.setText(getItem(position).getAddress());
		// Flag "1" marks the default address. A null flag throws here.
		if(getItem(position).getFlag().equals("1")){
			holder.selectCB.setChecked(true);
		}else{
			holder.selectCB.setChecked(false);
		}
		
		holder.adsId = getItem(position).getId();
		holder.address = getItem(position).getAddress();
		// Row values are captured in finals for the listeners. The id is fixed at bind time, while
		// ads is the reused holder and is rebound together with its view.
		final CheckBox selectCB = holder.selectCB;
		final String id = holder.adsId;
		final ViewHolder ads = holder;
		holder.selectCB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself before onClick runs, so setting the opposite state
				// undoes that toggle. The check changes only when the list is redrawn from data
				// updated by the page.
				selectCB.setChecked(!selectCB.isChecked());
				if (UserAddressListActivity.getHandler() != null) {
					Message msg = Message.obtain();
					msg.what = 1001;
					msg.obj = id;
					UserAddressListActivity.getHandler().sendMessage(msg);
				}
			}
		});
		
		// 点击地址时，将选中的地址发送给地址列表页面
		holder.addressTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserAddressListActivity.getHandler() != null) {
					Message msg = Message.obtain();
					msg.what = 1002;
					// The page receives the holder itself and reads the address id and text from
					// its public fields.
					msg.obj = ads;
					UserAddressListActivity.getHandler().sendMessage(msg);
				}
			}
		});
		
		return convertView;
	}

	public static class ViewHolder {
		TextView addressTV;
		CheckBox selectCB;

		public String adsId;
		public String address;

	}
}
