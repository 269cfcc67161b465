/*
 * Backs a checkbox list with one boolean per position: the constructor seeds the array, the
 * listener set in getView writes each tap back into it, and getSelectedPositions reads it out. The
 * array, not the CheckBox views, holds the state, which keeps rows right when the ListView
 * recycles them.
 */
package com.obvozo.app.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.obvozo.app.R;

import java.util.Arrays;
import java.util.List;

/**
 * 勾选列表（DialogUtils.showListDialog）。每行一个名称和一个复选框，勾选状态按位置记下，
 * getSelectedPositions 给出勾上的位置，如 "0,2"。
 * isSingle：只能勾一项，勾上一项时其余取消；defaultCheck：所有行开始都勾上；
 * defIds：这些位置开始勾上（可为 null）；startCheck 不影响各行的勾选。
 */
public class CheckBoxList_Adapter extends BaseAdapter {
	private Activity activity;
	private List<String> list;
	private boolean isSingle;
	private boolean[] checks;

	public CheckBoxList_Adapter(Activity activity, List<String> list,
			boolean isSingle, boolean defaultCheck, boolean startCheck,
			List<Integer> defIds) {
		this.activity = activity;
		this.list = list;
		this.isSingle = isSingle;
		checks = new boolean[list.size()];
		Arrays.fill(checks, defaultCheck);
		if (defIds != null) {
			for (Integer id : defIds) {
				// Each id must be a valid index into the list, or this throws
				// ArrayIndexOutOfBoundsException; duplicates are harmless.
				checks[id] = true;
			}
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.dialog_checkboxlist_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position));
		// The old listener is removed first so that setChecked on a recycled view does not write
		// this row's state into the slot of the row it showed before.
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(checks[position]);
		holder.check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checks[position] = isChecked;
				// Single mode: checking row 1 of [true, false, true] gives [false, true, false],
				// and the redraw unchecks the other visible boxes; unchecking a row simply leaves
				// nothing checked.
				if (isSingle && isChecked) {
					for (int i = 0; i < checks.length; i++) {
						checks[i] = i == position;
					}
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/** 勾上的位置，用逗号连接；一项没勾时为 "" */
	public String getSelectedPositions() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < checks.length; i++) {
			if (checks[i]) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(i);
			}
		}
		return sb.toString();
	}

	/**
	 * Caches the two child views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder {
		private TextView name;
		private CheckBox check;

		ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.dialog_checkBoxList_name);
			check = (CheckBox) view.findViewById(R.id.dialog_checkBoxList_check);
		}

		public CheckBox getCheck() {
			return check;
		}
	}
}
