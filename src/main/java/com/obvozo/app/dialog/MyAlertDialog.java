/*
 * Wraps a themed Dialog built from one inflated layout whose parts start hidden and appear only
 * when a setter fills them. builder() must run first, because it inflates the layout, caches every
 * view in fields and creates the dialog; until then the fields are null. Each setter changes those
 * views and returns this, and show() displays the result. Both buttons go through setButton, which
 * wraps the caller's listener so the dialog is dismissed after it runs.
 */
package com.obvozo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvozo.app.R;

/**
 * 提示框（链式调用）：new MyAlertDialog(ctx).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).show()。标题、内容、输入框、自定义视图和两个按钮只有设置过的才显示；
 * 按钮先回调调用方的监听，再关闭对话框。isForce 为 true 时返回键和点外面都关不掉。
 */
public class MyAlertDialog {
	private Context context;
	private boolean isForce;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private EditText edittxt_result;
	private LinearLayout dialog_Group;
	private Button btn_neg;
	private Button btn_pos;

	public MyAlertDialog(Context context) {
		this(context, false);
	}

	/**
	 * isForce is only stored here; builder() turns it into setCancelable(false).
	 */
	public MyAlertDialog(Context context, boolean isForce) {
		this.context = context;
		this.isForce = isForce;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.toast_view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		edittxt_result = (EditText) view.findViewById(R.id.edittxt_result);
		dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The window width set next is screen width times 0.85 truncated to an int, e.g. 918 px on
		// a 1080 px screen, with the height wrapping the content.
		dialog.setCancelable(!isForce);
		// 宽度取屏宽的 85%
		dialog.getWindow().setLayout(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				LayoutParams.WRAP_CONTENT);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Each call appends another view to the group, so calling twice adds both views.
	 */
	public MyAlertDialog setView(View view) {
		dialog_Group.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog_Group.setVisibility(View.VISIBLE);
		return this;
	}

	/** height 为像素 */
	public MyAlertDialog setView(View view, int height) {
		dialog_Group.addView(view, LayoutParams.MATCH_PARENT, height);
		dialog_Group.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setEditText(String hint) {
		edittxt_result.setHint(hint);
		edittxt_result.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Changes only the input type; the field stays hidden unless setEditText is also called.
	 */
	public MyAlertDialog setEditInputType(int inputType) {
		edittxt_result.setInputType(inputType);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text,
			final OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text,
			final OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	private void setButton(Button button, String text,
			final OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// A null listener is allowed and the click then only dismisses; calling the same setter
		// again replaces the earlier text and listener.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	/** 输入框里的文字 */
	public String getResult() {
		// Reads whatever is in the input field, even if it was never shown or the dialog has
		// already been dismissed.
		return edittxt_result.getText().toString();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
