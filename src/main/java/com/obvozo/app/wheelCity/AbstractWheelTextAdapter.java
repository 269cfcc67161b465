/*
 * Base for text wheel adapters: subclasses supply the count and getItemText, and getItem builds or
 * reuses a row, finds its TextView and sets the text. itemResourceId decides between a TextView
 * built in code and an inflated layout. itemTextResourceId decides whether the text goes to the
 * row itself or to a child found by id.
 */
package com.obvozo.app.wheelCity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器：每项是一个布局（itemResourceId）里的 TextView（itemTextResourceId），
 * 或者 itemResourceId 为 TEXT_VIEW_ITEM_RESOURCE 时由代码直接建的 TextView。
 * 子类给出个数和每项文字。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** 不用布局，条目直接是代码建的 TextView */
	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** 代码建的 TextView 的默认字号（sp） */
	private static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context, int itemResource,
			int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	/** 条目布局里显示文字的 TextView 的 id；0 表示条目本身就是 TextView */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** 代码建的 TextView 的字号（sp） */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes out of range return null before getItemText is called.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				convertView = new TextView(context);
				// 复用时 setText 要用到 LayoutParams
				convertView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				// attachToRoot is false: parent only supplies LayoutParams and the row is not
				// added to it.
				convertView = inflater.inflate(itemResourceId, parent, false);
			}
		}
		// With id 0 the row itself must be a TextView; otherwise the id must exist in the inflated
		// layout, or the cast fails.
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		CharSequence text = getItemText(index);
		textView.setText(text == null ? "" : text);
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			// Styling is applied on every call, including reused rows. Padding is 8 dp (24 px at
			// density 3), and textSize is read as sp.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			textView.setGravity(Gravity.CENTER);
			// 不用 setSingleLine：单行按极宽排版，居中的字落在滚轮外
			textView.setMaxLines(1);
			textView.setTextSize(textSize);
			textView.setPadding(0, padding, 0, padding);
		}
		return convertView;
	}
}
