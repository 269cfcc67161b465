package com.obvozo.app.wheelCity;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据源：条目个数和每一项的视图。
 */
public interface WheelViewAdapter {
	int getItemsCount();

	/**
	 * @param index 条目位置
	 * @param convertView 可复用的旧视图，可为 null
	 * @param parent 父布局
	 * @return 该项的视图；index 越界时为 null
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
