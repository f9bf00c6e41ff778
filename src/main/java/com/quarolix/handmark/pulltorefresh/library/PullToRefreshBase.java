package com.quarolix.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Vertical container around a scrollable view (the refreshable view). Dragging down while the
 * refreshable view is at its top, or up while it shows its last item, by at least
 * {@link #PULL_DISTANCE_DIP} and releasing starts a refresh: the header (or footer) shows a
 * "refreshing" text and the listener is told. {@link #onRefreshComplete()} hides it again.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/** Which pulls are allowed. */
	public static enum Mode {
		/** Only pulling down from the top. */
		PULL_FROM_START,
		/** Only pulling up from the end. */
		PULL_FROM_END,
		/** Both. */
		BOTH
	}

	/**
	 * Called once per release that passes the pull distance. The header or footer keeps its
	 * "refreshing" text, and no new pull starts, until onRefreshComplete() is called.
	 */
	public static interface OnRefreshListener2<V extends AbsListView> {

		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far (dp) a drag must go before its release starts a refresh. */
	public static final int PULL_DISTANCE_DIP = 60;

	protected T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	/**
	 * While true, startDragIfPulled starts no new drag, so a second refresh cannot begin before
	 * onRefreshComplete().
	 */
	private boolean mRefreshing;

	private int mTouchSlop;
	private int mPullDistance;
	/**
	 * Y of the down event. Every pull distance is measured from here, so the slop moved before the
	 * drag starts counts toward the pull.
	 */
	private float mInitialY;
	private boolean mDragging;
	/**
	 * Fixed when a drag starts and kept after it ends, so startRefreshing knows whether the header
	 * or the footer is meant.
	 */
	private boolean mPullingDown;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Converts dp to pixels, truncating. Density 2.0 gives 120 px; density 1.5 gives 90 px.
		mPullDistance = (int) (PULL_DISTANCE_DIP * context.getResources().getDisplayMetrics().density);

		mHeader = createIndicator(context);
		// This runs inside the base constructor, before subclass instance fields are initialized,
		// so createRefreshableView may use only statics and its arguments.
		mRefreshableView = createRefreshableView(context, attrs);
		mFooter = createIndicator(context);
		addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the list take whatever space the header and footer leave.
		// Both are GONE until a pull, so the list fills the view.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	private TextView createIndicator(Context context) {
		TextView tv = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setVisibility(View.GONE);
		return tv;
	}

	/** Builds the wrapped view; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Ends the refreshing state started by a pull and hides the header and footer. */
	public final void onRefreshComplete() {
		// Also used to hide the indicator after a short or cancelled pull. With nothing showing,
		// it just leaves both hidden.
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The mask strips the pointer index. Extra-pointer down and up events match no case and
		// are ignored.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The list usually consumes the down event, so this is the only place its y is seen.
			mInitialY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfPulled(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Once this returns true, the list receives ACTION_CANCEL and the rest of the gesture goes
		// to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the down event (e.g. a touch on the header).
			mInitialY = ev.getY();
			mDragging = false;
			// Returning true for the down event keeps the rest of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfPulled(ev.getY());
			}
			if (mDragging) {
				showPullState(ev.getY() - mInitialY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				float distance = ev.getY() - mInitialY;
				// The sign follows the pull direction. With a pull distance of 120 px, an up pull
				// must end at least 120 px above mInitialY.
				if (mPullingDown ? distance >= mPullDistance : -distance >= mPullDistance) {
					startRefreshing();
				} else {
					onRefreshComplete();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}

	private void startDragIfPulled(float y) {
		if (mRefreshing) {
			return;
		}
		float dy = y - mInitialY;
		// Movement within the touch slop is left to the list as a tap or scroll.
		if (Math.abs(dy) <= mTouchSlop) {
			return;
		}
		// A down pull needs a mode other than PULL_FROM_END and the list at its top. If this
		// fails, the check runs again on the next move.
		if (dy > 0 && mMode != Mode.PULL_FROM_END && isFirstItemVisible(mRefreshableView)) {
			mDragging = true;
			mPullingDown = true;
		} else if (dy < 0 && mMode != Mode.PULL_FROM_START && isLastItemVisible(mRefreshableView)) {
			mDragging = true;
			mPullingDown = false;
		}
	}

	private void showPullState(float distance) {
		if (mPullingDown) {
			// The text switches at the same threshold that ACTION_UP tests, so it always shows
			// what a release would do.
			mHeader.setText(distance >= mPullDistance ? "松开刷新" : "下拉刷新");
			mHeader.setVisibility(View.VISIBLE);
		} else {
			mFooter.setText(-distance >= mPullDistance ? "松开加载更多" : "上拉加载更多");
			mFooter.setVisibility(View.VISIBLE);
		}
	}

	private void startRefreshing() {
		// This is set before the listener runs, so a listener that calls onRefreshComplete() at
		// once does clear it.
		mRefreshing = true;
		if (mPullingDown) {
			mHeader.setText("正在刷新...");
			mHeader.setVisibility(View.VISIBLE);
		} else {
			mFooter.setText("正在加载...");
			mFooter.setVisibility(View.VISIBLE);
		}
		// With no listener, the refreshing text stays until onRefreshComplete() is called.
		if (mOnRefreshListener != null) {
			if (mPullingDown) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	/** True when the list is empty or its first item is shown with its top edge in view. */
	private static boolean isFirstItemVisible(AbsListView list) {
		// No adapter, or an empty one, counts as both top and bottom, so an empty list can be
		// pulled either way.
		if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
			return true;
		}
		if (list.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = list.getChildAt(0);
		// Child 0 is the first visible row. A null child means the list is not laid out yet and
		// counts as at the top.
		return first == null || first.getTop() >= list.getPaddingTop();
	}

	/** True when the list is empty or its last item is shown with its bottom edge in view. */
	private static boolean isLastItemVisible(AbsListView list) {
		if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
			return true;
		}
		int lastPosition = list.getCount() - 1;
		if (list.getLastVisiblePosition() < lastPosition) {
			return false;
		}
		// Child indexes count from the first visible position. With 20 items and first visible 14,
		// the last item is child 19 - 14 = 5.
		View last = list.getChildAt(lastPosition - list.getFirstVisiblePosition());
		return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
