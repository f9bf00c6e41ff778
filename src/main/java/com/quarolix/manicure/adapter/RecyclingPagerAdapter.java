package com.quarolix.manicure.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that builds its pages like a list adapter: subclasses implement getView, and the
 * views of destroyed pages are handed back to getView as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Views of destroyed pages, reused last-in first-out. The pool is not split by view type and
     * has no size limit.
     */
    private List<View> recycledViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        if (!recycledViews.isEmpty()) {
            convertView = recycledViews.remove(recycledViews.size() - 1);
        }
        // convertView may have been built for any other position, so getView must rebind every
        // field.
        View view = getView(position, convertView, container);
        // destroyItem removed the recycled view from its container, so it has no parent when added
        // here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, the same object instantiateItem returns.
        return view == object;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
