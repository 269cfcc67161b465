/*
 * Shows each string of the list as one row, with the position doubling as the item id.
 */
package com.obvozo.app.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvozo.app.R;

import java.util.List;

/**
 * 单列文字列表（DialogUtils.showListItemDialog），点一行即选中那一行。
 */
public class List_Adapter extends BaseAdapter {
	private Activity activity;
	private List<String> list;

	public List_Adapter(Activity activity, List<String> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only their text changes; the cast below requires the root
		// of dialog_list_item to be a TextView.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.dialog_list_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
