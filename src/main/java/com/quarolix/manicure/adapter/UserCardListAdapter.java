/*
 * Binds a list of StDiscountUser cards to list rows and picks one of two row layouts by whether
 * the card's end time, read as epoch milliseconds, has passed. getItemViewType drives both the
 * list's recycle bin and getView's choice of layout, so a recycled convertView always has the
 * layout its row needs. getView caches the child views in a ViewHolder kept as the view's tag,
 * then fills in the title, discount text, start and end dates and the flag icon. getCount and
 * getItem read the held list directly, and setItems may refill that same list in place.
 */
package com.quarolix.manicure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolix.manicure.R;
import com.quarolix.manicure.pojo.StDiscountUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserCardListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so the adapter always reads whatever list object it was last
     * given.
     */
    private List<StDiscountUser> items;
    private static final int VIEW_VALID = 0;
    private static final int VIEW_EXPIRED = 1;

    public UserCardListAdapter(Context context, List<StDiscountUser> items) {
        this.context = context;
        this.items = items;
    }
    
    /**
     * Rows whose end time, parsed as epoch milliseconds, is before now use VIEW_EXPIRED. Otherwise
     * they use VIEW_VALID. A non-numeric or null end time throws during layout.
     */
    @Override
    public int getItemViewType(int index) {
    	 if (Long.parseLong(getItem(index).getTimeEnd()) < System.currentTimeMillis()) {
    		return VIEW_EXPIRED;
    	}
        return VIEW_VALID;
    }
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here VIEW_VALID and
        // VIEW_EXPIRED, because the list keeps one recycle bin per type.
        return 2;  
    }  
    
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public StDiscountUser getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after setItems refills the list the same id can name
        // a different card.
        return position;
    }

    /**
     * If a list already exists and another is passed, it is cleared and refilled in place, so the
     * caller's original list is changed; passing the held list itself keeps it. Passing null here
     * with an existing list throws.
     */
    public void setItems(List<StDiscountUser> items) {
        if (this.items != null && this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	if(getItemViewType(position)==VIEW_VALID) {
        	// With a null parent, the layout root's own layout attributes are not applied.
        	convertView = LayoutInflater.from(context).inflate(R.layout.item_card1, null);
        	}else {
        		convertView = LayoutInflater.from(context).inflate(R.layout.item_card2, null);
        	}
            holder.titleTV = (TextView) convertView.findViewById(R.id.title);
            holder.descTV = (TextView) convertView.findViewById(R.id.desc);
            holder.startTV = (TextView) convertView.findViewById(R.id.start);
            holder.endTV =(TextView) convertView.findViewById(R.id.end);
            holder.deadLineIV = (ImageView) convertView.findViewById(R.id.ico_flag);
            // Keeping the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
        // The id, name and reduction are copied onto the holder so any code that holds the row
        // view can read them through getTag.
        holder.cardId =getItem(position).getId();
        holder.titleTV.setText(getItem(position).getName());
        holder.cardName =getItem(position).getName();
        holder.priceReduce =getItem(position).getPriceReduce();
        
        // Math.ceil returns a double, so a card with total 99.5 and reduction 20 reads
        // 满100.0减20.0.
        holder.descTV.setText("满"+Math.ceil(getItem(position).getPriceAll())+"减"+Math.ceil(getItem(position).getPriceReduce()));
        holder.startTV.setText(sdf.format(new Date(Long.parseLong(getItem(position).getTimeStart()))));

        holder.endTV.setText(sdf.format(new Date(Long.parseLong(getItem(position).getTimeEnd()))));
        // Both branches set the visibility because a recycled row keeps its old state. Expired
        // cards always show the icon, and other cards show it only when flag is "0".
        if (Long.parseLong(getItem(position).getTimeEnd()) < System.currentTimeMillis()) {
            holder.deadLineIV.setVisibility(View.VISIBLE);
        }else {
        	if(getItem(position).getFlag().equals("0")) {
        		 holder.deadLineIV.setVisibility(View.VISIBLE);
        	}else {
        	
             holder.deadLineIV.setVisibility(View.GONE);
        	}
        }
        return convertView;
    }


    public static class ViewHolder {
        TextView titleTV;
        TextView descTV;
        TextView startTV;
        TextView endTV;
        public double priceReduce;
        public String cardName;
        public String cardId;
        ImageView deadLineIV;
    }
}
