/* Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: what a successful request gives
 * RequestCallBack.onSuccess; result is the body text (send) or the written file (download). */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
