/*
 * Dialog subclass that only passes the context and theme through; callers supply the content
 * themselves.
 */
package com.obvozo.app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义内容的对话框：调用方用 setContentView 放入自己的布局，主题一般为 R.style.MyDialog（无标题）。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
