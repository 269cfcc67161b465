/* Stand-in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack: the callbacks HttpUtils
 * runs on the main thread. onStart, onLoading and onCancelled are hooks a caller may override (by
 * default they do nothing, as in xUtils); onSuccess and onFailure must be written. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** The request is about to go out. */
	public void onStart() {
		// hook: nothing to do by default
	}

	/** Download progress: current of total bytes (total is -1 when the server gives no length). */
	public void onLoading(long total, long current, boolean isUploading) {
		// hook: nothing to do by default
	}

	/** The request was cancelled before it finished (HttpUtils here cancels none); neither onSuccess nor onFailure follows. */
	public void onCancelled() {
		// hook: nothing to do by default
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
