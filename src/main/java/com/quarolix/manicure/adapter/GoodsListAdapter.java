/*
 * List adapter for goods rows. Each row shows an image loaded from the API host plus the item's
 * image path, the title, a formatted count and two prices, the second struck through. A selection
 * checkbox appears only in edit mode, which controlSelectStatus toggles. Ticks are written into
 * the shared Constant.FAV_SELECTED_IDS list, and that list also decides each row's checked state.
 * setItems and addItems change the backing list, and the adapter never notifies its own observers.
 */
package com.quarolix.manicure.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.pojo.StGoods;
import com.quarolix.manicure.util.Constant;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

    /**
     * Held by reference: setItems and addItems mutate this same list, so the list the caller
     * passed in changes too.
     */
    private List<StGoods> items;

    private Context context;

    /**
     * False at start; only controlSelectStatus flips it, and rows read it when they are next
     * bound, so the list must be redrawn for the change to show.
     */
    private boolean editStatus;

    public GoodsListAdapter(Context context, List<StGoods> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public StGoods getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids do not follow an item when setItems reorders the
        // list.
        return position;
    }

    /**
     * Copies into the existing list rather than replacing it. A null argument makes addAll throw
     * when a list is already held, while with no list held the argument itself is adopted.
     */
    public void setItems(List<StGoods> items) {
        if (null != this.items) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
    }

    /**
     * Appends after the current rows; with no list held, newItems becomes the backing list itself.
     */
    public void addItems(List<StGoods> newItems) {
        if (null != items) {
            items.addAll(newItems);
        } else {
            items = newItems;
        }
    }

    public void controlSelectStatus() {
        editStatus = !editStatus;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The holder built here is stored as the view's tag and fetched back when the row is
            // recycled.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
            viewHolder = new ViewHolder();
            viewHolder.logoIV = (ImageView) convertView.findViewById(R.id.logo);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.name);
            viewHolder.saleTV = (TextView) convertView.findViewById(R.id.sale);
            viewHolder.price1TV = (TextView) convertView.findViewById(R.id.price1);
            viewHolder.price2TV = (TextView) convertView.findViewById(R.id.price2);
            viewHolder.selectCB = (CheckBox) convertView.findViewById(R.id.select_cb);
            // Set only when the view is inflated, because the paint flag stays on the TextView
            // through recycling.
            viewHolder.price2TV.getPaint().setFlags(viewHolder.price2TV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The image URL is the API host string followed by the item's image path.
        ZLHApplication.getApplication().getImageLoader().displayImage(Constant.ZLH_API_IP
                + getItem(position).getImage(), viewHolder.logoIV, ZLHApplication
                .getApplication().getImgWrapOptions(), null);
        viewHolder.nameTV.setText(getItem(position).getTitle());
        // Id and name are kept on the public holder fields, so code holding the row's tag can read
        // them.
        viewHolder.goodsName = getItem(position).getTitle();
        viewHolder.saleTV.setText(String.format(context.getString(R.string.goods_count), ""
                + getItem(position).getCout()));
        // Both prices get the fullwidth ￥ prefix: price1 shows getPriceLow and price2 shows the
        // struck-through getPrice.
        viewHolder.price1TV.setText("￥" + getItem(position).getPriceLow());
        viewHolder.price2TV.setText("￥" + getItem(position).getPrice());
        if (editStatus) {
            viewHolder.selectCB.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectCB.setVisibility(View.GONE);
        }
        viewHolder.goodsId = getItem(position).getId();
        // a recycled view still carries the previous item's listener
        viewHolder.selectCB.setOnCheckedChangeListener(null);
        // The checked state comes from the shared id list, not from the row, so a selection
        // survives scrolling and recycling.
        if (Constant.FAV_SELECTED_IDS.contains(getItem(position).getId())) {
            viewHolder.selectCB.setChecked(true);
        } else {
            viewHolder.selectCB.setChecked(false);
        }
        // The listener captures this row's position, so it is reattached on every bind. The
        // setChecked calls above ran with no listener attached and therefore left the id list
        // unchanged.
        viewHolder.selectCB.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps each id in the list at most once.
                    if (!Constant.FAV_SELECTED_IDS.contains(getItem(position).getId())) {
                        Constant.FAV_SELECTED_IDS.add(getItem(position).getId());
                    }
                } else {
                    if (Constant.FAV_SELECTED_IDS.contains(getItem(position).getId())) {
                        // getId is a String, so this is remove(Object) and takes out the id itself
                        // rather than an index.
                        Constant.FAV_SELECTED_IDS.remove(getItem(position).getId());
                    }
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        ImageView logoIV;

        TextView nameTV;

        public String goodsId;

        public String goodsName;

        TextView saleTV;

        TextView price1TV;

        TextView price2TV;

        CheckBox selectCB;
    }

}
