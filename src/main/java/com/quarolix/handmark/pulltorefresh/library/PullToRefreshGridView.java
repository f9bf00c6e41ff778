package com.quarolix.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView. The layout's android:numColumns, android:horizontalSpacing
 * and android:verticalSpacing are handed on to the grid.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	// Sorted by attribute id, as obtainStyledAttributes needs.
	private static final int[] GRID_ATTRS = { android.R.attr.horizontalSpacing,
			android.R.attr.verticalSpacing, android.R.attr.numColumns };

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Only the three attributes in GRID_ATTRS are read from attrs. No other grid attribute in
		// the layout reaches this view.
		GridView grid = new GridView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, GRID_ATTRS);
		// The indexes follow the order of GRID_ATTRS. A missing spacing gives 0, and a missing
		// numColumns gives 1 column.
		grid.setHorizontalSpacing(a.getDimensionPixelSize(0, 0));
		grid.setVerticalSpacing(a.getDimensionPixelSize(1, 0));
		grid.setNumColumns(a.getInt(2, 1));
		a.recycle();
		return grid;
	}
}
