/*
 * Arranges children in wrapped rows, with onMeasure and onLayout running the same row-breaking
 * walk over the children. Both walks skip GONE children and count each child's margins in its
 * width and height. onMeasure adds up the tallest child of each row for the height and keeps the
 * widest row as the width. onLayout places children from those measured sizes, so it depends on a
 * measure pass having run first. The generateLayoutParams overrides give every added child
 * MarginLayoutParams, which both walks cast to.
 */
package com.quarolix.manicure.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit in
 * the remaining width. Each child's margins are kept around it.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit everything goes on one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// Measures against the whole spec with no used-space offset, so each child may claim
			// the full width rather than what is left on its row.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Wraps only when the row already holds a child, so a child wider than the row gets a
			// row of its own and no empty row comes before it. Example: max 300, row at 200, child
			// 120 gives 320 > 300, so a new row starts.
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				usedHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The loop only closes a row when a later child breaks it, so the last row's height is
		// added here.
		usedHeight += lineHeight;
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Row width comes from the final bounds, which may differ from the spec seen in onMeasure.
		int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				top += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			// Margins shift the child inside its slot, while lineWidth advances by the full
			// margin-to-margin width.
			int left = getPaddingLeft() + lineWidth + lp.leftMargin;
			int childTop = top + lp.topMargin;
			child.layout(left, childTop, left + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		// Copies the width and height, and margins start at zero.
		return new MarginLayoutParams(p);
	}

	// LinearLayout.LayoutParams and other margin params are kept as they are.
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
