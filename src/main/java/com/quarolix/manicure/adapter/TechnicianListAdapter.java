/*
 * Shows StStyuser records as item_technician rows with an avatar, name, rating bar, average price
 * and order count, caching each row's views in a ViewHolder stored as the view's tag. The
 * technician id is also kept on the holder, so code that holds a row view can read the id from its
 * tag.
 */
package com.quarolix.manicure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.ui.view.CircularImage;
import com.quarolix.manicure.util.Constant;

import java.util.List;

/**
 * 技师列表adapter
 * 
 */
public class TechnicianListAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Kept, not copied, so setItems changes the caller's list.
	 */
	private List<StStyuser> items;

	public TechnicianListAdapter(Context context, List<StStyuser> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public StStyuser getItem(int position) {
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
	public void setItems(List<StStyuser> newItems) {
		if (items != null) {
			items.clear();
			items.addAll(newItems);
		} else {
			items = newItems;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_technician, null);
			holder.logoCI = (CircularImage) convertView
					.findViewById(R.id.ivAvatar);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name);
			holder.levelRB = (RatingBar) convertView
					.findViewById(R.id.technician_level);
			holder.priceTV = (TextView) convertView.findViewById(R.id.avg_price);
			holder.countTV = (TextView) convertView.findViewById(R.id.order_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The avatar path is appended to the API host and loaded with the shared avatar display
		// options.
		ZLHApplication.application
				.getImageLoader()
				.displayImage(
						Constant.ZLH_API_IP
								+ getItem(position).getImage(),
						holder.logoCI,
						ZLHApplication.application.getAvatarOptions(),
						null);
		holder.nameTV.setText(getItem(position).getUserNm());
		holder.levelRB.setRating(getItem(position).getEvLevel());
		// The average price and order count are inserted into localized format strings from
		// resources.
		holder.priceTV.setText(String.format(context.getString(R.string.avg_price_show), getItem(position).getPriceAvg()));
		holder.countTV.setText(String.format(context.getString(R.string.order_count), getItem(position).getCout()));

		// Stored so a click handler can recover the technician from the row view's tag.
		holder.technicianId = getItem(position).getId();
		
		return convertView;
	}

	public static class ViewHolder {
		CircularImage logoCI;
		TextView nameTV;
		RatingBar levelRB;
		TextView priceTV;
		TextView countTV;

		public String technicianId;

	}
}
