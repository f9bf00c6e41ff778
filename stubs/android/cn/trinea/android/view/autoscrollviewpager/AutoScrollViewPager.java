/*
 * Stand-in for the auto-scroll view pager of the cn.trinea library: a support ViewPager that,
 * once started, moves to the next page every interval (back to the first after the last).
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Unlike the library's pager, which by default pauses while touched, a touch here never stops the
 * scrolling.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final long DEFAULT_INTERVAL = 1500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = DEFAULT_INTERVAL;
	private boolean autoScrolling = false;

	private final Runnable scrollOnce = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param interval milliseconds between two page moves
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScrolling = true;
		handler.removeCallbacks(scrollOnce);
		handler.postDelayed(scrollOnce, interval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScrolling) {
			handler.removeCallbacks(scrollOnce);
			handler.postDelayed(scrollOnce, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pauses while off screen so the pending move doesn't keep the view alive; resumes when
		// attached again.
		handler.removeCallbacks(scrollOnce);
		super.onDetachedFromWindow();
	}
}
