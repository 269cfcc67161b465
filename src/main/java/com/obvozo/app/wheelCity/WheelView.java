/*
 * A vertical picker that draws its adapter's rows itself instead of holding child views: onDraw
 * fetches the rows around currentItem and shifts each one by its distance from the centre plus
 * scrollingOffset. Touch moves and Scroller steps both pass through doScroll, which moves
 * currentItem one row each time the offset passes half a row and notifies listeners. On release a
 * fling or justify starts, and computeScroll replays it through doScroll until the offset is back
 * to zero. The row height is measured once from row 0 and cached until the adapter changes.
 */
package com.obvozo.app.wheelCity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 竖向滚轮：当前项画在正中的选中条上，上下按控件高度画出相邻的项，各项视图都取自适配器。
 * 手指拖动超过半行换到相邻一项，甩动时惯性滚动，停下后对齐到最近一项；当前项改变时通知
 * OnWheelChangedListener。换适配器不改当前项，需要时由调用方 setCurrentItem。
 */
public class WheelView extends View {
	/** 默认可见条目数，只在高度为 wrap_content 时决定控件高度 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 条目量不出高度时用的行高（dp） */
	private static final int DEF_ITEM_HEIGHT = 36;
	/** 松手后对齐到最近一项所用的时间（毫秒） */
	private static final int JUSTIFY_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * 0 means not yet measured; getItemHeight fills it lazily and setViewAdapter resets it.
	 */
	private int itemHeight = 0;
	/** 拖动中相对当前项的偏移（像素），向下为正，不超过半行 */
	private int scrollingOffset = 0;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	/** 适配器建条目视图时的父布局（只用来生成 LayoutParams） */
	private LinearLayout itemsParent;
	/** 按屏上位置复用的条目视图 */
	private List<View> itemViews = new ArrayList<View>();
	private Paint centerPaint = new Paint();

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Release velocities at or below this, in px per second, snap instead of flinging.
	 */
	private int minFlingVelocity;
	/**
	 * Pointer y at the previous event, so each move applies only its own delta.
	 */
	private int lastTouchY;
	/**
	 * The Scroller y already applied, so each computeScroll applies only the new part.
	 */
	private int lastScrollY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		centerPaint.setColor(0xFFDDE6F0);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/** 控件高度为 wrap_content 时显示的条目数 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Clearing the cached height and the reused views makes the new adapter's rows get
		// measured and built afresh; a running scroll is stopped so its offset does not carry
		// over.
		itemHeight = 0;
		itemViews.clear();
		scrollingOffset = 0;
		scroller.forceFinished(true);
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 越界的 index 不起作用；值有变化时通知监听。
	 */
	public void setCurrentItem(int index) {
		// Nothing happens until an adapter is set, so callers set the adapter first.
		if (viewAdapter == null || index < 0
				|| index >= viewAdapter.getItemsCount()) {
			return;
		}
		// Stops any fling or snap so it cannot carry the wheel away from the chosen row.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		// An unchanged index notifies nobody.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** 行高：量第一项的视图，量不出时用默认值 */
	private int getItemHeight() {
		if (itemHeight == 0) {
			if (getItemsCount() > 0) {
				// Row 0 is built without a convertView and measured unconstrained; its height is
				// used for every row and for the wrap_content height.
				View view = viewAdapter.getItem(0, null, itemsParent);
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
			if (itemHeight <= 0) {
				// Falls back to 36 dp (108 px at density 3), including when there are no items.
				itemHeight = (int) (DEF_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five rows of 108 px ask for 540 px; resolveSize lets an exact or at-most height from the
		// layout win. A count below 1 is treated as 1.
		int height = getItemHeight() * Math.max(visibleItems, 1);
		setMeasuredDimension(
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		// The highlight is a row-high band in the middle: a height of 540 with 108 px rows puts
		// its top at 216.
		int centerTop = (getHeight() - h) / 2;
		canvas.drawRect(0, centerTop, getWidth(), centerTop + h, centerPaint);

		int count = getItemsCount();
		// Rows per side: half the view plus one spare for the offset, so 540/108/2+1 = 3 draws
		// currentItem-3 to currentItem+3.
		int half = getHeight() / h / 2 + 1;
		int first = currentItem - half;
		for (int i = first; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			// Views are reused by screen slot, not by item index, so a slot's view goes back to
			// the adapter as convertView for whichever item fills that slot next.
			int slot = i - first;
			while (itemViews.size() <= slot) {
				itemViews.add(null);
			}
			View view = viewAdapter.getItem(i, itemViews.get(slot), itemsParent);
			itemViews.set(slot, view);
			// No parent lays these rows out, so each one is forced to the wheel's width and the
			// row height before drawing.
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), h);
			canvas.save();
			// The row after the current one, with an offset of -20, is drawn at 216+108-20 = 304.
			canvas.translate(0, centerTop + (i - currentItem) * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even when disabled or empty, so the gesture is still consumed.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastTouchY = (int) event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			doScroll(y - lastTouchY);
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				int range = getItemsCount() * getItemHeight();
				lastScrollY = 0;
				// Scroller positions start at 0 and are bounded by one full list height either
				// way; doScroll turns their deltas into row changes and stops at the ends.
				scroller.fling(0, 0, 0, velocity, 0, 0, -range, range);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 移动 delta 像素：偏移超过半行就换到相邻一项（向下拖是前一项），到头后不再越过半行。
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = getItemsCount();
		int pos = currentItem;
		scrollingOffset += delta;
		// Each pass moves one row. With h 100 and a delta of +170, the offset goes 170, then 70,
		// then -30, leaving the wheel two rows earlier.
		while (scrollingOffset > h / 2 && pos > 0) {
			pos--;
			scrollingOffset -= h;
		}
		while (scrollingOffset < -h / 2 && pos < count - 1) {
			pos++;
			scrollingOffset += h;
		}
		// At the first or last row the offset cannot be absorbed, so it is held at half a row and
		// any fling is stopped; computeScroll then sees the scroller finished and snaps back.
		if (Math.abs(scrollingOffset) > h / 2) {
			scrollingOffset = scrollingOffset > 0 ? h / 2 : -h / 2;
			scroller.forceFinished(true);
		}
		// Notifies at most once per call, with the net change, while the wheel is still moving.
		changeCurrentItem(pos);
		invalidate();
	}

	/** 把剩下的偏移滚回 0，使当前项停在正中 */
	private void justify() {
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			// Scrolls by minus the offset over 200 ms, so an offset of 30 is replayed as deltas
			// summing to -30.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// A finished fling starts the snap here; a finished snap leaves the offset at 0, so
			// justify only redraws and the loop ends.
			if (scroller.isFinished()) {
				justify();
			}
		}
	}
}
