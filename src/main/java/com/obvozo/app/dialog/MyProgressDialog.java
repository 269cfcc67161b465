/*
 * Wraps an Android Dialog, styled with R.style.dialog, around one of two inflated layouts. The
 * two-argument constructor builds a plain loading view, and the three-argument constructor builds
 * a layout with a RoundProgressBar that callers drive through getRountProgressBar. The other
 * methods forward to the single Dialog instance, which both constructors create.
 */
package com.obvozo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvozo.app.R;
import com.obvozo.app.view.RoundProgressBar;

/**
 * 等待条-dialog. 需要灰色背景的
 * TODO 记得回收哦
 *
 */
public class MyProgressDialog {
	private Context context;
	private Dialog mDialog;
	private TextView text;
	private RoundProgressBar rountProgressBar;

	/**
	 * str must be non-null; an empty string hides the message line entirely.
	 */
	public MyProgressDialog(Context context, String str) {
		View view=LayoutInflater.from(context).inflate(R.layout.loading, null);
		text=(TextView) view.findViewById(R.id.progress_messagess);
		if(str.length()==0){
			text.setVisibility(View.GONE);
		}else{
			text.setText(str);
		}
		this.context = context;
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(view);
	}
	
	/**
	 * Concatenating with "" turns a null argument into the text "null", and a label hidden by an
	 * empty constructor string is made visible again here.
	 */
	public void setTxtView(String str){
		text.setText(""+str);
		if(text.getVisibility()!=View.VISIBLE){
			text.setVisibility(View.VISIBLE);
		}
		
	}
	
	public MyProgressDialog(Context context, String str,int progress) {
		View view=LayoutInflater.from(context).inflate(R.layout.updata_app, null);
		text=(TextView) view.findViewById(R.id.progress_messagess);
		if(str.length()==0){
			text.setVisibility(View.GONE);
		}else{
			text.setText(str);
		}
		rountProgressBar = (RoundProgressBar) view.findViewById(R.id.updata_round_progressBar);
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(view);
		// Returning true marks every key event as consumed, so the back key cannot close this
		// progress variant; only dismiss or cancel can.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
	}
	/**
	 * Returns null when the dialog came from the two-argument constructor, since only the progress
	 * layout sets this field.
	 */
	public RoundProgressBar getRountProgressBar() {
		return rountProgressBar;
	}
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void setCanceledOnTouchOutside(boolean mflag) {
		mDialog.setCanceledOnTouchOutside(mflag);
	}

	/**
	 * Checking isShowing first makes repeated or early calls no-ops instead of acting on a dialog
	 * that is not on screen.
	 */
	public void dismiss() {
		if(mDialog.isShowing() ) {
			mDialog.dismiss();
		}
	}

	public void cancel() {
		if(mDialog.isShowing() ) {
			mDialog.cancel();
		}
	}
}
