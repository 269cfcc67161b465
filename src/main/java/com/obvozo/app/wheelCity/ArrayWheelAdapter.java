/*
 * Text adapter over an array that always uses TextViews built in code, with the text set on the
 * row itself.
 */
package com.obvozo.app.wheelCity;

import android.content.Context;

/**
 * 以数组为数据的文字滚轮适配器，每项显示数组元素的文字。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		super(context, TEXT_VIEW_ITEM_RESOURCE, 0);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		T item = items[index];
		// CharSequence elements keep any styling; other elements go through toString, so elements
		// must be non-null.
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		}
		return item.toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
