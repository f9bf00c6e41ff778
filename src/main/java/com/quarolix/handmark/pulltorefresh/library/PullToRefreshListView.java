package com.quarolix.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. No header or footer rows are added to the list, so item
 * positions stay 0-based. The layout's android:divider and android:dividerHeight are handed on to
 * the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	// Sorted by attribute id, as obtainStyledAttributes needs.
	private static final int[] LIST_ATTRS = { android.R.attr.divider, android.R.attr.dividerHeight };

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, LIST_ATTRS);
		// The divider is replaced only when the layout gives one; otherwise the theme's divider
		// stays.
		Drawable divider = a.getDrawable(0);
		if (divider != null) {
			list.setDivider(divider);
		}
		// hasValue keeps the default height when the attribute is absent, instead of forcing 0.
		if (a.hasValue(1)) {
			list.setDividerHeight(a.getDimensionPixelSize(1, 0));
		}
		a.recycle();
		return list;
	}
}
