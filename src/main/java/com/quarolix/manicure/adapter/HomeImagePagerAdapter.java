/*
 * Banner pager adapter that shows one full-size image per page, loaded from the API host plus each
 * entry's getO1 path, and records the entry's getO2 text on the page's holder. Pages are recycled
 * through a holder stored as the view tag, and page positions wrap onto the list by modulo.
 */
package com.quarolix.manicure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.ListUtils;

import com.quarolix.manicure.ZLHApplication;
import com.quarolix.manicure.pojo.CommonData;
import com.quarolix.manicure.util.Constant;

import java.util.List;

/**
 * Banner pager; in infinite-loop mode over a non-empty list it reports Integer.MAX_VALUE pages and
 * maps each one back onto the image list.
 */
public class HomeImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;

    private List<CommonData> imageIdList;

    private int size;
    private boolean isInfiniteLoop;

    public HomeImagePagerAdapter(Context context, List<CommonData> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        // Captured once here, while getCount reads the list size afresh each time, so later
        // changes to the list reach getCount but not this field.
        this.size = ListUtils.getSize(imageIdList);
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop, only over a non-empty list
        return isInfiniteLoop && ListUtils.getSize(imageIdList) > 0 ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
    }

    /**
     * Maps a page position onto the image list.
     */
    private int getPosition(int position) {
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(context);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Layout params and scale type are reset on every bind, and FIT_XY stretches each image to
        // fill the page.
        holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The modulo applies in both modes: with 3 entries, page 7 shows entry 1 (7 % 3 = 1), and
        // in finite mode positions below the size map to themselves.
        ZLHApplication.application.getImageLoader().displayImage(Constant.ZLH_API_IP + imageIdList.get((position % imageIdList.size())).getO1(),
                holder.imageView,ZLHApplication.application.getImgWrapOptions(),null);
        holder.detail = imageIdList.get((position % imageIdList.size())).getO2().toString();
        return view;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public HomeImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    public static class ViewHolder {
        ImageView imageView;
        String desc;
        public String detail;
        public int type;
    }

}
