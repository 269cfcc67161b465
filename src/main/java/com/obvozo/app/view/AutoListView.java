/*
 * ListView subclass that adds no behaviour; its three constructors pass straight to ListView,
 * covering creation from code and from XML inflation.
 */
package com.obvozo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 订单列表用的ListView。不加头部/底部行，点击的position即数据下标
 */
public class AutoListView extends ListView {

	public AutoListView(Context context) {
		super(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
