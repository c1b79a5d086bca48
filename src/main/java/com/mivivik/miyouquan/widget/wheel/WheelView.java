package com.mivivik.miyouquan.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mivivik.miyouquan.widget.wheel.adapters.WheelViewAdapter;

/**
 * Vertical wheel picker. The adapter's item views are stacked with the current item in the middle
 * between two lines; dragging or flinging turns the wheel, and on release it settles on the
 * nearest item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLLING_DURATION = 400;
	private static final int FRAME_DELAY = 16;
	private static final int LINE_COLOR = 0xFFCCCCCC;
	private static final int[] SHADOW_COLORS = { 0xEEFFFFFF, 0x00FFFFFF };

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int itemHeight = 0;
	// How far the items are moved from their rest place, always less than one item.
	private int scrollingOffset = 0;
	private boolean justifying = false;

	// Item views by index. They are drawn by the wheel and never attached to it.
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private LinearLayout itemsParent;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;

	private Paint linePaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);

		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		currentItem = 0;
		scrollingOffset = 0;
		// Item views of a previous adapter are dropped.
		itemViews.clear();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves straight to the item; an index outside the items is clamped to the nearest one.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		stopScrolling();
		scrollingOffset = 0;
		currentItem = index;
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	/* Measuring and drawing */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// A sample item gives the natural width and the item height.
		int itemWidth = 0;
		if (getItemsCount() > 0) {
			View sample = viewAdapter.getItem(currentItem, null, itemsParent);
			if (sample != null) {
				int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				sample.measure(unspecified, unspecified);
				itemWidth = sample.getMeasuredWidth();
				itemHeight = sample.getMeasuredHeight();
			}
		}

		int width = itemWidth + getPaddingLeft() + getPaddingRight();
		width = Math.max(width, getSuggestedMinimumWidth());
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}

		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		height = Math.max(height, getSuggestedMinimumHeight());
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Item views were measured for the old width.
		itemViews.clear();
	}

	private int getItemHeight() {
		if (itemHeight <= 0) {
			return getHeight() / VISIBLE_ITEMS;
		}
		return itemHeight;
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsParent);
			if (view == null) {
				return null;
			}
			int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getItemHeight(), MeasureSpec.EXACTLY));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			itemViews.put(index, view);
		}
		return view;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int h = getItemHeight();
		if (count == 0 || h <= 0) {
			return;
		}
		int centerTop = (getHeight() - h) / 2;
		// One extra item on each side covers the gap while scrolling.
		int half = VISIBLE_ITEMS / 2 + 1;
		int first = Math.max(0, currentItem - half);
		int last = Math.min(count - 1, currentItem + half);
		for (int i = first; i <= last; i++) {
			View item = getItemView(i);
			if (item == null) {
				continue;
			}
			canvas.save();
			canvas.translate(getPaddingLeft(), centerTop + (i - currentItem) * h + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}

		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);

		// Items fade out towards the top and the bottom.
		topShadow.setBounds(0, 0, getWidth(), centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + h, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	/* Scrolling */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			// A scrolling parent must not take the drag away from the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		// A fling keeps the scroller running and settles by itself when it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			stopScrolling();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			justifying = false;
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			startAnimation();
			return true;
		}
	};

	/**
	 * Moves the items by delta pixels, changing the current item each time a whole item has
	 * passed. Returns true when an end of the list stopped the move.
	 */
	private boolean doScroll(int delta) {
		int h = getItemHeight();
		int count = getItemsCount();
		if (h <= 0 || count == 0) {
			return true;
		}
		scrollingOffset += delta;
		int passed = scrollingOffset / h;
		int pos = currentItem - passed;
		boolean atEnd = false;
		if (pos < 0) {
			passed = currentItem;
			pos = 0;
			atEnd = true;
		} else if (pos >= count) {
			passed = currentItem - count + 1;
			pos = count - 1;
			atEnd = true;
		}
		currentItem = pos;
		scrollingOffset -= passed * h;
		// Past the first or last item the wheel gives at most half an item.
		if (currentItem == 0 && scrollingOffset > h / 2) {
			scrollingOffset = h / 2;
			atEnd = true;
		} else if (currentItem == count - 1 && scrollingOffset < -h / 2) {
			scrollingOffset = -h / 2;
			atEnd = true;
		}
		invalidate();
		return atEnd;
	}

	/**
	 * Settles the wheel on the nearest item.
	 */
	private void justify() {
		int h = getItemHeight();
		if (h <= 0) {
			finishScrolling();
			return;
		}
		int offset = scrollingOffset;
		if (offset > h / 2 && currentItem > 0) {
			offset -= h;
		} else if (offset < -h / 2 && currentItem < getItemsCount() - 1) {
			offset += h;
		}
		if (offset == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -offset, SCROLLING_DURATION);
		startAnimation();
	}

	private void startAnimation() {
		removeCallbacks(scrollRunnable);
		post(scrollRunnable);
	}

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			boolean atEnd = delta != 0 && doScroll(delta);
			if (atEnd && !justifying) {
				// A fling that ran into an end stops there.
				scroller.forceFinished(true);
				more = false;
			}
			if (more && !scroller.isFinished()) {
				// One step per frame; the scroller reads the clock, so each step must wait for it.
				postDelayed(this, FRAME_DELAY);
			} else if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	private void stopScrolling() {
		removeCallbacks(scrollRunnable);
		scroller.forceFinished(true);
		justifying = false;
	}

	private void finishScrolling() {
		justifying = false;
		invalidate();
	}
}
